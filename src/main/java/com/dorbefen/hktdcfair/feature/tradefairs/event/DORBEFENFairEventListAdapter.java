/*
 * Backs a sticky-header event list in which each row shows an event's title, time range, location,
 * an optional highlight image and a bookmark toggle. Rows are grouped under morning or afternoon
 * headers by start hour. getView binds each bean through an EventViewHolder that is reused through
 * the row's tag. Clicks on the bookmark button come back to this adapter's onClick, which works
 * out the row's list position and passes it to the ListViewCellInteractionListener, then refreshes
 * the list when the listener reports a change. getHeaderId and getHeaderView both use
 * getTimeStampHeader, so header ids and header text stay in step.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.event;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEventBean;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;
import com.lanritro.content.util.Utils;

import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class DORBEFENFairEventListAdapter extends ArrayAdapter<DORBEFENFairEventBean> implements View.OnClickListener, StickyListHeadersAdapter {

    public static final String SPACE_TAG = " ";
    private LayoutInflater mInflater;

    private String mLocationLabelString;
    private String mSpeakerLabelString;

    /**
     * Optional; when it is null, bookmark clicks change nothing.
     */
    private ListViewCellInteractionListener mInteractionListener;

    /**
     * Returns true when the bean at the given position changed, which makes the adapter redraw
     * every row.
     */
    public interface ListViewCellInteractionListener {
        boolean onClickBookmarkButton(int index);
    }

    public DORBEFENFairEventListAdapter(Context context, List<DORBEFENFairEventBean> eventList, ListViewCellInteractionListener mInteractionListener) {
        super(context, R.layout.listcell_hktdcfair_tradefairs_eventlist, eventList);
        // The cast means the context passed in must be an Activity; any other Context throws
        // ClassCastException here.
        mInflater = ((Activity)context).getLayoutInflater();
        this.mInteractionListener = mInteractionListener;
        // Only the location label is read from resources; mSpeakerLabelString stays null, and the
        // holder's getter turns a null or empty label into an empty string.
        mLocationLabelString = context.getResources().getString(R.string.text_hktdcfair_tradefairs_event_detail_location_label);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        EventViewHolder holder;

        // A new row gets its holder set up once, with the bookmark button shown and the bookmark
        // time hidden; recycled rows keep those settings through the tag.
        if (itemView == null) {
            itemView = mInflater.inflate(R.layout.listcell_hktdcfair_tradefairs_eventlist, parent, false);
            holder = new EventViewHolder(itemView, getContext());
            holder.setLocationLabelString(mLocationLabelString);
            holder.setSpeakerLabelString(mSpeakerLabelString);
            holder.setShouldShowBookmarkButton(true);
            holder.setShouldShowBookmarkTime(false);

            itemView.setTag(holder);
        } else {
            holder = (EventViewHolder) itemView.getTag();
        }

        DORBEFENFairEventBean bean = getItem(position);
        // Set again on every bind, with this adapter as the single click listener for all rows.
        holder.setBookmarkButtonListener(this);

        holder.updateData(bean);

        return itemView;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the view tree, not from a stored index: the button's parent is
        // the row, and the ListView sits four parents above that row. Changing how deep the row
        // layout nests, or how the sticky list wraps it, changes that depth and breaks the cast.
        View itemView = (View)v.getParent();
        ListView listView = (ListView)itemView.getParent().getParent().getParent().getParent();
        int itemViewPosition = listView.getPositionForView(itemView);

        //true if data bean status is updated
        if (mInteractionListener != null && mInteractionListener.onClickBookmarkButton(itemViewPosition)) {

            this.notifyDataSetChanged();
        }
    }


    @Override
    public long getHeaderId(int position) {
        // The header id is the character code of the first letter of the upper-cased morning or
        // afternoon label, so a label starting with "A" gives 65. Rows whose labels share a first
        // letter fall under one header.
        return getTimeStampHeader(getItem(position).getStartDate()).toUpperCase().subSequence(0, 1).charAt(0);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();

            convertView = mInflater.inflate(R.layout.view_hktdcfair_event_schedule_listview_header, parent, false);
            holder.headerTextView = (TextView) convertView.findViewById(R.id.hktdcfair_listview_header);

            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        StringBuilder headerText = new StringBuilder();
        // Guards the lookup, because getItem on an empty list would throw.
        if(getCount()>0){
            // header text is the morning / afternoon label of the event start time
            String headline = getTimeStampHeader(getItem(position).getStartDate());
            headerText.append(headline);
        }
        holder.headerTextView.setText(headerText);
        return convertView;
    }

    private static class HeaderViewHolder {
        TextView headerTextView;
    }

    /**
     * Date.getHours reads the hour in the default time zone; 12:00 and later count as afternoon,
     * so 11:59 is morning and 12:00 is afternoon.
     */
    public String getTimeStampHeader(Date startTimeStamp){
        if (startTimeStamp.getHours()>=12){
            return getContext().getResources().getString(R.string.title_event_schedule_afternoon);
        }else {
            return getContext().getResources().getString(R.string.title_event_schedule_morning);
        }
    }

    /**
     * Binds one event bean to a row; the label strings and the two visibility flags must be set
     * before updateData, because it reads them on every bind.
     */
    public static class EventViewHolder extends DORBEFENFairCellViewHolder<DORBEFENFairEventBean> {

        private ImageButton mBookmarkButton;
        private LinearLayout mEventInfoGroup;
        private TextView mEventTitle;
        private TextView mEventTime;
        private TextView mEventLocation;
        private ImageView mEventImage;
        private TextView mBookmarkTimeTextView;

        private String mBookmarkTimeLabelString;
        private String mSpeakerLabelString;
        private String mLocationLabelString;

        private boolean mShouldShowBookmarkButton;
        private boolean mShouldShowBookmarkTime;

        public EventViewHolder(View rootCell, Context context) {
            super(rootCell, context);
        }

        @Override
        public void findViews(View rootCell) {
            mBookmarkButton = (ImageButton) rootCell.findViewById(R.id.hktdcfair_tradefairs_eventlist_bookmark);
            mEventInfoGroup = (LinearLayout) rootCell.findViewById(R.id.hktdcfair_tradefairs_event_detail_info_group);
            mEventTitle = (TextView) rootCell.findViewById(R.id.hktdcfair_tradefairs_event_detail_title);
            mEventTime = (TextView) rootCell.findViewById(R.id.hktdcfair_tradefairs_event_detail_time);
            mEventLocation = (TextView) rootCell.findViewById(R.id.hktdcfair_tradefairs_event_detail_location);
            mEventImage = (ImageView) rootCell.findViewById((R.id.hktdcfair_tradefairs_event_image));
            mBookmarkTimeTextView = (TextView) rootCell.findViewById((R.id.hktdcfair_tradefairs_eventlist_bookmarktime_textview));
        }

        @Override
        public void updateData(DORBEFENFairEventBean bean) {
            //update bookmark button
            if (mShouldShowBookmarkButton) {
                mBookmarkButton.setVisibility(View.VISIBLE);
                mBookmarkButton.setSelected(bean.isBookmarked());
            } else {
                mBookmarkButton.setVisibility(View.GONE);
            }

            // Shows getBookmarkTimeLabelString() followed by the bean's bookmark date, so with no
            // label set only the date appears.
            if (mShouldShowBookmarkTime) {
                mBookmarkTimeTextView.setVisibility(View.VISIBLE);
                mBookmarkTimeTextView.setText(getBookmarkTimeLabelString() + bean.getBookmarkDate());
            } else {
                mBookmarkTimeTextView.setVisibility(View.GONE);
            }



            //update event info
            mEventTitle.setVisibility(TextUtils.isEmpty(bean.getEventTitle()) ? View.GONE : View.VISIBLE);
            mEventTitle.setText(bean.getEventTitle());
            String eventTimeString = "";
            // Start and end are formatted separately, and the start pattern carries the " - "
            // separator. If the formatter gives "09:30 AM - 11:00 AM", the replacements below
            // lower it to "09:30 am - 11:00 am".
            String eventStartTimeString = Utils.getDateTimeString(bean.getStartDate(), "hh:mm a - ");
            String eventEndTimeString = Utils.getDateTimeString(bean.getEndDate(), "hh:mm a");
            eventTimeString = eventStartTimeString + eventEndTimeString;
            eventTimeString = eventTimeString.replace("AM", "am");
            eventTimeString = eventTimeString.replace("PM", "pm");
            // language code 0 keeps the lower-case am/pm form
            if (DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode() != 0) {
                // For any other language code the lowered string is dropped, and the raw start and
                // end parts go through Utils.formatAmAndPm instead.
                eventTimeString = Utils.formatAmAndPm(eventStartTimeString) + Utils.formatAmAndPm(eventEndTimeString);
            }
            mEventTime.setText(eventTimeString);

            mEventLocation.setVisibility(TextUtils.isEmpty(bean.getEventLocation()) ? View.GONE : View.VISIBLE);
            mEventLocation.setText(bean.getEventLocation());

            // The image loads only for a highlighted event with a non-empty image address, and
            // every other case hides it, so a recycled row does not keep showing an earlier
            // event's image.
            if (bean.getIsHighlight()) {
                if (!TextUtils.isEmpty(bean.getEventImage())) {
                    mEventImage.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(bean.getEventImage()).into(mEventImage);
                } else {
                    mEventImage.setVisibility(View.GONE);
                }
            } else {
                mEventImage.setVisibility(View.GONE);
            }
        }

        public void setShouldShowBookmarkButton(boolean mShouldShowBookmarkButton) {
            this.mShouldShowBookmarkButton = mShouldShowBookmarkButton;
        }

        public void setShouldShowBookmarkTime(boolean mShouldShowBookmarkTime) {
            this.mShouldShowBookmarkTime = mShouldShowBookmarkTime;
        }

        public void setBookmarkButtonListener(View.OnClickListener onClickListener) {
            mBookmarkButton.setOnClickListener(onClickListener);
        }

        public void setSpeakerLabelString(String speakerLabelString) {
            this.mSpeakerLabelString = speakerLabelString;
        }

        public void setLocationLabelString(String locationLabelString) {
            this.mLocationLabelString = locationLabelString;
        }

        public void setBookmarkTimeLabelString(String bookmarkTimeLabelString) {
            this.mBookmarkTimeLabelString = bookmarkTimeLabelString;
        }

        /**
         * The three label getters return an empty string for a null or empty label, so joining
         * text to them never shows "null".
         */
        public String getBookmarkTimeLabelString() {
            if (TextUtils.isEmpty(mBookmarkTimeLabelString)) {
                return "";
            }
            return mBookmarkTimeLabelString;
        }

        public String getSpeakerLabelString() {
            if (TextUtils.isEmpty(mSpeakerLabelString)) {
                return "";
            }
            return mSpeakerLabelString;
        }

        public String getLocationLabelString() {
            if (TextUtils.isEmpty(mLocationLabelString)) {
                return "";
            }
            return mLocationLabelString;
        }
    }


}
