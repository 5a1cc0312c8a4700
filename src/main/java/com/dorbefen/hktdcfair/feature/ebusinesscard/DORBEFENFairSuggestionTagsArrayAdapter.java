/*
 * An ArrayAdapter of suggestion-tag strings that inflates a fixed item layout and supplies its own
 * filter. On first use the filter copies the constructor's list and always filters from that copy,
 * returning at most ten entries: the first ten when the typed text is empty or ends in a
 * separator, otherwise the first ten that start with the text, ignoring case. publishResults
 * replaces the adapter's items only when there is at least one match.
 */
package com.dorbefen.hktdcfair.feature.ebusinesscard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;

import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairSuggestionTagsArrayAdapter extends ArrayAdapter<String> {

    /**
     * Guards the one-time copy of mObjects made on the filtering thread.
     */
    private final Object mLock = new Object();
    /**
     * Contains all of the items for this adapter.
     */
    private List<String> mObjects;

    private Context context;

    private int resourceId;



    public DORBEFENFairSuggestionTagsArrayAdapter(Context context, List<String> objects) {
        super(context, R.layout.itemview_hktdcfair_suggesttag_item, objects);
        this.context = context;
        this.mObjects = objects;
        this.resourceId = R.layout.itemview_hktdcfair_suggesttag_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;

        // A recycled row is reused as is; only a null convertView inflates a new one.
        if (item == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = inflater.inflate(resourceId, parent, false);
        }
        String title = getItem(position);
        // A null item leaves whatever text a recycled row already shows.
        if(title!=null) {
            TextView titleText = (TextView) item.findViewById(R.id.hktdcfair_suggestion_tags_item);
            titleText.setText(title);
        }

        return item;
    }

    @Override
    public Filter getFilter() {
        return newFilter;

    }

    /**
     * Null until the first filtering pass; afterwards the full set every filter reads from,
     * unaffected by the adapter's filtered contents.
     */
    private ArrayList<String> mOriginalValues;


    private Filter newFilter = new Filter() {

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With no matches the current items are kept and the list is only invalidated;
            // otherwise they are swapped for the matches.
            if (results.count > 0) {
                clear();
                addAll((List<String>) results.values);
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(mObjects);
                }
            }

            // A null prefix is treated as empty and so returns the first ten tags.
            String prefixString = prefix != null ? prefix.toString() : "";
            // Text ending in a space, newline, ASCII comma or full-width comma counts as a
            // finished word, so typing "shoe," shows the first ten tags again instead of
            // filtering.
            if (prefixString.length() == 0 || prefixString.endsWith(" ") || prefixString.endsWith("\n") || prefixString.endsWith(",") || prefixString.endsWith("，") ) {
                if(mOriginalValues.size()<10) {
                    results.values = mOriginalValues;
                    results.count = mOriginalValues.size();
                }else{
                    // A view of the first ten entries of the copy, not a new list.
                    results.values =mOriginalValues.subList(0,10);
                    results.count = 10;
                }
            } else {
                final String prefixStr = prefixString.toLowerCase();
                final ArrayList<String> originalValuesList = mOriginalValues;
                final int count = originalValuesList.size();
                final ArrayList<String> newValuesList = new ArrayList<>();
                // Stops at ten matches and keeps the copy's order; for example "ap" matches both
                // "apple" and "APPAREL".
                for (int i = 0; i < count && newValuesList.size() < 10; i++) {
                    final String originalValue = originalValuesList.get(i);
                    final String value = originalValue.toLowerCase();
                    if (value.startsWith(prefixStr)) {
                        newValuesList.add(originalValue);
                    }
                }
                results.values = newValuesList;
                results.count = newValuesList.size();
            }
            return results;
        }
    };
}
