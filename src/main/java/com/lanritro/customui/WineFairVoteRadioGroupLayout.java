/*
 * Builds a titled block of five radio buttons from a layout and keeps them as a single-choice
 * group with one listener per button instead of a RadioGroup. Callers set the title with
 * initRadioTextView, preselect an answer with setRadioButtonToggle and read it back with
 * getRadioButtonSelection. Both of those use 1-based positions, where 0 means no answer.
 */
package com.lanritro.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;

import java.util.ArrayList;

public class WineFairVoteRadioGroupLayout extends RelativeLayout {
    private RelativeLayout mView;
    private TextView mTextTitle;
    /**
     * Holds r1 to r5 in that order, so a button's list index plus one is the position that
     * setRadioButtonToggle takes and getRadioButtonSelection returns.
     */
    private ArrayList<RadioButton> mRadioButtonArrayList;

    public WineFairVoteRadioGroupLayout(Context context) {
        super(context);
        init(context);
    }

    public WineFairVoteRadioGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WineFairVoteRadioGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // Inflated without a parent; it is attached as this layout's only child at the end of
        // init, after the title and buttons are looked up in it.
        mView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.wine_fair_vote_radio_group_layout, null);
        mTextTitle = (TextView) mView.findViewById(R.id.wine_fair_vote_radio_title);

        mRadioButtonArrayList = new ArrayList<RadioButton>();
        mRadioButtonArrayList.add((RadioButton) mView.findViewById(R.id.r1));
        mRadioButtonArrayList.add((RadioButton) mView.findViewById(R.id.r2));
        mRadioButtonArrayList.add((RadioButton) mView.findViewById(R.id.r3));
        mRadioButtonArrayList.add((RadioButton) mView.findViewById(R.id.r4));
        mRadioButtonArrayList.add((RadioButton) mView.findViewById(R.id.r5));

        // keep at most one button checked across the group
        for (int radioIndex = 0; radioIndex < mRadioButtonArrayList.size(); radioIndex++) {
            // Every change clears all five buttons and then puts the firing button back to the
            // state it was just given. After this, a newly checked button is the only checked one
            // in the group.
            mRadioButtonArrayList.get(radioIndex).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    uncheckAllRadioButton();
                    buttonView.setChecked(isChecked);
                }
            });
        }

        addView(mView);
    }

    private void uncheckAllRadioButton(){
        for (int radioIndex = 0; radioIndex < mRadioButtonArrayList.size(); radioIndex++) {
            mRadioButtonArrayList.get(radioIndex).setChecked(false);
        }
    }

    public void initRadioTextView(String contentTitle) {
        mTextTitle.setText(contentTitle);
    }

    public void initRadioTextView(int contentTitleId) {
        mTextTitle.setText(contentTitleId);
    }

    /**
     * Takes a 1-based position, so 1 checks r1 and 5 checks r5. A value of 0 returns at once, and
     * any value above 5 fails the size check and changes nothing. Checking a button fires its
     * listener, which unchecks the other four.
     */
    public void setRadioButtonToggle(int selected) {
        if(selected == 0){
            return;
        }
        if (mRadioButtonArrayList.size() > (selected - 1)) {
            mRadioButtonArrayList.get(selected - 1).setChecked(true);
        }
    }

    public int getRadioButtonSelection() {
        int selectedButton = 0;
        for (int radioIndex = 0; radioIndex < mRadioButtonArrayList.size(); radioIndex++) {
            // Adds index plus one for each checked button. With only r3 checked the result is 3,
            // and with none checked it is 0.
            selectedButton += mRadioButtonArrayList.get(radioIndex).isChecked() ? radioIndex + 1 : 0;
        }
        return selectedButton;
    }
}
