/*
 * Adapts category items into two kinds of rows: items of type 0 use a header layout, and all other
 * items use the resource layout. The item type drives both getItemViewType and the layout choice,
 * so ListView only recycles a view into a row of the same kind. Each row shows the item title as
 * mapped by DORBEFENFairContentUtils.
 */
package com.dorbefen.hktdcfair.view.dropdownlist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.filter.DORBEFENFairCategoryItem;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;

import java.util.List;

public class DORBEFENFairCategoryDropdownListAdapter extends DORBEFENFairAbstractDropdownListAdapter<DORBEFENFairCategoryItem> {

	public DORBEFENFairCategoryDropdownListAdapter(Context context, int resource,
			List<DORBEFENFairCategoryItem> objects) {
		super(context, resource, objects);
	}
	
	/**
	 * ListView needs view types from 0 to getViewTypeCount() - 1, so item types must be 0 or 1.
	 */
	@Override
	public int getItemViewType(int position) {
		return getItem(position).getCategoryItemType();
	}

	@Override
	public int getViewTypeCount() {
		// title & entry (header & option)
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DORBEFENFairCategoryItem item = getItem(position);
		
		ViewHolder viewHolder = null;
		
		boolean isHeaderType = false;
		
		// Item type 0 is the header
		if (item.getCategoryItemType() == 0) {
			isHeaderType = true;
		}
		
		// A reused convertView came from a row of the same type, so its tagged holder points at
		// the TextView of the matching layout.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			if (isHeaderType) {
				convertView = getInflater().inflate(R.layout.spinner_hktdcfair_layout_chooselist_header, parent, false);
				
				viewHolder.textView = (TextView) convertView.findViewById(R.id.hktdcfair_spinner_chooselist_header_title);
			} else {
				convertView = getInflater().inflate(getResource(), parent, false);
				
				viewHolder.textView = (TextView) convertView.findViewById(R.id.hktdcfair_spinner_chooselist_item_title);
			}
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.setTextViewContent(DORBEFENFairContentUtils.getFairNameByFairCodeWithYear(getContext(), item.getCategoryItemTitle()));
		
		// Header rows are clickable, so they take the touch themselves and the list's item click
		// listener does not fire for them. Entry rows leave clicks to the ListView, which reports
		// them to the item listener.
		convertView.setClickable(isHeaderType);
		
		return convertView;
	}

}
