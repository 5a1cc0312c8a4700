/*
 * Shows the signed-in user's coupons in four swipeable pages (available, redeemed, expired,
 * favourite) under a tab strip, with a dialog that filters them by fair. onCreate prepares the
 * shared listener, repository, database helper and download receiver; onResume then starts the
 * network load on the first resume, or after a failure. The pages and the filter dialog are built
 * by checkCouponDataReady only once both the coupon list and the view exist, whichever arrives
 * second. Scrolling a page slides the tab strip up by its measured height, and page changes send
 * analytics for the selected tab.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import com.astuetz.PagerSlidingTabStrip;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.bean.DORBEFENNewMyCouponBean;
import com.dorbefen.hktdcfair.service.DORBEFENMyCouponDownloadResultReceiver;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENNewMyCouponDatabaseHelper;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairListDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implement mycoupons list fragment
 */

public class DORBEFENFairMyCouponListFragment extends DORBEFENFairNavigationBaseFragment
		implements DORBEFENMyCouponDownloadResultReceiver.OnReceiveDownloadResultListener {
	
	@SuppressWarnings("unused")
	private static final String TAG = "MyCouponListFragment";

	/**
	 * Each tab's index is passed to its page view model and matches its pager position, because
	 * pages are created in titleTabList order; the analytics switches below use the same numbers 0
	 * to 3, so reordering must keep all of them in step.
	 */
	private enum CouponListTabEnum {
		AVAILABLE(0), REDEEMED(1), EXPIRED(2), FAVOURITE(3);
		private int index;

		CouponListTabEnum(int i) {
			index = i;
		}

		public int getIndex() {
			return index;
		}
	}

	/**
	 * Its order fixes the order in which pages are created, and so the pager position of each tab.
	 */
	private final static List<CouponListTabEnum> titleTabList = Arrays.asList(CouponListTabEnum.AVAILABLE,
			CouponListTabEnum.REDEEMED, CouponListTabEnum.EXPIRED, CouponListTabEnum.FAVOURITE);

	/**
	 * Both are zero until the first global layout measures the tab strip. While the height is
	 * zero, the scroll clamp keeps the strip at translation 0, so it cannot hide.
	 */
	private float mTabLayoutPixelHeight;
	private float mTabLayoutPixelWidth;

	private PagerSlidingTabStrip mTabLayout;
	private ViewPager mTabViewPager;
	private ImageButton mFilterBtn;

	private DORBEFENFairListDialog mFairListDialog;
	private DORBEFENFairMyCouponListPagerAdapter mTabViewPagerAdapter;
	private List<DORBEFENFairListDialog.SelectionItem> mFairList;
	private List<DORBEFENFairMyCouponListViewModel> pageViewModelList;
	private DORBEFENFairMyCouponListViewModel.PageInteractionListener pageInteractionListener;
	private DORBEFENNewMyCouponDatabaseHelper mCouponDatabaseHelper;
	private DORBEFENMyCouponDownloadResultReceiver mCouponDownloadResultReceiver;
	private Map<String, String> fairMap;

	/**
	 * Null means no data yet, and checkCouponDataReady waits on it. It is set by a successful
	 * load, or from the repository cache on later resumes.
	 */
	private List<CouponJson> couponDataList;

	/**
	 * Zero-based position of the chosen filter item, worked out from the item id minus one. It is
	 * kept here so a rebuilt dialog can reselect the same item.
	 */
	private int filterSelection;

	private boolean needCallCouponListApi;
	private CouponRepository couponRepository;

	@Override
	protected String getDefaultFragmentTitle() {
		return getString(R.string.title_hktdcfair_my_coupon);
	}

	@Override
	protected int getNavigationBarRes() {
		return R.layout.navigationbar_hktdcfair_mycoupon;
	}

	@Override
	protected int getContentLayoutRes() {
		return R.layout.fragment_hktdcfair_my_coupons_list;
	}

	@Override
	protected void bindLayoutWithToolBarActions(View layout) {
		mFilterBtn = (ImageButton) layout.findViewById(R.id.hktdcfair_navbar_filter);
		mFilterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog exists only after coupon data has been loaded and the pages built, so
				// taps before that do nothing.
				if (mFairListDialog == null) {
					return;
				}
				DORBEFENFairAnalyticsUtils.sendClickEventOnMyCoupon("MyCoupon_ListTab",
						"Filter");
				mFairListDialog.showDialog();
				AnalyticLogger.gaOpenScreenWithScreenName("eCoupon_Filter");

				TealiumScreenSender sender = new TealiumScreenSender(getContext());
				sender.setTypeCoupon();
				sender.sendTrackDataWithScreenNames("eCoupon_Filter","Filter");


			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The saved width is restored only after it has been measured; before that it is still
		// zero.
		if (mTabLayoutPixelWidth > 0) {
			mTabLayout.getLayoutParams().width = (int) mTabLayoutPixelWidth;
			mTabLayout.requestLayout();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Lets the adapter keep the pager's state while the views are torn down, for when the view
		// is recreated.
		if (mTabViewPagerAdapter != null) {
			mTabViewPagerAdapter.saveViewPagerState(mTabViewPager);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// One listener is shared by every page; a tapped coupon opens its detail screen on top of
		// this fragment.
		pageInteractionListener = new DORBEFENFairMyCouponListViewModel.PageInteractionListener() {
			@Override
			public void onCouponItemClick(CouponModel couponDataModel) {

				DORBEFENFairAnalyticsUtils.sendClickEventOnMyCoupon("MyCoupon_CouponDetails_View",
						String.valueOf(couponDataModel.getCouponID()));

				final DORBEFENFairMyCouponDetailFragment detailFragment = new DORBEFENFairMyCouponDetailFragment();

				detailFragment.setCoupon(couponDataModel);
				detailFragment.setShouldOverrideNav(false);
				pushToFragment(detailFragment);
			}
		};

		// Set when the fragment is created, and again when a load fails, so the network load runs
		// on the first resume and after a failed one. Other resumes read the repository cache and
		// refresh any pages already built.
		needCallCouponListApi = true;

		couponRepository = CouponRepository.getInstance();

		mCouponDatabaseHelper = DORBEFENNewMyCouponDatabaseHelper.getHelper(getContext());


		// Clears the red-dot marker and updates the stored coupons before any page reads from the
		// database.
		DORBEFENCouponHelper.getInstance(getContext()).setHideRedDot();

		mCouponDatabaseHelper.updateCouponWhenEnterListPage();

		// The receiver posts through a Handler made on this thread and calls onPostMessage on this
		// fragment when a coupon download finishes.
		mCouponDownloadResultReceiver = new DORBEFENMyCouponDownloadResultReceiver(new Handler(), this);
		DORBEFENCouponHelper.getInstance(getContext());
		DORBEFENCouponHelper.setsReceiver(mCouponDownloadResultReceiver);

		// Zero selects the first dialog item, "All", whose item id is 1.
		filterSelection = 0;

	}

	@Override
	public void onResume() {
		super.onResume();

		// The adapter exists only once the pages are built, so on the first resume the page
		// analytics come from checkCouponDataReady instead.
		if (mTabViewPagerAdapter != null) {
			sendGAAtPage(mTabViewPagerAdapter.getCurrentPosition());
		}
		if (needCallCouponListApi) {
			// The flag is cleared before the request starts, so another resume while it is pending
			// reads the cache and does not start a second request.
			needCallCouponListApi = false;
			loadCouponList();

		} else {
			// The cached list is stored here and the existing pages are refreshed in the lines
			// below; the pages themselves are not rebuilt.
			couponDataList = couponRepository.getCacheCouponList();
			// pages are only built once coupon data has been loaded
			if (pageViewModelList != null) {
				for (DORBEFENFairMyCouponListViewModel pageViewModel : pageViewModelList) {
					pageViewModel.refreshAll();
				}
			}
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews(view);

		mTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so the sizes are taken once, from the first layout
				// only.
				mTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				mTabLayoutPixelHeight = mTabLayout.getMeasuredHeight();
				mTabLayoutPixelWidth = mTabLayout.getMeasuredWidth();
			}
		});

		// If coupon data arrived before this view was created, for example when the view is
		// recreated, the pages are built straight away.
		checkCouponDataReady();
	}

	/**
	 * Replaces any earlier list of pages with four new view models, each reading from the same
	 * repository and database helper, and attaches them to a new adapter.
	 */
	private void initTabViewPagerAdapter() {
		pageViewModelList = new ArrayList<>();

		for (final CouponListTabEnum title : titleTabList) {
			DORBEFENFairMyCouponListViewModel pageViewModel = new DORBEFENFairMyCouponListViewModel(getContext(),
					couponRepository, mCouponDatabaseHelper);
			pageViewModel.setTabIndex(title.getIndex());
			pageViewModel.setTabLabel(getString(getTitleStringRes(title)));

			pageViewModel.setTabToListAdapter();
			pageViewModel.setPageInteractionListener(pageInteractionListener);
			pageViewModel.setPageScrollListener(new DORBEFENFairMyCouponListViewModel.PageScrollListener() {
				private boolean mDirectionUp;

				@Override
				public void onScrollPositionChange(boolean directionUp, float dy) {
					// Any real movement cancels a running show animation, so the scroll position
					// controls the strip.
					if (Math.abs(dy) > 0) {
						mDirectionUp = directionUp;
						mTabLayout.animate().cancel(); // cancel scroll control if any
					}

					if (isResumed()) {
						// The strip moves by dy and is clamped to between minus its height and
						// zero. With a height of 120, a translation of -100 plus dy of -50 gives
						// -150, clamped to -120; -10 plus 30 gives 20, clamped to 0.
						float newTransY = mTabLayout.getTranslationY();
						newTransY += dy;
						if (newTransY < -mTabLayoutPixelHeight) {
							newTransY = -mTabLayoutPixelHeight;
						} else if (newTransY > 0) {
							newTransY = 0;
						}

						mTabLayout.setTranslationY(newTransY);

					}
				}
			});
			pageViewModelList.add(pageViewModel);

		}

		mTabViewPagerAdapter = new DORBEFENFairMyCouponListPagerAdapter(getContext(), pageViewModelList);
		mTabViewPager.setAdapter(mTabViewPagerAdapter);
		mTabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The adapter's current position is updated first, so refreshCurrentPage refreshes
				// the newly selected page.
				selectPageAtPosition(position);

				mTabViewPagerAdapter.refreshCurrentPage();

				// Analytics
				sendTabSelectedGAEvents(position);

				sendGAAtPage(position);

			}

			@Override
			public void onPageScrollStateChanged(int state) {

				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					// Dragging the pager always brings the strip fully back into view.
					animateSetTabLayoutTranslationY(false); // show TabLayout if dragging in ViewPager
				}
			}
		});
		mTabLayout.setViewPager(mTabViewPager);
		// Position 0 is the available tab; selectPageAtPosition does nothing if the adapter is
		// already there.
		selectPageAtPosition(0);
	}

	/**
	 * Collects fair names from the stored coupons and then from the loaded list, keyed by display
	 * name, so each name appears once and keeps the first fair code found for it.
	 */
	private void initFairListDialog() {

		fairMap = new HashMap<>();
		List<String> fairName = new ArrayList<>();
		List<DORBEFENNewMyCouponBean> allCoupons = mCouponDatabaseHelper.getAllCoupons();
		for (DORBEFENNewMyCouponBean coupon : allCoupons) {

			// Stored coupons whose fair code is "None" get no filter entry; coupons from the
			// loaded list are skipped when their code is empty instead.
			if (coupon.getFairCode().equals("None")) {
				continue;
			}

			String fairCode = coupon.getFairCode();
			String item = DORBEFENFairContentUtils.getFairNameByFairCode(getContext(), fairCode);

			if (!fairName.contains(item)) {
				fairName.add(item);
				fairMap.put(item, fairCode);
			}

		}

		for (CouponJson coupon : couponDataList) {

			String fairCode = coupon.couponCampaign.fairCode;
			if (TextUtils.isEmpty(fairCode)) {
				continue;
			}

			String item = DORBEFENFairContentUtils.getFairNameByFairCode(getContext(), fairCode);
			if (!fairName.contains(item)) {
				fairName.add(item);
				fairMap.put(item, fairCode);
			}
		}

		// "All" and "Others" map to literal codes, which the adapter receives in place of a fair
		// code.
		fairMap.put(getString(R.string.text_hktdcfair_my_coupon_filter_all), "All");
		fairMap.put(getString(R.string.text_hktdcfair_my_coupon_filter_others), "Others");

		// "All" is inserted first, so it gets item id 1 and matches filterSelection 0; "Others"
		// always comes last.
		fairName.add(0, getString(R.string.text_hktdcfair_my_coupon_filter_all));
		fairName.add(getString(R.string.text_hktdcfair_my_coupon_filter_others));

		mFairList = initSelectionItemListFromStringList(fairName);

		DORBEFENFairListDialog.Builder fairListDialogBuilder = new DORBEFENFairListDialog.Builder();
		fairListDialogBuilder.setActivity(getActivity()).setTitle(getString(R.string.text_hktdcfair_coupon_filter))
				.setListData(mFairList).setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
					@Override
					public void onItemChecked(int position, DORBEFENFairListDialog.SelectionItem selectedItem,
							boolean isChecked) {

						// The chosen name is turned back into its code for the adapter. The third
						// item has id 3, so filterSelection becomes 2.
						mTabViewPagerAdapter.setFairCode(fairMap.get(selectedItem.getItemName()));
						filterSelection = selectedItem.getItemId() - 1;

						animateSetTabLayoutTranslationY(false); // show TabLayout when filter changed

						// The filter icon shows its "on" image for any choice except "All".
						if (!fairMap.get(selectedItem.getItemName()).equals("All")) {
							Drawable drawable = ContextCompat.getDrawable(mFilterBtn.getContext(), R.drawable.icn_nav_filter_on);
							mFilterBtn.setImageDrawable(drawable);
						} else {
							Drawable drawable = ContextCompat.getDrawable(mFilterBtn.getContext(), R.drawable.icn_nav_filter);
							mFilterBtn.setImageDrawable(drawable);
						}

					}
				});

		mFairListDialog = fairListDialogBuilder.build();
		// Reselects the previous choice when the dialog is rebuilt after new data arrives.
		mFairListDialog.setDefaultSelection(filterSelection);
	}

	private void findViews(View layout) {
		mTabLayout = (PagerSlidingTabStrip) layout.findViewById(R.id.order_list_tab);
		mTabViewPager = (ViewPager) layout.findViewById(R.id.order_list_viewpager);
	}

	private void loadCouponList() {

		CouponRepository.CouponListListener couponListListener = new CouponRepository.CouponListListener() {
			@Override
			public void getCouponList(ArrayList<CouponJson> dataList) {
				// The result is used only while the fragment is attached to an activity.
				if (getActivity() != null) {
					loadCouponListSuccess(dataList);
				}
			}

			@Override
			public void onParseError(Call<ResponseBody> call, Response<ResponseBody> response) {
				// All three failure callbacks set the flag again, so the next resume asks for the
				// list again.
				loadCouponListFailure();
			}

			@Override
			public void onOtherResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				loadCouponListFailure();
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				loadCouponListFailure();
			}
		};

		// Net call
		DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
		// The request is made for the signed-in account's SSO uid.
		couponRepository.getCouponListWithListener(couponListListener, accountInfo.getSsoUid());

	}

	private void loadCouponListFailure() {
		// Lets the next resume request the list again.
		needCallCouponListApi = true;
	}

	private void loadCouponListSuccess(List<CouponJson> dataList) {
		couponDataList = dataList;
		// If the view is not created yet, onViewCreated builds the pages later from the stored
		// list.
		checkCouponDataReady();
	}

	/**
	 * Both guards must pass. Each call that passes rebuilds the pages, adapter and dialog from
	 * scratch and sends the analytics for the current page.
	 */
	private void checkCouponDataReady() {
		if (couponDataList == null) {
			return;
		}
		if (mTabViewPager == null) {
			return;
		}

		initTabViewPagerAdapter();
		initFairListDialog();

		sendGAAtPage(mTabViewPagerAdapter.getCurrentPosition());
	}

	private List<DORBEFENFairListDialog.SelectionItem> initSelectionItemListFromStringList(List<String> list) {
		List<DORBEFENFairListDialog.SelectionItem> selectionItemList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			// Item ids start at 1, one above the list position, which the filter handler undoes by
			// subtracting one.
			DORBEFENFairListDialog.SelectionItem item = new DORBEFENFairListDialog.SelectionItem(i + 1, list.get(i), false);
			selectionItemList.add(item);
		}
		return selectionItemList;
	}

	private void animateSetTabLayoutTranslationY(boolean isToHide) {
		// True slides the strip up by its full measured height; false brings it back to zero.
		float destY = isToHide ? -mTabLayoutPixelHeight : 0;
		mTabLayout.animate().cancel();
		mTabLayout.animate().translationY(destY);
	}

	/**
	 * Only the page at the adapter's current position is refreshed. This does nothing before the
	 * pages are built.
	 */
	public void refreshPage() {

		if (mTabViewPagerAdapter == null || mCouponDatabaseHelper == null) {
			return;
		}
		int currentPosition = mTabViewPagerAdapter.getCurrentPosition();
		DORBEFENFairMyCouponListViewModel pageViewModel = mTabViewPagerAdapter.getPageViewModel(currentPosition);
		if (pageViewModel != null) {
			pageViewModel.refreshAll();
		}
	}

	@Override
	public void onPostMessage(int resultCode, boolean result) {
		if (getActivity() == null) {
			return;
		}
		if (result) {
			refreshPage();
		}
	}

	private void selectPageAtPosition(int position) {

		// Skips the update when the position is unchanged.
		if (mTabViewPagerAdapter.getCurrentPosition() == position) {
			return;
		}
		mTabViewPagerAdapter.setCurrentPosition(position);

	}

	/**
	 * Positions 0 to 3 map to the available, redeemed, expired and favourite screen names in tab
	 * order; any other position sends nothing.
	 */
	public void sendGAAtPage(int position) {

		TealiumScreenSender sender = new TealiumScreenSender(getContext());
		sender.setTypeCoupon();

		// 分頁頁面
		switch (position){

			case 0:
				// AVAILABLE
				AnalyticLogger.gaOpenScreenWithScreenName("eCoupon_Collected");

				sender.sendTrackDataWithScreenNames("eCoupon_Collected","Collected");

				break;
			case 1:
				// REDEEMED
				AnalyticLogger.gaOpenScreenWithScreenName("eCoupon_Redeemed");

				sender.sendTrackDataWithScreenNames("eCoupon_Redeemed","Redeemed");

				break;
			case 2:
				// EXPIRED
				AnalyticLogger.gaOpenScreenWithScreenName("eCoupon_Expired");

				sender.sendTrackDataWithScreenNames("eCoupon_Expired","Expired");

				break;

			case 3:
				// FAVOURITE
				AnalyticLogger.gaOpenScreenWithScreenName("eCoupon_Favourite");

				sender.sendTrackDataWithScreenNames("eCoupon_Favourite","Favourite");

				break;
		}

	}

	/**
	 * Sends the tab click event for the selected position, in the same 0 to 3 order as
	 * sendGAAtPage.
	 */
	public void sendTabSelectedGAEvents(int position) {

		switch (position){
			case 0:
				// List Tab - AVAILABLE
				DORBEFENFairAnalyticsUtils.sendClickEventOnMyCoupon("MyCoupon_ListTab", "Collected");
				break;
			case 1:
				// List Tab - REDEEMED
				DORBEFENFairAnalyticsUtils.sendClickEventOnMyCoupon("MyCoupon_ListTab", "Redeemed");
				break;
			case 2:
				// List Tab - EXPIRED
				DORBEFENFairAnalyticsUtils.sendClickEventOnMyCoupon("MyCoupon_ListTab", "Expired");
				break;

			case 3:
				// List Tab - FAVOURITE
				DORBEFENFairAnalyticsUtils.sendClickEventOnMyCoupon("MyCoupon_ListTab", "Favourite");
				break;
		}

	}

	public int getTitleStringRes(CouponListTabEnum title) {

		// Every constant has a case, so -1 is returned only if none matches.
		int nameRes = -1;

		switch (title) {
		case AVAILABLE:
			nameRes = R.string.text_hktdcfair_my_coupon_status_icon_title_available;
			break;
		case REDEEMED:
			nameRes = R.string.text_hktdcfair_my_coupon_status_icon_title_redeemed;
			break;
		case EXPIRED:
			nameRes = R.string.text_hktdcfair_my_coupon_status_icon_title_expired;
			break;
		case FAVOURITE:
			nameRes = R.string.text_hktdcfair_my_coupon_status_icon_title_favourite;
			break;

		}

		return nameRes;
	}

}
