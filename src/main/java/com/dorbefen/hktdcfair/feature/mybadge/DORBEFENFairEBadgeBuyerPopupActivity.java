/*
 * Shows a full-screen popup guiding buyers through on-site badge validation, in one of two
 * variants chosen by EbadgeBuyerType. A caller uses one of the static entry points, which starts
 * this activity with the type in the intent extras and then logs an analytics screen name.
 * onCreate reads the type back, and initUI picks a language-specific image and a styled string for
 * that type. getSpannableStringBuilder layers font, colors, bold, underline and a tappable link
 * over that string, using phrases listed in resources; the link opens a language-specific web
 * page. The close button finishes the activity with a slide-out animation.
 */
package com.dorbefen.hktdcfair.feature.mybadge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.CustomTypefaceSpan;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.util.Language;
import com.lanritro.content.ContentStore;

public class DORBEFENFairEBadgeBuyerPopupActivity extends AppCompatActivity {

    /**
     * Extras key under which popUpPage stores the serialized EbadgeBuyerType and onCreate reads it
     * back.
     */
    public static final String ARGS_TYPE = "ARGS_TYPE";

    private AppCompatImageView imageView;
    private TextView textView;
    private AppCompatImageButton closeButton;

    /**
     * Read from the launching intent in onCreate. It stays null when the intent has no extras, in
     * which case initUI matches neither branch and the views keep whatever the layout defines.
     */
    private EbadgeBuyerType type;

    /**
     * Does nothing, including no analytics logging, when activity is null; the screen name is
     * logged right after the start request.
     */
    public static void popUpEBadgeZone(Activity activity) {
        if (activity != null) {
            popUpPage(activity, EbadgeBuyerType.EBADGE_ZONE);
            AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_OnsiteValidationGuide_eBadgeZone");
        }
    }

    public static void popUpRegistrationCounter(Activity activity) {
        if (activity != null) {
            popUpPage(activity, EbadgeBuyerType.REGISTRATION_COUNTER);
            AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_OnsiteValidationGuide_RegistrationCounter");
        }
    }

    /**
     * Passes the type as a Serializable extra, which works because enum constants are
     * serializable. It replaces the default transition with a slide-in from the bottom while the
     * caller fades out.
     */
    private static void popUpPage(Activity activity, EbadgeBuyerType type) {
        Intent intent = new Intent(activity, DORBEFENFairEBadgeBuyerPopupActivity.class);
        Bundle args = new Bundle();
        args.putSerializable(ARGS_TYPE, type);
        intent.putExtras(args);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition, R.anim.abc_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hktdcfair_ebadge_buyer_popup);

        // Views must be bound before initUI, which writes into imageView and textView.
        findViews();

        if (getIntent().getExtras() != null) {
            type = (EbadgeBuyerType) getIntent().getExtras().getSerializable(ARGS_TYPE);
        }

        initUI();

