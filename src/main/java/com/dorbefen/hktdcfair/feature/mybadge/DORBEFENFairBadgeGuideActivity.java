/*
 * Shows a full-screen guide for one of two eBadge validation routes, with a language-specific
 * picture and a styled explanatory text. Callers use the static popUp methods, which start this
 * activity with the route stored as a serializable extra, slide it in from the bottom and record a
 * screen view with two analytics loggers. onCreate binds the views and reads the route back from
 * the extras before running initUI, which needs both. getSpannableStringBuilder builds the text
 * from resource strings, and one phrase in it becomes a link that opens a language-specific web
 * page.
 */
package com.dorbefen.hktdcfair.feature.mybadge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.lanritro.helper.TealiumScreenSender;
import com.lanritro.content.ContentStore;

public class DORBEFENFairBadgeGuideActivity extends AppCompatActivity {


    /**
     * Selects which content initUI shows; it travels between activities as a Serializable extra
     * under ARGS_TYPE.
     */
    public enum EbadgeBuyerType {
        EBADGE_ZONE,
        REGISTRATION_COUNTER
    }
    public static final String ARGS_TYPE = "ARGS_TYPE";

    /**
     * Stays null when the activity is started without extras, and then initUI sets neither the
     * image nor the text.
     */
    private EbadgeBuyerType type;

    private AppCompatImageView imageView;
    private TextView textView;
    private AppCompatImageButton closeButton;

    /**
     * Does nothing for a null activity; otherwise it opens the guide and then records the screen
     * view under the names for this route.
     */
    public static void popUpEBadgeZone(Activity current){
        if(current != null){
            popUpPage(current,EbadgeBuyerType.EBADGE_ZONE);
            TealiumScreenSender sender = new TealiumScreenSender(current);
            sender.setTypeBadge();
            sender.sendTrackDataWithScreenNames("eBadge_OnsiteValidationGuide_eBadgeZone",
                    "OnsiteValidationGuide_eBadgeZone");
            AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_OnsiteValidationGuide_eBadgeZone");
        }
    }

    /**
     * Same flow as popUpEBadgeZone, differing only in the route and the screen names recorded.
     */
    public static void popUpRegistrationCounter(Activity current){
        if(current != null){
            popUpPage(current,EbadgeBuyerType.REGISTRATION_COUNTER);
            TealiumScreenSender sender = new TealiumScreenSender(current);
            sender.setTypeBadge();
            sender.sendTrackDataWithScreenNames("eBadge_OnsiteValidationGuide_RegistrationCounter",
                    "OnsiteValidationGuide_RegistrationCounter");
            AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_OnsiteValidationGuide_RegistrationCounter");
        }
    }

