/*
 * A checkbox row for the category dialog. It inflates the item layout into itself, shows a name
 * and a tick image, and flips its checked state when the row is tapped. The dialog reads isCheck
 * on each row when the user submits, and calls isBottom on the last row to hide its divider.
 */
package com.lanritro.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;

public class CategoryRecommendationItem extends LinearLayout implements View.OnClickListener
{

  private boolean mIsCheck = false;
  private TextView mNameTextView;
  private ImageView mCheckImageView;
  private LinearLayout bottomLine;

  public CategoryRecommendationItem(Context context)
  {
    super(context);
    init(context);
    // Every constructor runs init first, because setName and setCheck use the views that init
    // looks up.
    setName("");
    setCheck(false);
  }

  public CategoryRecommendationItem(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
    setName("");
    setCheck(false);
  }

  public CategoryRecommendationItem(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context);
    setName("");
    setCheck(false);
  }

  public CategoryRecommendationItem(Context context, String name, boolean isCheck)
  {
    super(context);
    init(context);
    setName(name);
    setCheck(isCheck);
  }

  public void init(Context context)
  {
    LinearLayout view = (LinearLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.category_recommendation_item, null);
    mNameTextView = (TextView)view.findViewById(R.id.category_recommendation_item_name);
    mCheckImageView = (ImageView)view.findViewById(R.id.category_recommendation_tick);
    this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    // The listener sits on the inflated child, which fills this layout, so a tap anywhere on the
    // row reaches onClick.
    view.setOnClickListener(this);
    bottomLine = (LinearLayout)view.findViewById(R.id.category_recommendation_item_line);

  }

  public void setName(String name)
  {
    mNameTextView.setText(name);
  }

  public boolean isCheck()
  {
    return mIsCheck;
  }

  /**
   * Stores the state and swaps the tick image to match, so the image follows mIsCheck after every
   * call.
   */
  public void setCheck(boolean isCheck)
  {
    mIsCheck = isCheck;
    if (mIsCheck)
    {
      mCheckImageView.setImageDrawable(getResources().getDrawable(R.drawable.hktdcfair_listview_edit_checkbox_checked));
    }
    else
    {
      mCheckImageView.setImageDrawable(getResources().getDrawable(R.drawable.hktdcfair_listview_edit_checkbox_unchecked));
    }
  }

  public void isBottom()
  {
    // INVISIBLE keeps the line's space in the layout, so the last row stays the same height as the
    // others.
    bottomLine.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onClick(View v)
  {
    mIsCheck = !mIsCheck;
    setCheck(mIsCheck);
  }
}
