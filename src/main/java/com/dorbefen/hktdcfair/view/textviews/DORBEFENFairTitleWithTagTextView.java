package com.dorbefen.hktdcfair.view.textviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;

/**
 * Custom textview for displaying a title text with 2 tag images (SOZ & note images)
 */
public class DORBEFENFairTitleWithTagTextView extends RelativeLayout{

    /** ImageView for showing the SOZ tag */
    private ImageView mSozTagImageView;

    /** ImageView for showing the note tag */
    private ImageView mNoteTagImageView;

    /** Textview for showing the title text. */
    private TextView mTitleTextView;


    public DORBEFENFairTitleWithTagTextView(Context context) {
        super(context);
        initialiseView(context);
    }

    public DORBEFENFairTitleWithTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialiseView(context);
    }

    public DORBEFENFairTitleWithTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialiseView(context);
    }

    public DORBEFENFairTitleWithTagTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialiseView(context);
    }

    //inflate the layout from xml layout properties.
    private void initialiseView(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children directly to this RelativeLayout,
        // with no extra wrapper layer.
        inflater.inflate(R.layout.textview_hktdcfair_title_with_tag, this);
        mTitleTextView = (TextView) findViewById(R.id.hktdcfair_title_with_tag_textview_title);
        mSozTagImageView = (ImageView) findViewById(R.id.hktdcfair_title_with_tag_textview_soz_tag);
        mNoteTagImageView = (ImageView) findViewById(R.id.hktdcfair_title_with_tag_textview_note_tag);
    }

    /**
     * Child views are looked up in the constructors and again here once this view has finished
     * inflating, so setTitleAndTagVisibility can be called on views created in code or from xml.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleTextView = (TextView) findViewById(R.id.hktdcfair_title_with_tag_textview_title);
        mSozTagImageView = (ImageView) findViewById(R.id.hktdcfair_title_with_tag_textview_soz_tag);
        mNoteTagImageView = (ImageView) findViewById(R.id.hktdcfair_title_with_tag_textview_note_tag);
    }

    /**
     * Update the ImageViews visibility and the corresponding title text.
     * @param title The title text to be displayed.
     * @param displaySOZTag Determine if the SOZ image is shown or not
     * @param displayNoteTag Determine if the Note image is shown or not.
     */
    public void setTitleAndTagVisibility(String title, boolean displaySOZTag, boolean displayNoteTag){
        mSozTagImageView.setVisibility(displaySOZTag ? View.VISIBLE : View.GONE);
        mNoteTagImageView.setVisibility(displayNoteTag ? View.VISIBLE : View.GONE);

        // Right padding grows with the number of visible tags: 80dp for both, 50dp for one, none
        // for neither. The dp values are converted to pixels first.
        if (displaySOZTag && displayNoteTag) {
            mTitleTextView.setPadding(0, 0, DORBEFENFairUIUtils.getPxFromDp(getContext(), 80), 0);
        } else if (!displaySOZTag && !displayNoteTag) {
            mTitleTextView.setPadding(0, 0, 0, 0);
        } else{
            mTitleTextView.setPadding(0, 0, DORBEFENFairUIUtils.getPxFromDp(getContext(), 50), 0);
        }
        mTitleTextView.setText(title);
    }

    public void setMaxLines(int maxLines){
        // Does nothing if the title view was not found.
        if(mTitleTextView!=null){
            mTitleTextView.setMaxLines(maxLines);
            mTitleTextView.setSingleLine(maxLines == 1);
        }
    }

}
