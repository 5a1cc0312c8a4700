/*
 * Shows a contact's business-card photos full screen in a swipeable slider, titled with a running
 * "n/total" label. newInstance packs a start index, a photo list and a flag into the arguments.
 * onCreate reads them, sends screen tracking, copies the list, drops its last entry when the flag
 * is set, and computes the first title. onViewCreated then builds the slider adapter over that
 * copy and jumps to the start index. A page listener keeps currentImagePosition and the title in
 * step while the user swipes.
 */
package com.dorbefen.hktdcfair.feature.ebusinesscard.imagedetail;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEBusinessCardImageBean;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairViewSliderView;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairContactImageDetailFragment extends DORBEFENFairNavigationBaseFragment {

    private static final String IMAGEPOSITINO = "IMAGEPOSITINO";
    private static final String PHOTOLIST = "PHOTOLIST";
    private static final String SHOWTAKEPHOTOICON = "SHOWTAKEPHOTOICON";

    private int currentImagePosition;
    private List<DORBEFENFairEBusinessCardImageBean> imageList;

    private String mTitle;

    public static DORBEFENFairContactImageDetailFragment newInstance(int ImagePosition, ArrayList<DORBEFENFairEBusinessCardImageBean> photoList, boolean showTakePhotoIcon){
        DORBEFENFairContactImageDetailFragment fragment = new DORBEFENFairContactImageDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(IMAGEPOSITINO, ImagePosition);
        bundle.putBoolean(SHOWTAKEPHOTOICON, showTakePhotoIcon);
        bundle.putParcelableArrayList(PHOTOLIST, photoList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return mTitle;
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_buyer_loyalty_rewards;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_contact_image_detail;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View navigationBar) {
        ((ImageButton) navigationBar.findViewById(R.id.hktdcfair_navbar_close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.enableScreenTracking("eBusinessCard_ContactDetails_ViewPhotos");
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeBusinessCard();
        tealiumScreenSender.sendTrackDataWithScreenName("eBusinessCard_ContactDetails_ViewPhotos");
        this.currentImagePosition = getArguments().getInt(IMAGEPOSITINO);
        boolean showTakePhotoIcon = getArguments().getBoolean(SHOWTAKEPHOTOICON);
        List<DORBEFENFairEBusinessCardImageBean> argList = getArguments().getParcelableArrayList(PHOTOLIST);
        // The list is copied so that removing the trailing entry below leaves the ArrayList stored
        // in the arguments bundle untouched. A missing list leaves imageList null.
        this.imageList = argList != null ? new ArrayList<DORBEFENFairEBusinessCardImageBean>(argList) : null;
        if(imageList != null && imageList.size() != 0){
            // When the flag is set, the last entry is removed before paging. For example, 4
            // entries become 3 pages and the first title reads "1/3".
            if(showTakePhotoIcon){
                int count = imageList.size();
                imageList.remove(count-1);
            }
            // The title is only set for a non-empty list, so with a null or empty list mTitle
            // stays null.
            mTitle = getContentTitle();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DORBEFENFairViewSliderView viewSlider = (DORBEFENFairViewSliderView) view.findViewById(R.id.hktdcfair_image_detail);
        viewSlider.setContentAdapter(new DORBEFENFairContactImageSilderAdapter(getContext(), imageList));
        // The jump happens before the listener is attached, so the initial title is the one
        // computed in onCreate from the same start index.
        viewSlider.setCurrentItem(currentImagePosition);
        viewSlider.hideDots();
        viewSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ViewPager calls this repeatedly during a drag with the leftmost visible page, so
                // the title tracks that page. For example, position 2 of 5 pages shows "3/5".
                currentImagePosition = position;
                updateFragmentTitle(getContentTitle());
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("CONTACT IMAGE SELECT" , "IMAGE SELECT" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("CONTACT IMAGE STATE" , "IMAGE STATE" + state);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private String getContentTitle() {
        // The zero-based position becomes a one-based label, so position 0 in a list of 4 gives
        // "1/4".
        int index = currentImagePosition + 1;
        return index + "/" + imageList.size();
    }
}