    /**
     * overridePendingTransition is called on the caller right after startActivity so that the
     * slide-in-from-bottom animation replaces the default transition.
     */
    private static void popUpPage(Activity current,EbadgeBuyerType type){
        Intent intent = new Intent(current,DORBEFENFairBadgeGuideActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGS_TYPE, type);
        intent.putExtras(bundle);
        current.startActivity(intent);
        current.overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition,R.anim.abc_fade_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hktdcfair_badge_guide);
        findViews();
        // Guarded because an Intent without extras returns null here, in which case type stays
        // null.
        if(this.getIntent().getExtras() != null){
            type = (EbadgeBuyerType) getIntent().getExtras().getSerializable(ARGS_TYPE);
        }
        // Must run after findViews and after type is read, since it uses the views and the route.
        initUI();
        // The exit animation is set immediately after finish so the screen slides back out to the
        // bottom instead of using the default transition.
        closeButton.setOnClickListener(v->{
            finish();
            this.overridePendingTransition(R.anim.abc_popup_enter,R.anim.hktdcfair_slide_out_bottom_dorbefen_transition);
        });
    }

    private void findViews(){
        imageView = findViewById(R.id.iv_registration_buyer);
        textView = findViewById(R.id.tv_registration_buyer);
        closeButton = findViewById(R.id.btn_nav_close);
    }

    /**
     * Each route picks its picture from the lowercased language code: "tc" and "sc" have their own
     * images, and any other code, including "en", falls back to the default one. The link movement
     * method is what lets the ClickableSpan from getSpannableStringBuilder respond to taps.
     */
    public void initUI(){
        if(type == EbadgeBuyerType.EBADGE_ZONE){
            switch (Language.getInstance().getLanguageAbb().toLowerCase()){
                case "tc":
                    imageView.setImageResource(R.drawable.popup_past_buyer_tc);
                    break;
                case "sc":
                    imageView.setImageResource(R.drawable.popup_past_buyer_sc);
                    break;
                case "en":
                default:
                    imageView.setImageResource(R.drawable.popup_past_buyer);
                    break;
            }
            SpannableStringBuilder builder = getSpannableStringBuilder(getResources().getString(R.string.e_badge_buyer_e_badge_zone_text));
            textView.setText(builder);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else if(type == EbadgeBuyerType.REGISTRATION_COUNTER){
            switch (Language.getInstance().getLanguageAbb().toLowerCase()){
                case "tc":
                    imageView.setImageResource(R.drawable.popup_new_buyer_visual_tc);
                    break;
                case "sc":
                    imageView.setImageResource(R.drawable.popup_new_buyer_visual_sc);
                    break;
                case "en":
                default:
                    imageView.setImageResource(R.drawable.popup_new_buyer_visual);
                    break;
            }
            SpannableStringBuilder builder = getSpannableStringBuilder(getResources().getString(R.string.e_badge_buyer_registration_counter_text));
            textView.setText(builder);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    /**
     * Layers spans over the text: first the regular font and the base colour over the full range,
     * then red, bold, underline and link styling on phrases listed in resources. Each phrase is
     * found with indexOf, so only its first occurrence is styled, and a phrase missing from the
     * text is skipped. For example, in "Visit the eBadge Zone" the phrase "eBadge Zone" gives
     * start 10 and end 10 + 11 = 21, the exclusive end index.
     */
    private SpannableStringBuilder getSpannableStringBuilder(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        ForegroundColorSpan foregroundSpanWhite;
        int foregroundColor = getResources().getColor(R.color.hktdcfair_contact_detail_notes_count_color);
        foregroundSpanWhite = new ForegroundColorSpan(foregroundColor);
        // Both full-range spans cover 0 to the text length with exclusive flags, so they do not
        // grow over text inserted at either edge.
        builder.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(), "fonts/GillSans.ttf")), 0, String.valueOf(text).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(foregroundSpanWhite, 0, String.valueOf(text).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundSpanRed;
        int redColor = getResources().getColor(R.color.hktdcfair_theme_red);
        String[] redTextList = getResources().getStringArray(R.array.e_badge_buyer_text_red);
        for (String str : redTextList) {
            if (text.contains(str)) {
                int startIndex = text.indexOf(str);
                int endIndex = startIndex + String.valueOf(str).length();
                foregroundSpanRed = new ForegroundColorSpan(redColor);
                builder.setSpan(foregroundSpanRed, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        String [] boldTextList = getResources().getStringArray(R.array.e_badge_buyer_text_bold);
        // The bold font is loaded once and shared by every bold span, not created again for each
        // phrase.
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/GillSansBold.ttf");
        for (String str : boldTextList) {
            if (text.contains(str)) {
                int startIndex = text.indexOf(str);
                int endIndex = startIndex + String.valueOf(str).length();
                builder.setSpan(new CustomTypefaceSpan("", boldFont), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Only a single underline phrase is read, as one string rather than an array.
        String underlineText = getResources().getString(R.string.e_badge_buyer_text_underline);
        if (text.contains(underlineText)) {
            int startIndex = text.indexOf(underlineText);
            int endIndex = startIndex + String.valueOf(underlineText).length();
            builder.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The link phrase gets an underline, its own colour and a click handler, all over the same
        // range.
        int textLinkColor = getResources().getColor(R.color.hktdcfair_theme_dusty_orange_two);
        String textLink = getResources().getString(R.string.e_badge_buyer_text_link);
        if (text.contains(textLink)) {
            int startIndex = text.indexOf(textLink);
            int endIndex = startIndex + String.valueOf(textLink).length();
            builder.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(textLinkColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    handleUrlClicked();
                }
            }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Joins the content domain, a fixed path and the lowercased language code, so "en" gives a
     * path ending in index_en.html. The URL is then passed to whichever activity handles
     * ACTION_VIEW.
     */
    private void handleUrlClicked() {
        String url = ContentStore.DORBEFEN_DOMAIN + "/dm/jewellery_diamond/2019/photo_ebadge/index_"+ Language.getInstance().getLanguageAbb().toLowerCase() +".html";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

}
