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
 * Abstract class for defining the common PagerAdapter method.
 * @param <T> Type of data that can be handled by this viewslider adapter.
 */
public abstract class DORBEFENFairPagerAdapter<T> extends PagerAdapter {

    /** Context for this pager adapter.*/
    private Context mContext;

    /** Layout inflater for setting up the view. */
    private LayoutInflater mInflater;

    /** Weak reference for the target slider view.*/
    private WeakReference<DORBEFENFairViewSliderView> mWeakSlideView;

    /** List of objects for setting up the view.*/
    private List<T> mObjects;

    /** Flag for caching the content when user swipe between pages*/
    private boolean mShouldCacheContent;

    /** For maintaining the position of current selected page.*/
    private int mCurrentPosition;

    /**
     * Initialise the context and list of objects and the content inflater.
     * @param context Context for this adapter.
     * @param objects List of objects for setting up the view.
     */
    public DORBEFENFairPagerAdapter(Context context, List<T> objects) {
        mContext = context;
        // The context must be an Activity; the cast here and the one in postUiUpdateRunnable throw
        // otherwise.
        mInflater = ((Activity)mContext).getLayoutInflater();

        // The adapter copies the caller's list, so later changes to that list are not seen. A null
        // list gives an empty adapter.
        mObjects = new ArrayList<>();

        if (objects != null) {
            mObjects.addAll(objects);
        }
    }

    /**
     * Get the adapter context.
     * @return Adapter context.
     */
    public Context getContext(){
        return mContext;
    }

    /**
     * Get the content layout inflater.
     * @return Layout inflater for this adapter.
     */
    public LayoutInflater getInflater() {
        return mInflater;
    }

    /**
     * Get the position of current selected page.
     * @return Position of current page.
     */
    public int getCurrentPosition(){
        return mCurrentPosition;
    }

    /**
     * Update the list of objects and notify the pager adapter that the data set is changed.
     * @param list List of objects for setting up the view.
     */
    public void updateContent(final List<T> list){
        // setTargetSlideView must have been called first, and list must be non-null. The swap
        // happens on the UI thread and is dropped if the slide view is gone. The pager is
        // notified first, so its current page lies within the new count when the dots are built.
        postUiUpdateRunnable(new Runnable() {
            @Override
            public void run() {
                if (mWeakSlideView.get() != null) {
                    mObjects.clear();
                    mObjects.addAll(list);
                    notifyDataSetChanged();
                    mWeakSlideView.get().updateDotsView();
                }
            }
        });
    }

    @Override
    public int getItemPosition(Object object) {

        // With caching, the default position is returned and existing pages stay. POSITION_NONE
        // makes the pager destroy and recreate every page on each data change.
        if(mShouldCacheContent){
            return super.getItemPosition(object);
        }
        else{
            return POSITION_NONE;
        }
    }

    /**
     * Set the target slide view, held by a weak reference.
     * @param view Target slide view.
     */
    public void setTargetSlideView(DORBEFENFairViewSliderView view) {
        mWeakSlideView = new WeakReference<>(view);
    }

    /**
     * Get the target slide view.
     * @return Target slide view.
     */
    public DORBEFENFairViewSliderView getTargetSliderView() {
        // Null once the slide view has been collected.
        return mWeakSlideView.get();
    }

    /** Implement the content caching logic. If the flag is set to false,
     *  every page is recreated when the data set changes.
     *  @param shouldCacheContent For notifying the pager adapter to cache the previously created pages.
     */
    public void setShouldCacheContent(boolean shouldCacheContent) {
        mShouldCacheContent = shouldCacheContent;
    }


    /**
     * Set the position of the current selected page.
     * @param position The position of the current selected page.
     */
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    /**
     * Get the object at a specific position in the object list.
     * @param position The position of the object.
     * @return The object at the specific index in the object list.
     */
    public T getItemAtPosition(int position){
        // Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
        return mObjects.get(position);
    }

    /**
     * Add an entire list of new items to the current list in the adapter.
     * @param items The list of item to be added.
     */
    public void addItems(List<T> items){
        // Does not notify the pager; call notifyDataSetChanged afterwards.
        mObjects.addAll(items);
    }

    /**
     * Get the current items of the adapter.
     * @return The current item list.
     */
    public List<T> getItems(){
        // Returns the live list, so changes made through it alter the adapter's data.
        return mObjects;
    }

    /**
     * Post a runnable object to the UI thread for updating UI in the run() method.
     * @param runnable The runnable object to be posted to the UI thread.
     */
    public void postUiUpdateRunnable(Runnable runnable){
        if(getContext()!=null) {
            ((Activity) getContext()).runOnUiThread(runnable);
        }
    }


    @Override
    public int getCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // The object is the view returned by instantiateItem, which is also the key checked in
        // isViewFromObject.
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
