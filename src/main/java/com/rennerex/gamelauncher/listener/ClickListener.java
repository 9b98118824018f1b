/*
 * Callback pair for reporting a tap or a long press on a view, together with an item position.
 */
package com.rennerex.gamelauncher.listener;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);
    void onLongClick(View view, int position);
}