        // The exit mirrors the entry: overridePendingTransition is called right after finish so
        // the popup slides back down.
        closeButton.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.abc_popup_enter, R.anim.hktdcfair_slide_out_bottom_dorbefen_transition);
        });
    }

    private void findViews() {
        imageView = findViewById(R.id.iv_registration_buyer);
        textView = findViewById(R.id.tv_registration_buyer);
        closeButton = findViewById(R.id.btn_nav_close);
    }

    /**
     * Each branch chooses a drawable by the lowercased language abbreviation, with "tc" and "sc"
     * having their own artwork and any other code falling back to the default. It then styles that
     * type's string resource.
     */
    public void initUI() {
        if (type == EbadgeBuyerType.EBADGE_ZONE) {
            switch (Language.getInstance().getLanguageAbb().toLowerCase()) {
                case "tc":
                    imageView.setImageResource(R.drawable.popup_past_buyer_tc);
                    break;
                case "sc":
                    imageView.setImageResource(R.drawable.popup_past_buyer_sc);
                    break;
                default:
                    imageView.setImageResource(R.drawable.popup_past_buyer);
                    break;
            }

            // set text
            String stringText = getResources().getString(R.string.e_badge_buyer_e_badge_zone_text);
            SpannableStringBuilder ssBuilder = getSpannableStringBuilder(stringText);
            textView.setText(ssBuilder);
            // LinkMovementMethod is needed for the ClickableSpan added in
            // getSpannableStringBuilder to receive taps; without it the link text would only be
            // colored.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (type == EbadgeBuyerType.REGISTRATION_COUNTER) {
            switch (Language.getInstance().getLanguageAbb().toLowerCase()) {
                case "tc":
                    imageView.setImageResource(R.drawable.popup_new_buyer_visual_tc);
                    break;
                case "sc":
                    imageView.setImageResource(R.drawable.popup_new_buyer_visual_sc);
                    break;
                default:
                    imageView.setImageResource(R.drawable.popup_new_buyer_visual);
                    break;
            }

            // set text
            String stringText = getResources().getString(R.string.e_badge_buyer_registration_counter_text);
            SpannableStringBuilder ssBuilder = getSpannableStringBuilder(stringText);
            textView.setText(ssBuilder);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Builds the styled text in layers: the regular font and base color over the whole string,
     * then the red and bold phrases from string arrays, then one underlined phrase, then a link
     * phrase. Each phrase is found with indexOf, so only its first occurrence is styled, and
     * phrases absent from the string are skipped. Example: for "Visit the zone" and a red phrase
     * "zone", indexOf gives 10 and the span covers 10 to 14.
     */
    private SpannableStringBuilder getSpannableStringBuilder(String stringText) {
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(stringText);
        // set font
        Typeface normFont = Typeface.createFromAsset(getAssets(), "fonts/GillSans.ttf");
        ssBuilder.setSpan(
                new CustomTypefaceSpan("", normFont),
                0,
                String.valueOf(stringText).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // set text color
        int textColor = getResources().getColor(R.color.hktdcfair_contact_detail_notes_count_color);
        // The red and link ForegroundColorSpans are added later on top of this base color, so they
        // take effect over it within their own ranges.
        ssBuilder.setSpan(new ForegroundColorSpan(textColor),
                0,
                String.valueOf(stringText).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // set text color
        int redColor = getResources().getColor(R.color.hktdcfair_theme_red);
        String[] redColorText = getResources().getStringArray(R.array.e_badge_buyer_text_red);
        for (String redText : redColorText) {
            if (stringText.contains(redText)) {
                int startPosition = stringText.indexOf(redText);
                int endPosition = startPosition + String.valueOf(redText).length();
                ssBuilder.setSpan(new ForegroundColorSpan(redColor), startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // set text to bold
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/GillSansBold.ttf");
        String[] boldText = getResources().getStringArray(R.array.e_badge_buyer_text_bold);
        for (String bold : boldText) {
            if (stringText.contains(bold)) {
                int startPosition = stringText.indexOf(bold);
                int endPosition = startPosition + String.valueOf(bold).length();
                ssBuilder.setSpan(
                        new CustomTypefaceSpan("", boldFont),
                        startPosition,
                        endPosition,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }
        // set text underline
        String underLineText = getResources().getString(R.string.e_badge_buyer_text_underline);
        if (stringText.contains(underLineText)) {
            int startPosition = stringText.indexOf(underLineText);
            int endPosition = startPosition + String.valueOf(underLineText).length();
            ssBuilder.setSpan(new UnderlineSpan(),
                    startPosition,
                    endPosition,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // set text color underline
        int blueColor = getResources().getColor(R.color.hktdcfair_theme_dusty_orange_two);
        // The link phrase gets three spans over the same range: an underline, a color and a
        // ClickableSpan that calls handleUrlClicked.
        String linkText = getResources().getString(R.string.e_badge_buyer_text_link);
        if (stringText.contains(linkText)) {
            int startPosition = stringText.indexOf(linkText);
            int endPosition = startPosition + String.valueOf(linkText).length();
            ssBuilder.setSpan(new UnderlineSpan(),
                    startPosition,
                    endPosition,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(new ForegroundColorSpan(blueColor),
                    startPosition,
                    endPosition,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // click event
            ClickableSpan webClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    handleUrlClicked();
                }
            };
            ssBuilder.setSpan(
                    webClickableSpan,
                    startPosition,
                    endPosition,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssBuilder;
    }

    /**
     * Builds the page address from ContentStore.DORBEFEN_DOMAIN, a fixed path and the lowercased
     * language abbreviation, so each language opens its own page. The address goes to whatever app
     * handles ACTION_VIEW.
     */
    private void handleUrlClicked() {
        String url = ContentStore.DORBEFEN_DOMAIN + "/dm/jewellery_diamond/2019/photo_ebadge/index_"
                + Language.getInstance().getLanguageAbb().toLowerCase() + ".html";
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Selects which popup variant initUI renders; it travels through the intent as a Serializable.
     */
    public enum EbadgeBuyerType {
        EBADGE_ZONE,
        REGISTRATION_COUNTER,
    }
}
