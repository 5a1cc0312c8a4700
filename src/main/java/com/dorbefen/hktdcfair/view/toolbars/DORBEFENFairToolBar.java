package com.dorbefen.hktdcfair.view.toolbars;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.lanritro.content.AnalyticLogger;

/**
 *
 * Common ToolBar that is used inside the app.
 *
 */
public class DORBEFENFairToolBar extends RelativeLayout {

    /**
     * Method for getting a toolbar instance. Use inflater to inflate the view according to the layout resources.
     * @param context Context for this toolbar.
     * @param layoutId Layout for this toolbar.
     * @param listener Callback to the listener.
     * @return New instance of a toolbar.
     */
    public static DORBEFENFairToolBar getInstance(Context context, int layoutId, ToolBarNavigationListener listener){

        // Inflates the given layout into a new toolbar and wires its controls to the listener.
        return new DORBEFENFairToolBar(context, layoutId, listener);
    }

    /** The reference title view used in the navbar */
    private TextView mNavbarTitleView;


    /**
     * Initialise the context and inflate the toolbar by the Layout Id passed in
     * @param context Context for this toolbar
     */
    public DORBEFENFairToolBar(Context context, int layoutId, final ToolBarNavigationListener listener) {
        // Only the plain-context super constructor is used, so no XML attributes apply to a
        // toolbar built this way.
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(layoutId, this);

        // Each control below is optional. A layout without that view, or a null listener, leaves
        // it unset and unwired.
        mNavbarTitleView = (TextView)findViewById(R.id.hktdcfair_navbar_title);

        if(mNavbarTitleView!=null) {
            if(listener!=null) {
                // The title is read from the listener only once, here; later changes go through
                // setTitle.
                mNavbarTitleView.setText(listener.onReturnTitle());
            }
        }

        ImageButton menuButton = (ImageButton) findViewById(R.id.hktdcfair_navbar_menu_button);

        if(menuButton!=null) {
            if(listener!=null) {
                menuButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onOpenSideMenu();
                    }
                });
            }
        }

        ImageButton backButton = (ImageButton) findViewById(R.id.hktdcfair_navbar_back_button);

        if(backButton!=null) {
            if(listener!=null) {
                backButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBackPressed();
                    }
                });
            }
        }

        ImageButton qrCodeButton = (ImageButton) findViewById(R.id.hktdcfair_navbar_qrcode_scan);
        if(qrCodeButton!=null){
            if(listener!=null){
                qrCodeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Analytics events are sent before navigating. The current language is
                        // upper-cased for the event label, so it must be non-null.
                        AnalyticLogger.gaTrackViewClickEvent("ScanQrcode | "+ DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase(),"Scan", "QRcode" );
                        AnalyticLogger.gaOpenScreenWithScreenName("ScanCamera");
                        listener.onNavigateToQRCode();
                    }
                });
            }
        }

        ImageButton myAccountButton = (ImageButton) findViewById(R.id.hktdcfair_navbar_my_account);

        if(myAccountButton!=null) {
            if(listener!=null) {
                myAccountButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onOpenMyAccountPage();
                    }
                });
            }
        }
    }

    /**
     * Listener for the toolbar navigation events.
     */
    public interface ToolBarNavigationListener {
        void onOpenSideMenu();
        void onBackPressed();
        void onNavigateToQRCode();
        void onOpenMyAccountPage();
        String onReturnTitle();
    }

    // Constructor used when inflating from XML; no layout is inflated here.
    public DORBEFENFairToolBar(Context context, AttributeSet attrs) {
        // mNavbarTitleView stays null on this path, so setTitle has no effect.
        super(context, attrs);
    }

    /**
     * Set the toolbar title at runtime.
     * @param title The title of the toolbar
     */
    public void setTitle(String title){
        // Null when the layout lacks the title view or when the XML constructor was used.
        if(mNavbarTitleView!=null){
            mNavbarTitleView.setText(title);
        }
    }
}
