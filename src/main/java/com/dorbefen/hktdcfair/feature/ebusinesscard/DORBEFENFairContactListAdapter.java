/*
 * Lists saved contacts, grouping them under month headers when the caller asks for titles. Each
 * row shows a full name, company and avatar. A header appears on the first row and on any row
 * whose year-month group differs from the row before it. That only groups correctly if the data
 * source is already sorted by that group. Header text is formatted for the current app language by
 * setFormatTime.
 */
package com.dorbefen.hktdcfair.feature.ebusinesscard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairUserContactProfileInfoBean;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.dorbefen.hktdcfair.view.imageviews.DORBEFENFairProfileImageView;

import java.util.List;

public class DORBEFENFairContactListAdapter extends ArrayAdapter<DORBEFENFairUserContactProfileInfoBean> {
    private int mListCellResourceId;

    private Context mContext;
    /**
     * When false, setFormatTime never shows a header, so the list is flat.
     */
    private boolean needShowTitle = false;
    public DORBEFENFairContactListAdapter(
            Context context,
            int resourceId,
            List<DORBEFENFairUserContactProfileInfoBean> dataSource, boolean needShowTitle) {
        super(context, resourceId, dataSource);

        mListCellResourceId = resourceId;
        mContext = context;


        this.needShowTitle = needShowTitle;
    }

    @Override
    public View getView(final int position, View cvView, ViewGroup parent) {

        // Rows are recycled, so the background and separator are reset on every bind before being
        // chosen again.
        if (cvView == null) {
            cvView = LayoutInflater.from(mContext).inflate(mListCellResourceId, null);
        }

        LinearLayout dorbefenImageTextLayout = (LinearLayout) cvView.findViewById(R.id.hktdcfair_image_text_layout);
        DORBEFENFairProfileImageView profileImageView = (DORBEFENFairProfileImageView) cvView.findViewById(R.id.htkdcfair_contact_photo_image);
        TextView separator = (TextView) cvView.findViewById(R.id.hktdcfair_contactlist_separator);
        TextView contactNameTextView = (TextView) cvView.findViewById(R.id.hktdcfair_contact_name);
        TextView contactContentTextView = (TextView) cvView.findViewById(R.id.hktdcfair_contact_company_name);

        dorbefenImageTextLayout.setBackgroundColor(getContext().getResources().getColor(R.color.hktdcfair_white));
        DORBEFENFairUserContactProfileInfoBean dorbefenUserContactProfileInfoViewBeanCur = getItem(position);
        // Hidden by default, so a recycled row never keeps a header that belonged to another
        // position.
        separator.setVisibility(View.GONE);
        // The first row always starts a group, so it gets a header whenever titles are enabled and
        // it has a group value.
        if (position == 0)
            setFormatTime(dorbefenUserContactProfileInfoViewBeanCur.getGroupYearToMonth(), separator);
        if (position > 0) {
            DORBEFENFairUserContactProfileInfoBean dorbefenUserContactProfileInfoViewBeanPre = getItem(position - 1);
            // Compares with the previous row only: with groups A, A, B, rows 0 and 2 get headers
            // and row 1 does not. A null group on the current row would throw here.
            if (!(dorbefenUserContactProfileInfoViewBeanCur.getGroupYearToMonth().equals(dorbefenUserContactProfileInfoViewBeanPre.getGroupYearToMonth())))
                setFormatTime(dorbefenUserContactProfileInfoViewBeanCur.getGroupYearToMonth(), separator);

        }


        // A tab separates first and last name in the single name field.
        contactNameTextView.setText(dorbefenUserContactProfileInfoViewBeanCur.getFirstName() + "\t" + dorbefenUserContactProfileInfoViewBeanCur.getLastName());
        contactContentTextView.setText(dorbefenUserContactProfileInfoViewBeanCur.getCompany());
        // The first name is passed as the default name, presumably for when no avatar is
        // available.
        profileImageView.setDefaultName(dorbefenUserContactProfileInfoViewBeanCur.getFirstName());
        profileImageView.setProfileAvatar(dorbefenUserContactProfileInfoViewBeanCur.getAvatar());
        return cvView;
    }

    /**
     * Expects time in yyyy-MM form. A null time leaves the separator hidden, and so does
     * needShowTitle being false. Any language other than English gets the year-then-month pattern
     * with Chinese unit characters. English gets the abbreviated month name followed by the year.
     */
    private void setFormatTime(String time, TextView separator) {
        String timeTitle = "";
        if (time != null && needShowTitle) {

            int languageCode = DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode();
            if (languageCode != DORBEFENFairLanguageSettingHelper.EN_CODE)
                timeTitle = DORBEFENFairTimeFormatUtils.dateChangeFormat(time, "yyyy-MM", "yyyy年M月");
           else
                timeTitle = DORBEFENFairTimeFormatUtils.dateChangeFormat(time, "yyyy-MM", "MMM yyyy");

            separator.setText(timeTitle);

            separator.setVisibility(View.VISIBLE);
        }

    }



}
