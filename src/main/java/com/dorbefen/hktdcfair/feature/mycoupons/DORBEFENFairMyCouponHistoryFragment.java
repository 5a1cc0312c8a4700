/*
 * Shows the user's stored coupons in a list that can be narrowed to one fair through a dropdown.
 * When the view is created, the coupons are loaded from the local database. The dropdown entries
 * are then built from the distinct fair code and fiscal year pairs among those coupons, and the
 * list is filtered to the selected entry. The selected dropdown index is the shared state: 0 means
 * all coupons, 1 to n pick a fair from mFilterFairs, and n+1 means privilege and scan-gift
 * coupons. Tapping a coupon opens a web view for privilege coupons and a detail screen for every
 * other type.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.model.bean.DORBEFENMyCouponBean;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyCouponDatabaseHelper;
import com.dorbefen.hktdcfair.view.dropdownlist.DORBEFENFairDropdownSpinner;
import com.dorbefen.hktdcfair.view.dropdownlist.adapter.DORBEFENFairSimpleDropdownListAdapter;
import com.j256.ormlite.dao.Dao;
import com.lanritro.helper.TealiumScreenSender;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DORBEFENFairMyCouponHistoryFragment extends DORBEFENFairNavigationBaseFragment {

    /**
     * Key for one fair, a fair code plus a fiscal year; equals and hashCode both use the two
     * fields, so a HashSet keeps one entry per distinct pair.
     */
    public class FairPair{
        private String code;
        private String year;

        public FairPair(String code, String year){
            this.code=code;
            this.year=year;
        }

        public String getCode(){
            return code;
        }

        public String getYear(){
            return year;
        }

        @Override
        public boolean equals(Object o){
            FairPair f = (FairPair) o;
            return code.equals(f.getCode()) && year.equals(f.getYear());
        }
        @Override
        public int hashCode(){
            return new HashCodeBuilder()
                    .append(code)
                    .append(year)
                    .toHashCode();
        }
    }

    private Dao<DORBEFENMyCouponBean,String> mMyCouponDao;
    /**
     * All coupons from the database in sorted order, rebuilt by refreshList and never null after
     * it runs.
     */
    private ArrayList<DORBEFENMyCouponBean> mMyCoupons;
    /**
     * Backing list of mCouponsAdapter; refreshListView clears and refills this same instance so
     * the adapter sees the change, so the field must not be reassigned after the adapter is built.
     */
    private ArrayList<DORBEFENMyCouponBean> mFilteredCoupons;
    /**
     * Index into mFilterNames, using the layout described in refreshListView; it defaults to the
     * "all" entry.
     */
    private int mSelectedFilterIndex = 0;
    private CouponsArrayAdapter mCouponsAdapter;
    private DORBEFENFairSimpleDropdownListAdapter mDropDownListAdapter;

    private DORBEFENFairDropdownSpinner mFilterDropDown;
    /**
     * mFilterNames is mFilterFairs shifted by one: entry 0 is the "all" label, entry i+1 names
     * mFilterFairs[i], and the last entry is the "others" label.
     */
    private ArrayList<FairPair> mFilterFairs;
    private ArrayList<String> mFilterNames;
    private TextView mFilterTitleView;
    private TextView mListOverlay;

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_my_coupon);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_qrcode;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_my_coupons_history;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View root) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        mFilterTitleView = (TextView) view.findViewById(R.id.dorbefen_my_coupon_selected_event_title);
        mFilterTitleView.setText(getString(R.string.text_hktdcfair_my_coupon_filter_all));

        mFilterDropDown = (DORBEFENFairDropdownSpinner) view.findViewById(R.id.dorbefen_my_coupon_filter_dropdown);
        mFilterDropDown.setDropdownOnItemClickListener(new FilterItemClickListener());

        ListView listView = (ListView) view.findViewById(R.id.my_coupon_list_view);
        // Created before the adapter and afterwards only mutated, because the adapter holds this
        // reference.
        mFilteredCoupons = new ArrayList<DORBEFENMyCouponBean>();
        mCouponsAdapter = new CouponsArrayAdapter(getContext(), R.layout.listcell_hktdcfair_my_coupon_list, mFilteredCoupons);
        listView.setAdapter(mCouponsAdapter);
        listView.setOnItemClickListener(new CouponItemClickListener());

        mListOverlay = (TextView) view.findViewById(R.id.dorbefen_my_coupon_history_overlay);

        // Order matters: refreshFairs reads the mMyCoupons that refreshList builds, and
        // refreshListView needs mFilterFairs to recognise the last filter index.
        refreshList();
        refreshFairs();
        refreshListView();
        // Applies the current index, which sets the title to the matching name and filters again;
        // this is the "all" entry on first creation.
        onSelectFilter(mSelectedFilterIndex);
    }

    /**
     * Rebuilds the fair filter lists and hands a new adapter over mFilterNames to the dropdown.
     * Any selected index held in mSelectedFilterIndex is not re-checked here.
     */
    public void refreshFairs(){
        HashSet<FairPair> unique_fairs = new HashSet<FairPair>();
        for(DORBEFENMyCouponBean mycoupon : mMyCoupons) {
            // Privilege and scan-gift coupons are left out because they are listed under the
            // trailing "others" entry.
            if(mycoupon.getCouponType() != DORBEFENMyCouponBean.MyCouponType.MyCouponTypePrivilege
                    && mycoupon.getCouponType() != DORBEFENMyCouponBean.MyCouponType.MyCouponTypeScanGift){
                unique_fairs.add(new FairPair(mycoupon.getFairCode(), mycoupon.getFiscalYear()));
            }
        }
        mFilterFairs = new ArrayList<FairPair>();
        mFilterNames = new ArrayList<String>();
        mFilterNames.add(getString(R.string.text_hktdcfair_my_coupon_filter_all));
        // HashSet iteration order is not defined, so the fair entries between "all" and "others"
        // appear in no fixed order.
        for(FairPair pair : unique_fairs){
            // The lookup key is the code, the literal separator, then the year; for example, code
            // X and year Y give "X!splitter!Y".
            String fairCodeWithYear = new StringBuilder(pair.getCode())
                    .append("!splitter!")
                    .append(pair.getYear())
                    .toString();
            String fair_name = DORBEFENFairContentUtils.getFairNameByFairCodeWithYear(getContext(), fairCodeWithYear);
            // Fairs with no known name are dropped from both lists together, which keeps the
            // one-off alignment; their coupons still appear under "all".
            if(fair_name == null){
                continue;
            }
            mFilterFairs.add(pair);
            mFilterNames.add(fair_name);
        }
        mFilterNames.add(getString(R.string.text_hktdcfair_my_coupon_filter_others));

        mDropDownListAdapter = new DORBEFENFairSimpleDropdownListAdapter(
                getContext(),
                R.layout.spinner_hktdcfair_chooselist,
                mFilterNames
        );
        mFilterDropDown.setDropdownListAdapter(mDropDownListAdapter);
        mDropDownListAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads all coupons from the database into a fresh list. If no helper is returned, or the
     * query throws a SQLException, the list stays empty and the empty overlay will show.
     */
    public void refreshList(){
        mMyCoupons = new ArrayList<DORBEFENMyCouponBean>();
        DORBEFENFairMyCouponDatabaseHelper helper = DORBEFENFairMyCouponDatabaseHelper.getHelper(getContext());
        if(helper == null){
            return;
        }
        try {
            mMyCouponDao = helper.getMyCouponDao();
            mMyCoupons.addAll(mMyCouponDao.queryForAll());
            // Uses the bean's natural ordering, so the bean type must be Comparable.
            Collections.sort(mMyCoupons);
        } catch(SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Refills mFilteredCoupons from mMyCoupons for mSelectedFilterIndex. With two named fairs the
     * names are [all, A, B, others]: index 0 keeps every coupon, and index 3 equals size+1, so it
     * keeps privilege and scan-gift coupons. Index 1 or 2 keeps coupons whose code and year equal
     * mFilterFairs.get(0) or get(1).
     */
    public void refreshListView(){
        mFilteredCoupons.clear();
        for(final DORBEFENMyCouponBean mycoupon : mMyCoupons) {
            boolean isSelected = false;
            if(mSelectedFilterIndex == 0){
                isSelected = true;
            } else if (mSelectedFilterIndex == mFilterFairs.size() + 1){
                DORBEFENMyCouponBean.MyCouponType ctype = mycoupon.getCouponType();
                if(ctype == DORBEFENMyCouponBean.MyCouponType.MyCouponTypePrivilege
                        || ctype == DORBEFENMyCouponBean.MyCouponType.MyCouponTypeScanGift){
                    isSelected = true;
                }
            } else {
                final FairPair currentFairPair = mFilterFairs.get(mSelectedFilterIndex-1);
                // Coupons missing a fair code or year never match a fair filter.
                if(mycoupon.getFairCode() == null || mycoupon.getFiscalYear() == null){
                } else if (mycoupon.getFairCode().equals(currentFairPair.getCode()) &&
                        mycoupon.getFiscalYear().equals(currentFairPair.getYear()) ) {
                    isSelected = true;
                }
            }
            if(isSelected) {
                mFilteredCoupons.add(mycoupon);
            }
        }
        mCouponsAdapter.notifyDataSetChanged();

        // The overlay shows whenever the current filter leaves nothing, including when the
        // database returned no coupons.
        mListOverlay.setVisibility(mFilteredCoupons.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private class CouponItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Position indexes the filtered list, which is the adapter's backing list, so it
            // matches the row that was tapped.
            DORBEFENMyCouponBean bean = mFilteredCoupons.get(position);
            DORBEFENFairNavigationBaseFragment fragment;
            if(bean.getCouponType() == DORBEFENMyCouponBean.MyCouponType.MyCouponTypePrivilege) {
                // Privilege coupons open URL content, so the tap is dropped when the network check
                // fails.
                if(!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())){
                    return;
                }
                String title = getString(R.string.title_hktdcfair_my_coupon);
                String url = bean.getUrl();
                // The analytics screen name is the coupon URL prefixed with "Webview_".
                String screenName = String.format("Webview_%1$s", url);

                TealiumScreenSender sender = new TealiumScreenSender(getContext());
                sender.setTypeWebView();
                sender.setUrlInfo(url);
                sender.sendTrackDataWithScreenNames(screenName, "Webview");

                fragment = DORBEFENFairSharedWebViewContentFragment.newInstance(title, url);
            } else {
                DORBEFENFairMyCouponHistoryDetailFragment detailFragment = new DORBEFENFairMyCouponHistoryDetailFragment();
                detailFragment.setCoupon(bean);
                // The detail screen's tracking name is a string resource formatted with the coupon
                // description.
                detailFragment.enableScreenTracking(String.format(getString(R.string.hktdcfair_analytics_screen_mycoupon_coupon), bean.getCouponDescription()));
                fragment = detailFragment;
            }
            pushToFragment(fragment);
        }
    }

    private static class ViewHolder {
        TextView couponTitleTextView;
        TextView couponDescriptionTextView;
        TextView couponExpiryDateTextView;
        View couponDisableOverlay;
        ImageView couponStatusIconImageView;
        TextView couponStatusIconTextView;
        ImageView couponBackgroundImageView;
    }

    private class CouponsArrayAdapter extends ArrayAdapter<DORBEFENMyCouponBean>{
        private int mResourceId = 0;

        /**
         * Returning false makes ListView consult isEnabled row by row, so redeemed or expired rows
         * cannot be clicked or selected.
         */
        @Override
        public boolean areAllItemsEnabled(){
            return false;
        }

        @Override
        public boolean isEnabled(int position){
            DORBEFENMyCouponBean item = getItem(position);
            return !( item.isRedeemed() || item.isExpired() );
        }

        public CouponsArrayAdapter(Context context, int resourceId, List<DORBEFENMyCouponBean> coupons){
            super(context, resourceId, coupons);
            mResourceId = resourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            DORBEFENMyCouponBean item = getItem(position);

            ViewHolder viewHolder;
            // Child views are inflated and cached in a ViewHolder tag only for new rows; recycled
            // rows reuse the tag, so every value set below has to be set again on each call.
            if(convertView == null){
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);

                viewHolder.couponTitleTextView = (TextView)convertView.findViewById(R.id.hktdcfair_my_coupon_listitem_title);
                viewHolder.couponDescriptionTextView = (TextView)convertView.findViewById(R.id.hktdcfair_my_coupon_listitem_description_text);
                viewHolder.couponExpiryDateTextView = (TextView)convertView.findViewById(R.id.hktdcfair_my_coupon_listitem_expiry_date_text);
                viewHolder.couponDisableOverlay = convertView.findViewById(R.id.hktdcfair_mycoupon_overlay_view);
                viewHolder.couponStatusIconImageView = (ImageView) convertView.findViewById(R.id.dorbefen_mycoupon_icon_image_view);
                viewHolder.couponBackgroundImageView = (ImageView) convertView.findViewById(R.id.dorbefen_my_coupon_background_image_view);
                viewHolder.couponStatusIconTextView = (TextView) convertView.findViewById(R.id.dorbefen_mycoupon_icon_text_view);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            viewHolder.couponTitleTextView.setText(item.getMyCouponTypeDescription(getContext()));
            viewHolder.couponDescriptionTextView.setText(item.getCouponDescription());
            viewHolder.couponExpiryDateTextView.setText(item.getExpiryDateDescription(getContext()));

            if(item.isExpired() || item.isRedeemed()){
                viewHolder.couponDisableOverlay.setVisibility(View.VISIBLE);
                // A coupon that is both expired and redeemed shows the expired icon and text,
                // because that branch is checked first.
                if(item.isExpired()){
                    viewHolder.couponStatusIconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dorbefen_expired_icon_without_title));
                    viewHolder.couponStatusIconTextView.setText(getString(R.string.text_hktdcfair_my_coupon_status_icon_title_expired));
                } else if(item.isRedeemed()){
                    viewHolder.couponStatusIconImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dorbefen_redeemed_icon_without_title));
                    viewHolder.couponStatusIconTextView.setText(getString(R.string.text_hktdcfair_my_coupon_status_icon_title_redeemed));
                }
            } else {
                viewHolder.couponDisableOverlay.setVisibility(View.GONE);
            }

            // Set background image and titletext color according to type
            int resImage = R.drawable.dorbefen_coupon_privilege;
            int resColor = getResources().getColor(R.color.hktdcfair_coupon_history_list_cell_privilege);
            switch(item.getCouponType()){
                // Legacy coupons share the drink background and color; privilege and any other
                // type keep the defaults set above.
                case MycouponTypeLegacy:
                case MyCouponTypeDrink:
                    resImage = R.drawable.dorbefen_coupon_drink;
                    resColor = getResources().getColor(R.color.hktdcfair_coupon_history_list_cell_drink);
                    break;
                case MyCouponTypeDessert:
                    resImage = R.drawable.dorbefen_coupon_dessert;
                    resColor = getResources().getColor(R.color.hktdcfair_coupon_history_list_cell_dessert);
                    break;
                case MyCouponTypeSouvenir:
                    resImage = R.drawable.dorbefen_coupon_exhibitor;
                    resColor = getResources().getColor(R.color.hktdcfair_coupon_history_list_cell_souvenir);
                    break;
                case MyCouponTypePrivilege:
                default:
                    break;
            }

            viewHolder.couponBackgroundImageView.setImageResource(resImage);
            viewHolder.couponTitleTextView.setTextColor(resColor);
            return convertView;
        }
    }

    private class FilterItemClickListener extends DORBEFENFairDropdownSpinner.OnDropdownListItemClickListener {
        @Override
        public void onDropdownItemClick(int position) {
            onSelectFilter(position);
        }
    }

    /**
     * Called from the dropdown and from onViewCreated; filter_index must lie within mFilterNames,
     * whose positions line up with the index layout used by refreshListView.
     */
    void onSelectFilter(int filter_index) {
        mSelectedFilterIndex = filter_index;
        mFilterTitleView.setText(mFilterNames.get(filter_index));
        refreshListView();
    }
}
