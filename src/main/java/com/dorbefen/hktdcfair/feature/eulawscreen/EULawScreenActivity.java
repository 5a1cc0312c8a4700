/*
 * Shows the EU agreement text and lets the user switch among three language versions in place. The
 * screen opens in one of two modes, chosen by the extra that popUpEUScreen or slideEUScreen sets.
 * Popup mode hides the close button, shows the bottom bar with the accept button and ignores the
 * back key, so the only way out is to accept. Accepting records acceptance through the EU law
 * helper, finishes the screen and, when no user is logged in, opens the login dialog. Slide mode
 * shows the close button, hides the bottom bar and lets back close the screen with a reverse
 * slide.
 */
package com.dorbefen.hktdcfair.feature.eulawscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.utils.DORBEFENFairEULawHelper;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Language;

public class EULawScreenActivity extends AppCompatActivity {

  private Context mContext;

  private Handler mHandler;
  private Runnable mRunnable;

  private ImageButton mEULawNavCloseButton;
  private TextView mEULawContentTextView;
  private Button mAcceptButton;
  private TextView mEnLanguageTextView;
  private TextView mTwLanguageTextView;
  private TextView mCnLanguageTextView;
  private TextView mEULawTitleTextView;
  private LinearLayout mEULawBottomLayout;

  private int mRequestCode;

  /**
   * Each request code doubles as a mode flag. Both starters pass the same value as the extra and
   * as the request code, so the caller's result handling can tell the two modes apart.
   */
  public static final int EU_LAW_SCREEN_POPUP_CODE = 10615;
  public static final int EU_LAW_SCREEN_SLIDE_CODE = 10616;
  public static final String REQUEST_CODE_KEY = "REQUEST_CODE";

  private Activity mActivity;
  public static void popUpEUScreen(Activity activity) {
    if (activity != null) {
      Intent euLawIntent = new Intent(activity, EULawScreenActivity.class);
      euLawIntent.putExtra(REQUEST_CODE_KEY, EU_LAW_SCREEN_POPUP_CODE);
      activity.startActivityForResult(euLawIntent, EU_LAW_SCREEN_POPUP_CODE);
      // The transition is applied on the caller right after starting, so this screen slides up
      // from the bottom.
      activity.overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition, R.anim.abc_fade_out);
    }
  }

  public static void slideEUScreen(Activity activity) {
    if (activity != null) {
      Intent euLawIntent = new Intent(activity, EULawScreenActivity.class);
      euLawIntent.putExtra(REQUEST_CODE_KEY, EU_LAW_SCREEN_SLIDE_CODE);
      activity.startActivityForResult(euLawIntent, EU_LAW_SCREEN_SLIDE_CODE);
      activity.overridePendingTransition(R.anim.hktdcfair_slide_in_right_dorbefen_transition, R.anim.hktdcfair_slide_out_left_dorbefen_transition);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_eulaw_screen);
    mContext = this;

    mEULawNavCloseButton = (ImageButton) findViewById(R.id.hktdcfair_eu_law_navbar_back_button);
    mEULawNavCloseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    mEULawBottomLayout = (LinearLayout) findViewById(R.id.hktdcfair_eu_law_bottom);
    mEULawContentTextView = (TextView) findViewById(R.id.eu_law_content);
    mAcceptButton = (Button) findViewById(R.id.eu_law_accept_button);
    mEULawTitleTextView = (TextView) findViewById(R.id.eu_law_title);
    // This runs before the language views are looked up because it only touches the title, content
    // and accept button, all assigned just above. The starting language comes from the shared
    // Language setting.
    updateScreenContent(Language.getInstance().getLanguage());

    mEnLanguageTextView = (TextView) findViewById(R.id.en_language);
    mEnLanguageTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping a language changes only this screen's text; the shared Language setting is not
        // changed here.
        updateScreenContent(0);
      }
    });
    mTwLanguageTextView = (TextView) findViewById(R.id.tw_language);
    mTwLanguageTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        updateScreenContent(1);
      }
    });
    mCnLanguageTextView = (TextView) findViewById(R.id.cn_language);
    mCnLanguageTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        updateScreenContent(2);
      }
    });

    // mActivity is captured because inside the click listener "this" refers to the listener, not
    // the activity.
    mActivity = this;

    mAcceptButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Acceptance is stored before finishing. The login dialog is then started from this
        // finishing activity only when no user is logged in.
        DORBEFENFairEULawHelper.getHelper(getBaseContext()).acceptEULaw();
        finish();
        if(!DORBEFENFairUserAccountHelper.getInstance(mContext).isLogin()){
          DORBEFENFairLoginPopUpActivity.popUpLoginDialog(mActivity, true);
        }
      }
    });

    AnalyticLogger.gaOpenScreenWithScreenName("EUAgreement");

    // A missing extra defaults to popup mode. An unknown value matches neither case and keeps the
    // layout's own visibility.
    mRequestCode = getIntent().getIntExtra(REQUEST_CODE_KEY, EU_LAW_SCREEN_POPUP_CODE);
    switch (mRequestCode) {
      case EU_LAW_SCREEN_POPUP_CODE:
        mEULawNavCloseButton.setVisibility(View.GONE);
        mEULawBottomLayout.setVisibility(View.VISIBLE);
        break;
      case EU_LAW_SCREEN_SLIDE_CODE:
        mEULawNavCloseButton.setVisibility(View.VISIBLE);
        mEULawBottomLayout.setVisibility(View.GONE);
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // Only slide mode lets back close the screen; popup mode and any other code ignore it.
    switch (mRequestCode) {
      case EU_LAW_SCREEN_POPUP_CODE:
        break;
      case EU_LAW_SCREEN_SLIDE_CODE:
        super.onBackPressed();
        overridePendingTransition(R.anim.hktdcfair_slide_in_left_dorbefen_transition, R.anim.hktdcfair_slide_out_right_dorbefen_transition);
        break;
    }
  }

  private void updateScreenContent(int languageCode) {
    // languageCode indexes the three ContentStore string arrays directly, so it must be a valid
    // index for all of them; the language taps pass 0, 1 and 2.
    mEULawTitleTextView.setText(ContentStore.string_hktdcfair_eu_law_title_text[languageCode]);
    mEULawContentTextView.setText(ContentStore.string_hktdcfair_eu_law_content_text[languageCode]);
    mAcceptButton.setText(ContentStore.string_hktdcfair_eu_law_accept_button_text[languageCode]);
  }
}
