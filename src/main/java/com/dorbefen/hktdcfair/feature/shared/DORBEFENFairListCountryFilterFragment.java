/*
 * Shows a multiple-choice list of countries and returns the chosen country ids to the fragment
 * that opened it. newInstance copies the full id list and the preselected ids into the arguments.
 * onViewCreated builds one row per id and marks the rows that are preselected. Each tap flips a
 * row's flag and adds or removes its id in mReturnQueryArray. Done sends that list to the target
 * fragment's onActivityResult under the extra key "key" and pops the back stack, and Close sends
 * RESULT_CANCELED with no data. Both buttons call getTargetFragment(), so the caller must set a
 * target fragment.
 */
package com.dorbefen.hktdcfair.feature.shared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter list by Country
 *
 */

public class DORBEFENFairListCountryFilterFragment extends DORBEFENFairNavigationBaseFragment implements AdapterView.OnItemClickListener
{
    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    private static final String ARGS_KEY_SELECTED_COUNTRIES ="ARGS_KEY_SELECTED_COUNTRIES";
    private static final String ARGS_KEY_COUNTRY_LIST="ARGS_KEY_COUNTRY_LIST";
    //Selected country ids returned to the target fragment
    ArrayList<Integer> mReturnQueryArray;
    CountryListAdapter mListAdapter;
    /**
     * All country ids to list, in display order.
     */
    List<Integer> mCountryList;
    /**
     * Row models built from mCountryList; the adapter is built on this same list, so flipping an
     * item's flag followed by notifyDataSetChanged updates the row.
     */
    List<CountrySelectionItem> mItemArray;

    /**
     * Copies both lists into new ArrayLists because putIntegerArrayList takes an ArrayList; a null
     * argument fails in the ArrayList copy constructor.
     */
    public static DORBEFENFairListCountryFilterFragment newInstance(List<Integer> countryList,List<Integer> selectedCountries)
    {
        DORBEFENFairListCountryFilterFragment fragment = new DORBEFENFairListCountryFilterFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList(ARGS_KEY_COUNTRY_LIST,new ArrayList<>(countryList));
        args.putIntegerArrayList(ARGS_KEY_SELECTED_COUNTRIES,new ArrayList<>(selectedCountries));
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected String getDefaultFragmentTitle() {
        return getResources().getString(R.string.title_hktdcfair_tradefairs_exhibitor_list_filter_fragment);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_filter_fragment;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_exhibitors_filter;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View baseLayout)
    {
        ((Button)baseLayout.findViewById(R.id.hktdcfair_navbar_filter_done)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent data = new Intent();
                // The list sent is the same one changed by taps and starts from the preselected
                // ids, so Done with no taps returns the original selection.
                data.putIntegerArrayListExtra("key",mReturnQueryArray);
                // Delivers the result straight to the target fragment, not through the activity,
                // then pops this fragment so the target shows again.
                getTargetFragment().onActivityResult(getTargetRequestCode(),Activity.RESULT_OK, data);
                getFragmentManager().popBackStack();
            }
        });

        ((ImageButton)baseLayout.findViewById(R.id.hktdcfair_navbar_close_button)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel passes null data, so the receiver must check resultCode before reading
                // the intent.
                getTargetFragment().onActivityResult(getTargetRequestCode(),Activity.RESULT_CANCELED,null);
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView)view.findViewById( R.id.hktdcfair_tradefairs_exhibitorslist_filter_listview);
        // The check mark comes from each item's isSelected flag through the select tag, not from
        // the ListView's checked state.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mReturnQueryArray = getArguments().getIntegerArrayList(ARGS_KEY_SELECTED_COUNTRIES);
        mCountryList = getArguments().getIntegerArrayList(ARGS_KEY_COUNTRY_LIST);
        // Must run after mCountryList is read, because initCountryStateList iterates it.
        mItemArray = initCountryStateList(mReturnQueryArray);
        mListAdapter = new CountryListAdapter(getActivity(),mItemArray);
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Example: countries [1, 2, 3] with selected [2] give the rows (1, false), (2, true), (3,
     * false); a selected id missing from mCountryList gets no row but stays in the returned list.
     */
    private List<CountrySelectionItem> initCountryStateList(List<Integer> selectedCountries){
        List<CountrySelectionItem> itemArray = new ArrayList<>();

        for(Integer countryInt : mCountryList){
            itemArray.add(new CountrySelectionItem(countryInt, DORBEFENFairContentUtils.getCountryName(countryInt), selectedCountries.contains(countryInt)));
        }

        return itemArray;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Example: tapping unselected country 5 sets its flag and appends 5; tapping it again
        // clears the flag and removes the value 5.
        CountrySelectionItem selectedCountry = mListAdapter.getItem(position);
        selectedCountry.isSelected = !selectedCountry.isSelected;
        int selectedCountryId = selectedCountry.countryId;
        if (selectedCountry.isSelected)
        {
            mReturnQueryArray.add(selectedCountryId);
        }
        else
        {
            if (mReturnQueryArray.contains(selectedCountryId))
            {
                // The cast selects remove(Object), which drops the value 5, instead of
                // remove(int), which would drop the element at index 5.
                mReturnQueryArray.remove((Integer)selectedCountryId);
            }
        }

        // Redraws the rows so each select tag follows its flipped flag.
        mListAdapter.notifyDataSetChanged();
    }

    private static class CountryListAdapter extends ArrayAdapter<CountrySelectionItem>
    {
        LayoutInflater mInflater;

        public CountryListAdapter(Context context, List<CountrySelectionItem> items)
        {
            super(context, R.layout.listcell_hktdcfair_tradefairs_exhibitor_filter_listview, items);
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Recycles row views through the ViewHolder kept in the view's tag, so findViewById runs
         * only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            if (convertView == null)
            {
                // attachToRoot is false because the ListView adds the row to itself.
                convertView = mInflater.inflate(R.layout.listcell_hktdcfair_tradefairs_exhibitor_filter_listview, parent, false);

                holder = new ViewHolder();
                holder.countryNameTextView = (TextView) convertView.findViewById( R.id.hktdcfair_tradefairs_exhibitorslist_filter_listview_textview);
                holder.selectTag = (ImageView) convertView.findViewById(R.id.hktdcfair_tradefairs_exhibitorslist_filter_listview_select_tag);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            CountrySelectionItem item = getItem(position);

            holder.countryNameTextView.setText(item.countryName);
            // Both states are set each time because a recycled row may still show the previous
            // item's tag.
            holder.selectTag.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);

            return convertView;
        }

        private static class ViewHolder
        {
            TextView countryNameTextView;
            ImageView selectTag;

        }
    }

    /**
     * Mutable row model whose isSelected is flipped in place by onItemClick.
     */
    private static class CountrySelectionItem
    {
        int countryId;
        String countryName;
        boolean isSelected;

        CountrySelectionItem(int countryId, String countryName, boolean isSelected)
        {
            this.countryId = countryId;
            this.countryName = countryName;
            this.isSelected = isSelected;
        }
    }

}
