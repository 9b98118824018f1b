/*
 * Marker type that lets items be passed as Serializable values. It declares no methods.
 */
package com.rennerex.gamelauncher.model;

import java.io.Serializable;

public interface ItemBean extends Serializable {}
