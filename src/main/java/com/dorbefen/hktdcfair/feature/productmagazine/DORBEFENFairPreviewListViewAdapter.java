/*
 * An ArrayAdapter that fills list cells with magazine page data, inflating the cell layout given
 * to the constructor. It keeps a ViewHolder in each cell's tag, so recycled cells skip inflation
 * and view lookup. The holder's updateData sets the title and content text and has Glide load the
 * thumbnail. The thumbnail is loaded either as a URL or as a local file, depending on the path.
 */
package com.dorbefen.hktdcfair.feature.productmagazine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.magazine.DORBEFENFairMagazinePageData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTextUtils;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;

import java.io.File;
import java.util.List;

public class DORBEFENFairPreviewListViewAdapter extends ArrayAdapter<DORBEFENFairMagazinePageData>
{
	public DORBEFENFairPreviewListViewAdapter(Context context, int _listCellRes, List<DORBEFENFairMagazinePageData> _objects)
	{
		super(context, _listCellRes, _objects);

		// Kept because getView inflates the layout itself instead of relying on ArrayAdapter's
		// default view.
		this.listCellRes	= _listCellRes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder	viewHolder;

		// A null convertView means there is no recycled cell, so one is inflated and its holder
		// stored in the tag. Otherwise the stored holder is reused.
		if (convertView == null)
		{
			LayoutInflater	inflate = LayoutInflater.from(this.getContext());
			convertView	= inflate.inflate(listCellRes, parent, false);
			viewHolder	= new ViewHolder(convertView, this.getContext());

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder	= (ViewHolder) convertView.getTag();
		}

		DORBEFENFairMagazinePageData data	= getItem(position);

		viewHolder.updateData(data);

		return convertView;
	}

	//region ViewHolder Class
	private static class ViewHolder extends DORBEFENFairCellViewHolder<DORBEFENFairMagazinePageData>
	{
		public ViewHolder(View cellView, Context context)
		{
			super(cellView, context);
		}

		//region Inherited Methods
		@Override
		public void findViews(View cellView)
		{
			thumbImage 	= (ImageView) cellView.findViewById(R.id.hktdcfair_productmagazine_landing_preview_pagecover);
			titleTextView 	= (TextView) cellView.findViewById(R.id.hktdcfair_productmagazine_landing_preview_title);
			contentTextView = (TextView) cellView.findViewById(R.id.hktdcfair_productmagazine_landing_preview_description);
		}

		@Override
		public void updateData(DORBEFENFairMagazinePageData data)
		{
			titleTextView.setText(data.getTitle());
			contentTextView.setText(data.getContent());

			String imagePath = data.getThumbImagePath();
			// Paths that isValidUrl accepts are handed to Glide as URLs. Anything else is wrapped
			// in a File. Both branches use default_image as the placeholder and on error.
			if (DORBEFENFairTextUtils.isValidUrl(imagePath))
			{
				Glide.with(getContext())
					.load(imagePath)
					.apply(new RequestOptions().placeholder(R.drawable.default_image).error(R.drawable.default_image).fitCenter().centerInside())
					.into(thumbImage);
			}
			else
			{
				File imageFile = new File(imagePath);

				Glide.with(getContext())
					.load(imageFile)
					.apply(new RequestOptions().placeholder(R.drawable.default_image).error(R.drawable.default_image).fitCenter().centerInside())
					.into(thumbImage);
			}
		}
		//endregion

		//region UI Elements
		private ImageView 	thumbImage;
		private TextView 	titleTextView;
		private TextView 	contentTextView;
		//endregion
	}
	//endregion

	//region Fields
	private int listCellRes;
	//endregion
}
