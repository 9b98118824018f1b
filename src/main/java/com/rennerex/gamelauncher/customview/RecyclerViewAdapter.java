/*
 * Binds an ItemBean list to grid cells for GridFragment. The grid key fixed at construction
 * decides how each item is read. Store and online-game keys cast items to UrlDetail and show a
 * title with a Picasso-loaded image, a default icon, or the add icon for the ID_OF_ADD_STORE tile.
 * Any other key casts to GameDetail and shows its icon drawable and app name, so the list must
 * hold the type its key implies.
 */
package com.rennerex.gamelauncher.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.rennerex.gamelauncher.R;
import com.rennerex.gamelauncher.model.GameDetail;
import com.rennerex.gamelauncher.model.ItemBean;
import com.rennerex.gamelauncher.model.UrlDetail;
import com.rennerex.gamelauncher.utility.Constants;
import com.rennerex.gamelauncher.utility.Utils;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders>{

	private List<ItemBean> mGridItemList = null;
	private Context context;
	private String mGridKey;


	/**
	 * The list is kept by reference; the adapter never changes it.
	 */
	public RecyclerViewAdapter(Context context, List<ItemBean> itemList,String strGridKey) {
		this.mGridItemList = itemList;
		this.context = context;
		this.mGridKey = strGridKey;
	}

	@Override
	public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		// Inflates with no parent, so layout params come from the RecyclerView's layout manager.
		View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_dtl, null);
		return new RecyclerViewHolders(layoutView);
	}

	@Override
	public void onBindViewHolder(RecyclerViewHolders holder, int position) 
	{
        // The key decides the cast; a wrong item type throws ClassCastException here.
        if( mGridKey.equals(Constants.KEY_FOR_ADD_STORE_INFO_GRID) || mGridKey.equals(Constants.KEY_FOR_ADD_ONLINE_GAME_GRID)) 
        {
	        UrlDetail urlDtl = (UrlDetail)mGridItemList.get(position);
			holder.textView.setText(urlDtl.getTitle());
			// A load still pending from this holder's earlier item must not land on this one.
			Picasso.with(context).cancelRequest(holder.imageView);
			
			if(mGridKey.equals(Constants.KEY_FOR_ADD_STORE_INFO_GRID))
	 		{
				// ID_OF_ADD_STORE is the add tile and shows the add icon. Stored entries load their image URL
				// with Picasso, or a default icon when it is empty.
				if(urlDtl.getId()!=Constants.ID_OF_ADD_STORE)
				{
					if(Utils.isNotEmpty(urlDtl.getImageUrl()))
					{
						Picasso.with(context).load(urlDtl.getImageUrl()).into(holder.imageView);
					}
					else
						holder.imageView.setImageResource(R.drawable.play_store);
				}
				else
					holder.imageView.setImageResource(R.drawable.play_store_add);
	 		}
			else
			{
				if(urlDtl.getId()!=Constants.ID_OF_ADD_STORE)
				{
					if(Utils.isNotEmpty(urlDtl.getImageUrl()))
					{
						Picasso.with(context).load(urlDtl.getImageUrl()).into(holder.imageView);
					}
					else
						holder.imageView.setImageResource(R.drawable.web_link);
				}
				else
					holder.imageView.setImageResource(R.drawable.add_web);
			}
        } 
        else 
        {// for other app and game
	        // Game and app grids carry the icon as a Drawable, so no Picasso load is needed.
	        GameDetail gmDtl = (GameDetail)mGridItemList.get(position);
	        holder.imageView.setImageDrawable(gmDtl.getIcon());
	        holder.textView.setText(gmDtl.getAppName());
        }
	}
	
	@Override
	public int getItemCount() 
	{
		// A null list counts as an empty grid.
		return (this.mGridItemList == null) ? 0 : this.mGridItemList.size();
	}
}
