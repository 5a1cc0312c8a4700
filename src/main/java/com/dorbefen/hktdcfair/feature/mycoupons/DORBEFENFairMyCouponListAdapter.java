/*
 * Fills a list of coupon cells from CouponModel items, showing each coupon's title, subtitle,
 * provider, a date line, an image and, for available coupons, a bookmark toggle. getView reuses a
 * recycled cell when one is given, keeping its ViewHolder in the view tag, and binds it in three
 * steps: data, tab styling, then the click listener. The adapter's current tab index is shared by
 * all cells and picks which status overlay appears. Bookmark taps flip the flag on the model
 * itself and are passed to a listener that the holder keeps only through a weak reference.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.bean.DORBEFENNewMyCouponBean;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

public class DORBEFENFairMyCouponListAdapter extends ArrayAdapter<CouponModel> {

    /**
     * Gets the same model whose bookmark flag was just flipped, so it reads the new state.
     */
    public interface CellInteractionListener {
        void onBookmarkButtonClick(CouponModel couponModel);
    }

    /**
     * Starts as null and must be set before the list draws: updateStyleForTab switches on the
     * unboxed Integer, and a null throws NullPointerException.
     */
    private Integer mCurrentTab;
    private CellInteractionListener mCellInteractionListener;

    /*
    ====================================================================================================================
        Properties
    ====================================================================================================================
     */
    public Integer getmCurrentTab() {
        return mCurrentTab;
    }

    public void setmCurrentTab(Integer mCurrentTab) {
        this.mCurrentTab = mCurrentTab;
    }

    /*
    ====================================================================================================================
        Init Methods
    ====================================================================================================================
     */
    public DORBEFENFairMyCouponListAdapter(Context context) {
        // The layout resource is 0 because getView inflates its own cell layout. The list starts
        // empty and is filled through ArrayAdapter's add methods.
        super(context, 0, new ArrayList<CouponModel>());
    }

    public void setCellInteractionListener(CellInteractionListener listener) {
        mCellInteractionListener = listener;
    }

    /*
    ====================================================================================================================
        Adapter Methods
    ====================================================================================================================
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CouponModel model = getItem(position);
        ViewHolder holder;
        // A null convertView means no recycled cell is free, so a new one is inflated and its
        // holder stored in the tag; otherwise the tag already holds that cell's holder.
        if (convertView == null) {
            convertView = inflateCellView();
            holder = new ViewHolder(getContext(), convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three calls run on every bind because a recycled holder still carries the previous
        // item's text, overlays and listener.
        holder.updateData(model);
        holder.updateStyleForTab(getmCurrentTab());
        holder.setCellInteractionListener(mCellInteractionListener);
        return convertView;
    }

    /**
     * Subclasses may return another layout, but it must contain every id that findViews looks up.
     */
    protected View inflateCellView() {
        return View.inflate(getContext(), R.layout.listcell_hktdcfair_new_my_coupon_list,null);
    }

    /*
    ====================================================================================================================
        Inner Class :   ViewHolder
    ====================================================================================================================
     */
    public static class ViewHolder extends DORBEFENFairCellViewHolder<CouponModel> {

        private View mRedeemedView;
        private View mExpiredView;
        private ImageView mBookmarkButton;
        private TextView mCouponDate;
        private TextView mCouponTitle;
        private TextView mCouponSubtitle;
        private TextView mCouponProvide;
        private ImageView mCouponImageView;
        private TextView mRedeemedTextView;
        private TextView mExpiredTextView;
        /**
         * Weak, so the holder does not keep the listener alive; the caller must hold its own
         * strong reference, or taps update the icon but are not reported.
         */
        private WeakReference<CellInteractionListener> mCellInteractionListener;

        /*
        ================================================================================================================
            Init Method
        ================================================================================================================
         */
        public ViewHolder(Context context, View view) {
            super(view, context);
        }

        /**
         * Caches each child view of the cell in a field so updateData and updateStyleForTab do not
         * search the view tree on each bind.
         */
        @Override
        public void findViews(View view) {

            mRedeemedView = view.findViewById(R.id.hktdcfair_mycoupon_redeemed_view);
            mExpiredView = view.findViewById(R.id.hktdcfair_mycoupon_expired_view);
            mBookmarkButton = (ImageView) view.findViewById(R.id.coupon_list_bookmark_button);
            mCouponDate =(TextView) view.findViewById(R.id.coupon_list_datetext);
            mCouponTitle =(TextView) view.findViewById(R.id.coupon_list_title);
            mCouponSubtitle =(TextView) view.findViewById(R.id.coupon_list_subtitle);
            mCouponProvide =(TextView) view.findViewById(R.id.coupon_list_provide);
            mCouponImageView =(ImageView) view.findViewById(R.id.coupon_list_image);
            mExpiredTextView = (TextView) view.findViewById(R.id.hktdcfair_mycoupon_expired_text_view);
            mRedeemedTextView = (TextView) view.findViewById(R.id.hktdcfair_mycoupon_redeemed_text_view);
        }

        @Override
        public void updateData(CouponModel data) {
            mRedeemedTextView.setText(R.string.text_hktdcfair_my_coupon_status_icon_title_redeemed);
            mExpiredTextView.setText(R.string.text_hktdcfair_my_coupon_status_icon_title_expired);
            mCouponTitle.setText(data.getTitle());
            mCouponSubtitle.setText(data.getSubTitle());
            mCouponProvide.setText(data.getProvider());

            // Redeemed coupons show "<redemption label>: <date>" and all other statuses show
            // "<expiry label>: <end date>", both formatted by CouponModel.getDateString.
            if (data.getStatus() == DORBEFENNewMyCouponBean.CouponStatus.COUPONREDEEMED){

                Date redemptionDate = data.getRedemptionDate();

                String prefix = getContext().getString(R.string.text_hktdcfair_my_coupon_redemption_date) + ": ";

                if( redemptionDate != null){
                    String mCouponRedeemDate = prefix + CouponModel.getDateString(redemptionDate);
                    mCouponDate.setText(mCouponRedeemDate);
                }
                else{
                    // With no redemption date recorded, the line falls back to today's date
                    // instead of staying blank.
                    mCouponDate.setText(prefix + CouponModel.getDateString(new Date()));
                }
            }
            else{
                Date redemptionEndDate = data.getRedemptionEndDate();

                // The date text is shown only when an end date exists, otherwise it is cleared.
                if( redemptionEndDate != null){
                    String expiryDate = getContext().getString(R.string.text_hktdcfair_my_coupon_expiry_date) + ": " + CouponModel.getDateString(redemptionEndDate);
                    mCouponDate.setText(expiryDate);
                }
                else{
                    mCouponDate.setText(null);
                }
            }
            // Clears the recycled cell's previous picture so it is not shown while Glide loads the
            // new one.
            mCouponImageView.setImageBitmap(null);

            // A local file path takes precedence; the remote URL is used only when no file path is
            // set.
            if( data.getCouponImgFilePath() != null){
                 Glide.with(getContext()).load(data.getCouponImgFilePath()).into(mCouponImageView);
            }
            else{
                Glide.with(getContext()).load(data.getCouponImgUrl()).into(mCouponImageView);
            }

            boolean isRedeemable = data.getStatus() == DORBEFENNewMyCouponBean.CouponStatus.COUPONAVAILABLE;
            // Only available coupons get the bookmark toggle
            if(!isRedeemable) return;

            // Sets the icon to match the model's current flag before any tap, so a bookmarked
            // coupon shows the filled icon.
            if( data.isBookMarked() ){
                mBookmarkButton.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.hktdcfair_navbar_bookmark_done));
            }
            else{
                mBookmarkButton.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.hktdcfair_navbar_bookmark));
            }
            // Replaces any click listener left on this recycled button, so a tap always acts on
            // the model bound last.
            mBookmarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles from the current flag: if isBookMarked is true, the plain icon is
                    // set and the flag becomes false; if it is false, the filled icon is set and
                    // the flag becomes true. The model object is changed in place, so the
                    // adapter's item keeps the new state when the cell is redrawn.
                    if( data.isBookMarked() ){
                        Drawable resource = ContextCompat.getDrawable(getContext(), R.drawable.hktdcfair_navbar_bookmark);
                        mBookmarkButton.setImageDrawable(resource);
                        data.setBookMarked(false);
                    }
                    else{
                        Drawable resource = ContextCompat.getDrawable(getContext(), R.drawable.hktdcfair_navbar_bookmark_done);
                        mBookmarkButton.setImageDrawable(resource);
                        data.setBookMarked(true);
                    }
                    // The listener is read at tap time, so a listener passed to a later bind, or
                    // one that has since been collected, is what decides whether the tap is
                    // reported.
                    if (getCellInteractionListener() != null) {
                        getCellInteractionListener().onBookmarkButtonClick(data);
                    }
                }
            });
        }

        // Tab 1 shows the redeemed overlay, tab 2 the expired overlay, any other tab neither
        public void updateStyleForTab(Integer tabIndex){
            // Example: with tab 2, mRedeemedView is GONE and mExpiredView is VISIBLE. A value of 0
            // or any other number hides both overlays.
            switch(tabIndex){
                case 1:
                    mRedeemedView.setVisibility(View.VISIBLE);
                    mExpiredView.setVisibility(View.GONE);
                    break;
                case 2:
                    mRedeemedView.setVisibility(View.GONE);
                    mExpiredView.setVisibility(View.VISIBLE);
                    break;
                default:
                    mRedeemedView.setVisibility(View.GONE);
                    mExpiredView.setVisibility(View.GONE);
                    break;
            }
        }

        public CellInteractionListener getCellInteractionListener() {
            // Returns null both when no listener was ever set and when the referenced listener has
            // been garbage collected.
            return mCellInteractionListener != null ? mCellInteractionListener.get() : null;
        }

        public void setCellInteractionListener(CellInteractionListener cellInteractionListener) {
            // Called on every bind, so each call wraps the adapter's current listener in a fresh
            // weak reference, replacing the old one; passing null gives a reference whose get()
            // returns null.
            mCellInteractionListener = new WeakReference<CellInteractionListener>(cellInteractionListener);
        }
    }
}
