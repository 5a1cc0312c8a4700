package com.dorbefen.hktdcfair.view.viewslider;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The base adapter to be used in the default actions of {@link DORBEFENFairViewSliderView}.
 *
 * @param <T> The model of the adapter.
 */
public abstract class DORBEFENFairSliderAdapter<T> extends DORBEFENFairPagerAdapter<T> {

	private Context mContext;

	private LayoutInflater mInflater;

	private int mCurrentPosition;

	private boolean mShouldCacheContent;

	private List<T> mObjects;

	private WeakReference<DORBEFENFairViewSliderView> mWeakSlideView;

	public DORBEFENFairSliderAdapter(Context c, List<T> objects) {
		super(c, objects);
		mContext = c;
		// Throws ClassCastException unless the context is an Activity; postUiUpdateRunnable relies
		// on the same cast.
		mInflater = ((Activity)c).getLayoutInflater();
		// The adapter keeps its own list, so later changes to the caller's list have no effect; a
		// null list gives zero pages.
		mObjects = new ArrayList<>();
		if(objects != null)
			mObjects.addAll(objects);
	}

	/**
	 * Get Context.
	 *
	 * @return the current adapter Context.
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * Get Inflater.
	 *
	 * @return the current Inflater.
	 */
	public LayoutInflater getInflater() {
		return mInflater;
	}

	/**
	 * Get the current position.
	 *
	 * @return the current adapter `position`, which is the page currently being viewed.
	 */
	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	/**
	 * Get the position of the `object`. Required to be overridden when {@link #setShouldCacheContent(boolean)} is set
	 * to `true`.
	 *
	 * @return the position of the `object` or `POSITION_NONE` if the object has been removed.
	 */
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager destroy and rebuild every page on
		// notifyDataSetChanged. With caching on, the default result keeps existing pages as they
		// are.
		return mShouldCacheContent ? POSITION_UNCHANGED : POSITION_NONE;
	}

	/**
	 * Set the target {@link DORBEFENFairViewSliderView} to react.
	 *
	 * @param target The default actions will be triggered by the target {@link DORBEFENFairViewSliderView}.
	 */
	public void setTargetSlideView(DORBEFENFairViewSliderView target) {
		mWeakSlideView = new WeakReference<>(target);
	}

	public DORBEFENFairViewSliderView getTargetSliderView() {
		// Returns null once the slider view has been collected. Throws if setTargetSlideView was
		// never called.
		return mWeakSlideView.get();
	}

	/**
	 * Set whether to cache the content to be displayed. Should be set to `true` when the content will not change.
	 *
	 * @param shouldCache `true` to cache the content to be displayed.
	 */
	public void setShouldCacheContent(boolean shouldCache) {
		mShouldCacheContent = shouldCache;
	}

	/**
	 * Set the current position. Should only be used in `onPageSelected` from
	 * {@link DORBEFENFairViewSliderView.OnViewSliderPageListener}.
	 *
	 * @param position The current position.
	 */
	public void setCurrentPosition(int position) {
		mCurrentPosition = position;
	}

	/**
	 * Get an object of type `T` located at the passed position.
	 *
	 * @param position The position of the object to be queried.
	 * @return the object at the position.
	 */
	public T getItemAtPosition(int position) {
		return mObjects.get(position);
	}

	/**
	 * Get all the cached items.
	 *
	 * @return all the items cached by the adapter.
	 */
	public List<T> getItems() {
		// This is the live backing list, so edits here change getCount without any
		// notifyDataSetChanged.
		return mObjects;
	}

	/**
	 * Add items to the cached items.
	 *
	 * @param items Items to be added.
	 */
	public void addItems(List<T> items) {
		// Does not notify the pager; the caller must call notifyDataSetChanged on the UI thread.
		mObjects.addAll(items);
	}

	public void updateContent(final List<T> objects) {
		// The list swap runs on the UI thread, where the ViewPager expects adapter changes. If the
		// slider view has been collected, the whole update is dropped.
		postUiUpdateRunnable(new Runnable() {
			@Override
			public void run() {
				if(mWeakSlideView.get() != null){
					mObjects.clear();
					mObjects.addAll(objects);
					// Dots are refreshed after the list is replaced and the pager notified, so they
					// count the new items around a current page within range.
					notifyDataSetChanged();
					mWeakSlideView.get().updateDotsView();
				}
			}
		});
	}

	/**
	 * Simplified way to post runnable to UI thread. The way to do this is to call {@link Activity#runOnUiThread(Runnable)}.
	 */
	public void postUiUpdateRunnable(Runnable runnable) {
		if(getContext() != null) {
			((Activity) getContext()).runOnUiThread(runnable);
		}
	}

	/**********************************************************************************************************
	 * Methods that are being overwritten with default implementation but are not recommended to change
	 **********************************************************************************************************/

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its own View, so instantiateItem must return the View it
		// added.
		return view == object;
	}

	@Override
	public int getCount() {
		return mObjects == null ? 0 : mObjects.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Assumes object is the View that instantiateItem returned.
		container.removeView((View) object);
	}
}
