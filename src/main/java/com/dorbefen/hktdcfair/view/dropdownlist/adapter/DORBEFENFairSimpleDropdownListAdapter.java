/*
 * Adapts plain strings into dropdown rows, filled empty, from a string-array resource or from a
 * list. Each row inflates the resource layout, caches its title TextView in a ViewHolder, and
 * shows the string at that position.
 */
package com.dorbefen.hktdcfair.view.dropdownlist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;

import java.util.List;

public class DORBEFENFairSimpleDropdownListAdapter extends DORBEFENFairAbstractDropdownListAdapter<String> {

	public DORBEFENFairSimpleDropdownListAdapter(Context context, int resource) {
		super(context, resource);
	}

	/**
	 * Chains to the two-argument constructor so the inflater and layout id are set, then appends
	 * every string from the array resource.
	 */
	public DORBEFENFairSimpleDropdownListAdapter(Context context, int resource, int arrayResId) {
		this(context, resource);

		addAll(context.getResources().getStringArray(arrayResId));
	}

	public DORBEFENFairSimpleDropdownListAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(getResource(), parent, false);
			// The resource layout must contain a TextView with this id, or the holder's textView
			// is null and setText fails.
			viewHolder.textView = (TextView) convertView.findViewById(R.id.hktdcfair_spinner_chooselist_item_title);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.textView.setText(getItem(position));
		
		return convertView;
	}

}
