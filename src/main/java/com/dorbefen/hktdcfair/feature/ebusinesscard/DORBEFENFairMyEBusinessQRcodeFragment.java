/*
 * Shows the signed-in user's business card, with avatar, name, job title and company, together
 * with a personal QR code image on a closable screen. The account is read once in onCreate and the
 * views are filled in onViewCreated, so the card reflects the account as it was when the fragment
 * was created. The QR image comes from a stored file path or, when there is none, is generated by
 * the account object after a half-second delay.
 */
package com.dorbefen.hktdcfair.feature.ebusinesscard;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.view.imageviews.DORBEFENFairProfileImageView;
import com.lanritro.helper.TealiumScreenSender;

public class DORBEFENFairMyEBusinessQRcodeFragment extends DORBEFENFairNavigationBaseFragment {


    private DORBEFENFairAccountInfo mAccountInfo;
    private DORBEFENFairProfileImageView mEbusinessCardAvatar;
    private TextView mEbusinessCardUserName;
    private TextView mEbusinessCardJobTitle;
    private TextView mEbusinessCardCompanyName;
    private ImageView mEbusinessCardQrcode;

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_my_ebusiness_card_navigation_bar);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_close_title;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_e_business_qrcode_card;
    }

    /**
     * The close button behaves like a back press.
     */
    @Override
    protected void bindLayoutWithToolBarActions(View view) {
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.hktdcfair_navbar_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getString(R.string.hktdcfair_analytics_screen_ebusinesscard_qrcode);
        enableScreenTracking(name);
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeBusinessCard();
        tealiumScreenSender.sendTrackDataWithScreenName(name);
        // Read here, before onViewCreated, because initViewContent uses it right away; it is not
        // reloaded later, so edits made while the screen is open are not shown.
        mAccountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initViewContent();
    }

    private void findViews(View view) {
        mEbusinessCardAvatar = (DORBEFENFairProfileImageView) view.findViewById(R.id.dorbefen_ebusiness_avatar);
        mEbusinessCardUserName = (TextView) view.findViewById(R.id.dorbefen_ebusiness_user_name);
        mEbusinessCardJobTitle = (TextView) view.findViewById(R.id.dorbefen_ebusiness_job_title);
        mEbusinessCardCompanyName = (TextView) view.findViewById(R.id.dorbefen_ebusiness_company_name);
        mEbusinessCardQrcode = (ImageView) view.findViewById(R.id.hktdcfair_ebusiness_card_qrcode_image);
    }

    private void initViewContent() {
        mEbusinessCardAvatar.setDefaultName(mAccountInfo.getFirstName());
        mEbusinessCardAvatar.setProfileAvatar(mAccountInfo.getPhoto());
        // Uses the same first-name and last-name label format as the card list screen.
        String username = getString(R.string.my_account_name_label, mAccountInfo.getFirstName(), mAccountInfo.getLastName());
        mEbusinessCardUserName.setText(username);
        mEbusinessCardJobTitle.setText(mAccountInfo.getPosition());
        mEbusinessCardCompanyName.setText(mAccountInfo.getCompanyName());
        loadQRCodeImage();
    }


    /**
     * With a stored path the image is shown at once; otherwise creation is posted 500 ms later on
     * a Handler for the current thread's looper, and a null result leaves the image view empty.
     */
    private void loadQRCodeImage() {
        String filePath = mAccountInfo.getQRCodePath();
        if (filePath != null) {
            mEbusinessCardQrcode.setImageURI(Uri.parse(filePath));
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any exception from creating the code is caught and only logged, which
                        // leaves the image view unchanged.
                        String filePathQRCode = mAccountInfo.createQRCode(getContext());
                        if (filePathQRCode != null) {
                            mEbusinessCardQrcode.setImageURI(Uri.parse(filePathQRCode));
                        }
                    } catch (Exception e) {
                        Log.i("dana 130", "create qrcode failed");
                    }
                }
            },500);
        }
    }


}
