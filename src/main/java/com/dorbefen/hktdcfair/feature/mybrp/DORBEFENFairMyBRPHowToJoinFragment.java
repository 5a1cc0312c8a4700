/*
 * Shows a four-page swipeable slider of joining steps, each page pairing a drawable with a step
 * text, with a submit button on the last page that opens another activity. onViewCreated registers
 * a page-change listener that logs one analytics screen per page and toggles the button, then
 * hands the inner adapter the drawable list. The adapter inflates each page and reassigns the
 * shared button field on every inflation, so the listener acts on the button of the most recently
 * inflated page. The offscreen limit keeps every page alive once created.
 */
package com.dorbefen.hktdcfair.feature.mybrp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairSliderAdapter;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairViewSliderView;
import com.lanritro.content.AnalyticLogger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

public class DORBEFENFairMyBRPHowToJoinFragment extends DORBEFENFairNavigationBaseFragment {
    private ViewPagerAdapter pagerAdapter;
    private DORBEFENFairViewSliderView mHowToJoinSliderView;
    /**
     * Drawable ids in page order; the array length sets the page count, the last-page check in the
     * listener and the offscreen limit.
     */
    private Integer[] mResources = {
            R.drawable.how_to_join1,
            R.drawable.how_to_join2,
            R.drawable.how_to_join3,
            R.drawable.how_to_join4
    };
    private Button mSubmitEnquiryFormButton;

    @Override
    protected String getDefaultFragmentTitle() {
        return null;
    }

    @Override
    protected int getNavigationBarRes() {
        return 0;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_brp_how_to_join;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The first page's screen name is logged when the view is created; later pages are logged
        // from onPageSelected.
        AnalyticLogger.gaOpenScreenWithScreenName("BuyerLoyaltyRewards_HowToJoin_1");

        mHowToJoinSliderView = (DORBEFENFairViewSliderView) getView().findViewById(R.id.hktdcfair_brp_how_to_join_sliderview);

        mHowToJoinSliderView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("position", String.valueOf(position));
                // Position is 0-based, so the second page (position 1) logs
                // "BuyerLoyaltyRewards_HowToJoin_2".
                AnalyticLogger.gaOpenScreenWithScreenName("BuyerLoyaltyRewards_HowToJoin_" + String.valueOf(position + 1));

                // With four resources this matches only position 3; every other page hides the
                // button held in the field.
                if (position == mResources.length - 1){
                    mSubmitEnquiryFormButton.setVisibility(View.VISIBLE);
                }
                else{
                    mSubmitEnquiryFormButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pagerAdapter = new ViewPagerAdapter(getContext(), Arrays.asList(mResources));
        pagerAdapter.setShouldCacheContent(true);
        // A limit of length - 1 (3 here) keeps the other three pages retained around any current
        // page, so all four page views stay created while swiping.
        mHowToJoinSliderView.setOffscreenPageLimit(mResources.length - 1);
        mHowToJoinSliderView.setContentAdapter(pagerAdapter);
    }

    /**
     * Adapter over the drawable id list; position indexes both that list and the fragment's
     * mResources to choose the image and the step text.
     */
    private class ViewPagerAdapter extends DORBEFENFairSliderAdapter<Integer> {
        Context mContext;
        LayoutInflater mLayoutInflater;

        public ViewPagerAdapter(Context context, List<Integer> pageList) {
            super(context, pageList);
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View itemView = mLayoutInflater.inflate(R.layout.sliderview_hktdcfair_brp_how_to_join, container, false);
            final ImageView imageView = (ImageView)itemView.findViewById(R.id.how_to_join_image);
            final TextView howToJoinStep = (TextView)itemView.findViewById(R.id.how_to_join_step);
            final ImageView howToJoinStepImage = (ImageView)itemView.findViewById(R.id.how_to_join_step_image);
            final TextView howToJoinStepExtra = (TextView)itemView.findViewById(R.id.how_to_join_step_extra);

            // Overwrites the fragment-wide field on each page inflation, so it ends up pointing at
            // the last inflated page's button.
            mSubmitEnquiryFormButton = (Button) itemView.findViewById(R.id.hktdcfair_how_to_join_submit_button);
            mSubmitEnquiryFormButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNavigationListener.onNavigateToActivity(DORBEFENFairBaseActivity.TYPE_PRODUCT_MAGAZINE);
                }
            });

            // runOnUiThread runs the block at once when called on the UI thread and otherwise
            // posts it there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String imageUri = "drawable://" + String.valueOf(mResources[position]);
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(imageUri, imageView);

                    // The optional views are hidden first so that only the matching case below
                    // turns any of them back on.
                    howToJoinStepImage.setVisibility(View.GONE);
                    howToJoinStepExtra.setVisibility(View.GONE);
                    mSubmitEnquiryFormButton.setVisibility(View.GONE);

                    // Step 1 text is the fallback for any position outside 0 to 3.
                    String howToJoinText = getString(R.string.buyer_loyalty_how_to_join_step1);
                    switch (position){
                        case 0:
                            howToJoinText = getString(R.string.buyer_loyalty_how_to_join_step1);
                            break;
                        case 1:
                            howToJoinText = getString(R.string.buyer_loyalty_how_to_join_step2);
                            break;
                        case 2:
                            howToJoinText = getString(R.string.buyer_loyalty_how_to_join_step3);
                            // Only the third step (position 2) shows the extra image and text.
                            howToJoinStepImage.setVisibility(View.VISIBLE);
                            howToJoinStepExtra.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            howToJoinText = getString(R.string.buyer_loyalty_how_to_join_step4);
                            // Case 3 has no break and falls into default, which only breaks, so
                            // the outcome is the same.
                            mSubmitEnquiryFormButton.setVisibility(View.VISIBLE);
                        default:
                            break;
                    }

                    howToJoinStep.setText(howToJoinText);

                }
            });

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            super.destroyItem(collection, position, view);
        }
    }

    @Override
    protected void bindLayoutWithToolBarActions(View toolBarView) {

    }
}
