/*
 * A compound view that works as a single-choice selector over four inflated buttons, for day,
 * week, month and year. Each button carries an Integer tag and shares this view as its click
 * listener. A click passes the tag to updateButtonsState, which records it and activates only the
 * matching button. The day button is selected in the constructor, so getCurrentTag returns a value
 * right after construction.
 */
package com.dorbefen.hktdcfair.feature.productDIY.producteditutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorbefen.dorbefen_fair.R;

public class DORBEFENFairProductEditLeadTimeCheckerView extends LinearLayout implements View.OnClickListener
{
    //region Static Fields
    static public final Integer BUTTON_TAG_DAY      = 1;
    static public final Integer BUTTON_TAG_WEEK     = 2;
    static public final Integer BUTTON_TAG_MONTH    = 3;
    static public final Integer BUTTON_TAG_YEAR     = 4;
    //endregion

    public DORBEFENFairProductEditLeadTimeCheckerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_hktdcfair_product_edit_leadtime_checker, this);

        mDayButton      = (Button)this.findViewById(R.id.hktdcfair_product_editing_leadtime_day_check_button);
        mWeekButton     = (Button)this.findViewById(R.id.hktdcfair_product_editing_leadtime_week_check_button);
        mMonthButton    = (Button)this.findViewById(R.id.hktdcfair_product_editing_leadtime_month_check_button);
        mYearButton     = (Button)this.findViewById(R.id.hktdcfair_product_editing_leadtime_year_check_button);

        mDayButton.setTag(BUTTON_TAG_DAY);
        mWeekButton.setTag(BUTTON_TAG_WEEK);
        mMonthButton.setTag(BUTTON_TAG_MONTH);
        mYearButton.setTag(BUTTON_TAG_YEAR);

        mDayButton.setOnClickListener(this);
        mWeekButton.setOnClickListener(this);
        mMonthButton.setOnClickListener(this);
        mYearButton.setOnClickListener(this);

        // Selects day at creation, so mCurrentTag is set before any click happens.
        updateButtonsState(BUTTON_TAG_DAY);
    }

    //region Inherited Methods
    @Override
    public void onClick(View v)
    {
        // The tag is the Integer set in the constructor, so it is always one of the four
        // BUTTON_TAG values.
        final Integer buttonId = (Integer) v.getTag();

        updateButtonsState(buttonId);
    }
    //endregion

    //region Button State Update Method
    private void updateButtonsState(final Integer buttonTag)
    {
        mCurrentTag = buttonTag;

        // equals compares boxed Integer values rather than references. A tag matching none of the
        // four would leave every button deactivated.
        mDayButton.setActivated(mCurrentTag.equals(BUTTON_TAG_DAY));
        mWeekButton.setActivated(mCurrentTag.equals(BUTTON_TAG_WEEK));
        mMonthButton.setActivated(mCurrentTag.equals(BUTTON_TAG_MONTH));
        mYearButton.setActivated(mCurrentTag.equals(BUTTON_TAG_YEAR));
    }
    //endregion

    //region Getter Methods
    public Integer getCurrentTag()
    {
        return mCurrentTag;
    }
    //endregion

    //region Fields
    private Button mDayButton;
    private Button mWeekButton;
    private Button mMonthButton;
    private Button mYearButton;

    /**
     * Holds the last selected tag; getCurrentTag reports it.
     */
    private Integer mCurrentTag;
    //endregion
}
