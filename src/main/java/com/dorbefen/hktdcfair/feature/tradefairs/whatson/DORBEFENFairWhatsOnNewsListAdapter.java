/*
 * Draws each news item as a row, with its content as the title and its date beneath, hiding the
 * date line when there is none. The adapter starts with no items, and getView reuses recycled rows
 * through a ViewHolder stored in the row's tag.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.whatson;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.news.DORBEFENFairNewsData;

public class DORBEFENFairWhatsOnNewsListAdapter extends ArrayAdapter<DORBEFENFairNewsData> {

    private int mResourceId;

    public DORBEFENFairWhatsOnNewsListAdapter(Context context, int resource) {
        super(context, resource);
        mResourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DORBEFENFairNewsData data = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            // The holder is created only with a new row and kept in its tag, so recycled rows skip
            // the findViewById lookups.
            convertView = View.inflate(getContext(), mResourceId, null);
            holder = new ViewHolder();
            holder.newsListTitleTextView = (TextView) convertView.findViewById(R.id.hktdcfair_whatson_listitem_title);
            holder.newsListPubDataTextView = (TextView) convertView.findViewById(R.id.hktdcfair_whatson_listitem_pubdata);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.newsListTitleTextView.setText(data.getContent());
        // isEmpty is true for both null and an empty string; VISIBLE is set again in the other
        // branch because a recycled row may have had its date hidden.
        if (TextUtils.isEmpty(data.getDate())) {
            holder.newsListPubDataTextView.setVisibility(View.GONE);
        } else {
            holder.newsListPubDataTextView.setVisibility(View.VISIBLE);
            holder.newsListPubDataTextView.setText(data.getDate());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView newsListTitleTextView;
        TextView newsListPubDataTextView;
        TextView newsListDescriptionTextView;
    }
}
