/*
 * Plain holder for a touch gesture's first and last coordinates, a ratio and a moving flag.
 */
package com.rennerex.gamelauncher.model;

public class TouchInfo {
    public int firstX;
    public int lastX;
    public int firstY;
    public int lastY;
    public float ratio;
    public boolean moving;
}
