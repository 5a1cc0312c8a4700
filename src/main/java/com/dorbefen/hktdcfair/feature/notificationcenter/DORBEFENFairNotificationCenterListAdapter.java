/*
 * Lists notification-center entries, each held as a Bundle, and reacts when one is tapped. getView
 * reuses each row's ViewHolder through the view tag and fills it with updateData. A tap marks an
 * unread entry read through the notification-center helper and flips the Bundle's "isRead" flag so
 * the unread badge hides at once. It then sends two analytics events named after the row's
 * displayed text and hands the Bundle to the registered NotificationClickListener, if one is set.
 */
package com.dorbefen.hktdcfair.feature.notificationcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.pushnotification.DORBEFENFairPushNotificationData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.notificationcenter.DORBEFENFairNotificationCenterHelper;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;
import com.lanritro.helper.TealiumEventSender;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DORBEFENFairNotificationCenterListAdapter extends ArrayAdapter<Bundle> {

    private NotificationClickListener notificationClickListener;

    public DORBEFENFairNotificationCenterListAdapter(Context context) {
        super(context, 0, new ArrayList<Bundle>());
    }

    protected View inflateCellView() {
        return View.inflate(getContext(), R.layout.listcell_hktdcfair_notification_center_list, null);
    }

    void setNotificationClickListener(NotificationClickListener notificationClickListener) {
        this.notificationClickListener = notificationClickListener;
    }

    /**
     * The click listener is re-attached on every bind, so a recycled row always acts on the Bundle
     * it currently shows, not on the one it was first built for.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Bundle data = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {

            convertView = inflateCellView();
            viewHolder = new ViewHolder(getContext(), convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.updateData(data);

        final ViewHolder finalViewHolder = viewHolder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DORBEFENFairUIUtils.avoidDoubleClicks(v, 3000);

                // The helper is called only on the first read; later taps skip it. The in-memory
                // flag is still set below, so the badge stays hidden without reloading the list.
                if (!data.getBoolean("isRead")) {
                    DORBEFENFairNotificationCenterHelper
                            .getInstance(getContext())
                            .markNotificationRead(data.getString("id"));
                }
                data.putBoolean("isRead", true);
                // Re-binding here hides the badge. It also ensures getMessage returns the text of
                // this Bundle, which both analytics calls below use as the event name.
                finalViewHolder.updateData(data);
                DORBEFENFairAnalyticsUtils.sendClickEventOnNC(finalViewHolder.getMessage());

                TealiumEventSender tealiumEventSender = new TealiumEventSender(getContext());
                String name = finalViewHolder.getMessage();
                tealiumEventSender.addExtraData(TealiumEventSender.getTypeMap("NotificationCentre",
		                                                              "click"));
                tealiumEventSender.addExtraData(
                        TealiumEventSender.getTrackDataWithEventNames("Read",
		                                                              name,
		                                                              "Read",
		                                                              name));

	            tealiumEventSender.sendTrackData("mpapp_click");

                // The listener is optional; with none set, a tap still marks the entry read and
                // sends analytics.
                if (notificationClickListener != null) {
                    notificationClickListener
                            .onNotificationClick(data);
                }
            }
        });

        return convertView;
    }

    public static class ViewHolder extends DORBEFENFairCellViewHolder<Bundle> {

        private LinearLayout statusBadge;
        private ImageView notificationImage;
        private TextView message;
        private ImageView arrowImage;
        private TextView createdDate;

        public ViewHolder(Context context, View itemView) {
            super(itemView, context);
        }

        @Override
        public void findViews(View rootView) {
            statusBadge = (LinearLayout) rootView.findViewById(R.id.nc_badge);
            notificationImage = (ImageView) rootView.findViewById(R.id.nc_image);
            message = (TextView) rootView.findViewById(R.id.nc_message);
            arrowImage = (ImageView) rootView.findViewById(R.id.nc_arrow);
            createdDate = (TextView) rootView.findViewById(R.id.nc_date);

        }

        /**
         * Every view is set on each call, in both branches, so a recycled row never keeps the
         * image, arrow or badge of an earlier entry.
         */
        @Override
        public void updateData(Bundle data) {

            // A missing "isRead" key counts as unread, so the badge shows.
            int visibility = data.getBoolean("isRead", false) ? View.GONE : View.VISIBLE;
            statusBadge.setVisibility(visibility);

            if (data.getString("thumbImg", "").length() > 0) {
                notificationImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(data.getString("thumbImg", ""),
                                                       notificationImage);
            } else {
                notificationImage.setVisibility(View.GONE);
            }

            // For PUSH_TYPE "2", PUSH_ARGS_EXTRA is parsed as JSON and PUSH_ARGS_CONTENT is stored
            // as its message before display. If parsing yields no object, a single space is shown
            // instead of leaving the previous row's text.
            if (data.getString("PUSH_TYPE", "").equalsIgnoreCase("2")) {

                String title = data.getString("PUSH_ARGS_CONTENT");
                String article = data.getString("PUSH_ARGS_EXTRA");
                Gson gson = new Gson();
                DORBEFENFairPushNotificationData articleInfo = gson.fromJson(article, DORBEFENFairPushNotificationData.class);
                if (articleInfo != null) {
                    articleInfo.setMessage(title);
                    message.setText(articleInfo.getMessage());
                } else {
                    message.setText(" ");
                }

            } else {
                message.setText(data.getString("PUSH_ARGS_CONTENT", ""));
            }

            // Only PUSH_TYPE "3" hides the arrow; every other type, including a missing one, shows
            // it.
            if (data.getString("PUSH_TYPE", "").equalsIgnoreCase("3")) {
                arrowImage.setVisibility(View.GONE);
            } else {
                arrowImage.setVisibility(View.VISIBLE);
            }

            // Only the part before the first space is formatted, which drops any time part. An
            // empty or missing value splits into one empty string, so index 0 always exists.
            String[] dateStrings = data.getString("createdTime", "").split(" ");
            createdDate.setText(DORBEFENFairTimeFormatUtils.dateFormatSecondTimes(dateStrings[0]));

        }

        /**
         * Returns whatever text updateData last put on screen, including the single space, not the
         * raw Bundle content.
         */
        public String getMessage() {

            return message.getText().toString();
        }
    }

    public interface NotificationClickListener {

        void onNotificationClick(Bundle data);
    }
}
