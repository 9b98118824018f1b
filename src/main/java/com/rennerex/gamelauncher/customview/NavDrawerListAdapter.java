/*
 * Supplies the drawer's rows from a list kept by reference, so later changes to that list appear
 * once the adapter is told to refresh. getView inflates a row only when no recycled view is
 * offered, then fills the row's icon and title from the item at that position.
 */
package com.rennerex.gamelauncher.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennerex.gamelauncher.R;

import java.util.ArrayList;

/**
 * Adapter of the navigation drawer's ListView: one row, icon and title, per NavDrawerItem.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and do not stay with an item
        // that moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with false gives the row the parent's layout params without attaching
            // it; the ListView attaches the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.nav_drawer_item, parent, false);
        }
        ImageView imgIcon = convertView.findViewById(R.id.icon);
        TextView txtTitle = convertView.findViewById(R.id.title);
        NavDrawerItem item = navDrawerItems.get(position);
        // getResourceId gave -1 for a missing icon; the row then shows the title alone.
        if (item.getIcon() != -1) {
            imgIcon.setImageResource(item.getIcon());
        }
        txtTitle.setText(item.getTitle());
        return convertView;
    }
}
