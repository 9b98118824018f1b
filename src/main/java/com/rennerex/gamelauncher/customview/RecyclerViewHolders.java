/*
 * Holds the icon and title views of one grid item, looked up once when the holder is built so
 * binding code can set them without searching the item layout again.
 */
package com.rennerex.gamelauncher.customview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennerex.gamelauncher.R;

public class RecyclerViewHolders extends RecyclerView.ViewHolder {

    ImageView imageView;
    TextView textView;

    public RecyclerViewHolders(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.gridIcon);
        textView = itemView.findViewById(R.id.gridTitle);
    }


}
