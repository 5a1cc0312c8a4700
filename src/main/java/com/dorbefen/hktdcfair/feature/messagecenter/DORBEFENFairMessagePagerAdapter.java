/*
 * Supplies a two-page pager in which each page is a list page view for one folder: folder 1 at
 * position 0 and folder 0 at position 1. The constructor builds one list adapter per folder,
 * filled from the message database, and these outlive the page views. instantiateItem creates page
 * views on demand; their hierarchy state is saved under the folder tag when they are destroyed and
 * restored when they are recreated. Each page and list event is forwarded to one optional
 * OnItemPageInteractionListener, tagged with the folder id except for checked counts.
 */
package com.dorbefen.hktdcfair.feature.messagecenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorbefen.hktdcfair.model.messagecenter.DORBEFENFairMessageMeta;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMessageDatabaseHelper;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairStickyListSwipeListView;
import com.dorbefen.hktdcfair.view.swipelistview.DORBEFENFairSwipeListViewAdapter;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.WeakHashMap;

public class DORBEFENFairMessagePagerAdapter extends PagerAdapter
{
    /**
     * Number of messages requested in each folder's first database load.
     */
    public static final int PAGEITEM_SIZE = 20;
    public static final int POS_INBOX = 0, POS_OUTBOX = 1;
    /**
     * Maps key 0 to 1 and key 1 to 0. setCanLoadMore, updateMailList and setPageRefresh pass their
     * argument through it before using the result as a page position; an unknown key gives -1,
     * which matches no page.
     */
    public static final SparseIntArray FOLDER_POSITION_MAP = new SparseIntArray();

    static
    {
        FOLDER_POSITION_MAP.put(POS_INBOX, 1);
        FOLDER_POSITION_MAP.put(POS_OUTBOX, 0);
    }

    /**
     * Held weakly; once the context has been collected, instantiateItem creates nothing.
     */
    private WeakReference<Context> mWeakContext;

    /**
     * Page views by position, filled in instantiateItem and looked up through getPageView.
     */
    private WeakHashMap<Integer, DORBEFENFairMessageListPageView> mPages;
    /**
     * Saved view-hierarchy state for each page, keyed by the page's tag, which is the folder id as
     * a string.
     */
    private Bundle mPageListViewStates;

    /**
     * One list adapter per folder id, reused whenever a page view for that folder is recreated.
     */
    private SparseArray<DORBEFENFairMessageListAdapter> mListAdapterMap;
    /**
     * Page position to folder id: position 0 shows folder 1 and position 1 shows folder 0.
     */
    private SparseIntArray mPageTags;

    private OnItemPageInteractionListener mOnItemPageInteractionListener;

    public DORBEFENFairMessagePagerAdapter(Context context)
    {
        // Since we are using instantiateItem(ViewGroup, int) to initialize pages, retain a reference to the context
        mWeakContext = new WeakReference<>(context);

        mPages = new WeakHashMap<>();

        mPageListViewStates = new Bundle();

        mListAdapterMap = new SparseArray<>();

        mPageTags = new SparseIntArray();
        // Matches tag 1 (Inbox) to position 0
        // Matches tag 0 (Outbox) to position 1
        mPageTags.put(POS_INBOX, 1);
        mPageTags.put(POS_OUTBOX, 0);

        // Both adapters are built, and query the database, up front; as a result getCount is
        // always 2.
        initListAdapter(context, 1, mListAdapterMap);
        initListAdapter(context, 0, mListAdapterMap);
    }

    private void initListAdapter(Context context, final int folder,
                                 SparseArray<DORBEFENFairMessageListAdapter> listAdapterMap)
    {
        // First load of the folder, passing 0 and PAGEITEM_SIZE to the query.
        List<DORBEFENFairMessageMeta> messageMetas = DORBEFENFairMessageDatabaseHelper.getHelper(context).queryMessageList(folder, 0, PAGEITEM_SIZE);
        /* Sort the messages by id in descending order */
        Collections.sort(messageMetas, new Comparator<DORBEFENFairMessageMeta>()
        {
            @Override
            public int compare(DORBEFENFairMessageMeta data1, DORBEFENFairMessageMeta data2)
            {
                // Sorts ids in descending, case-insensitive string order, which is lexical rather
                // than numeric: ids "9" and "10" come out as "9", "10".
                return data2.getId().compareToIgnoreCase(data1.getId());
            }
        });
        DORBEFENFairMessageListAdapter adapter = new DORBEFENFairMessageListAdapter(context, messageMetas);
        listAdapterMap.put(folder, adapter);
        adapter.setListCellCheckedListener(new DORBEFENFairSwipeListViewAdapter.OnListCellCheckedListener()
        {
            @Override
            public void onReturnItemsNum(int checkedCount)
            {
                // The checked count is forwarded without a folder id.
                if (mOnItemPageInteractionListener != null)
                    mOnItemPageInteractionListener.onCheckedCountUpdate(checkedCount);
            }

            @Override
            public void onShowEmptyMessageView()
            {
                // do nothing
            }
        });
        adapter.setOnMessageItemStateChangeListener(new DORBEFENFairMessageListAdapter.OnMessageItemStateChangeListener()
        {
            @Override
            public void onUnReadItemCountChange(int unReadItemCount)
            {
                // folder is captured from the parameter, so each adapter's events carry its own
                // folder id.
                if (mOnItemPageInteractionListener != null)
                    mOnItemPageInteractionListener.onUnReadItemCountUpdate(folder, unReadItemCount);
            }

            @Override
            public void onSingleItemDelete(DORBEFENFairMessageMeta messageMeta)
            {
                if (mOnItemPageInteractionListener != null)
                    mOnItemPageInteractionListener.onItemDelete(folder, messageMeta);
            }
        });
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Returns null, without adding any view, once the context is gone.
        if (mWeakContext.get() == null)
        {
            return null;
        }

        DORBEFENFairMessageListPageView pageView = new DORBEFENFairMessageListPageView(mWeakContext.get());
        // Example: position 0 gives folder 1, so the tag is "1" and the page shows the folder-1
        // adapter.
        final int folder = mPageTags.get(position);
        pageView.setTag(Integer.toString(folder));
        // build must run before setListAdapter and the listener setters, because they use the
        // views it inflates.
        pageView.build();
        pageView.setListAdapter(mListAdapterMap.get(folder));

        pageView.setOnListViewItemClickListener(new DORBEFENFairStickyListSwipeListView.OnSwipeListViewItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (mOnItemPageInteractionListener != null)
                {
                    // This position is the row in the list, not the page position; the item comes
                    // from the adapter of the captured folder.
                    DORBEFENFairMessageMeta messageMeta = mListAdapterMap.get(folder).getItem(position);
                    mOnItemPageInteractionListener.onPageListViewItemClick(folder, messageMeta);
                }
            }
        });

        pageView.setRefreshListener(new DORBEFENFairMessageListPageView.RefreshListener()
        {
            @Override
            public void onRefresh()
            {
                if (mOnItemPageInteractionListener != null)
                    mOnItemPageInteractionListener.onPagePullDownRefresh(folder);
            }

            @Override
            public void onLoadMore()
            {
                if (mOnItemPageInteractionListener != null)
                    mOnItemPageInteractionListener.onPagePullUpLoadMore(folder);
            }
        });

        // State that destroyItem or saveViewPagerState saved under this folder's tag is applied
        // before the page is attached.
        restorePageViewState((String) pageView.getTag(), pageView);
        mPages.put(position, pageView);

        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        DORBEFENFairMessageListPageView pageView = (DORBEFENFairMessageListPageView) object;
        // Saves the hierarchy state before removal, so a later instantiateItem for the same folder
        // can restore it.
        savePageViewState((String) pageView.getTag(), pageView);
        container.removeView(pageView);
    }

    private DORBEFENFairMessageListPageView getPageView(int position)
    {
        // Returns null when no page has been created at that position.
        if (mPages.containsKey(position) && mPages.get(position) != null)
            return mPages.get(position);
        else
            return null;
    }

    private void restorePageViewState(String tag, View view)
    {
        if (mPageListViewStates.containsKey(tag))
        {
            // Applies only when state exists for this tag; on a page's first creation this step is
            // skipped.
            view.restoreHierarchyState(mPageListViewStates.getSparseParcelableArray(tag));
        }
    }

    private void savePageViewState(String tag, View view)
    {
        SparseArray<Parcelable> views = new SparseArray<>();
        // Each call replaces any state stored earlier under the same tag.
        view.saveHierarchyState(views);
        mPageListViewStates.putSparseParcelableArray(tag, views);
    }

    public void saveViewPagerState(ViewPager viewPager)
    {
        int count = viewPager.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View view = viewPager.getChildAt(i);
            // Only children that allow saving from their parent are stored, each under its own
            // tag.
            if (view.isSaveFromParentEnabled())
            {
                savePageViewState((String) view.getTag(), view);
            }
        }
    }

    public void setCanLoadMore(int position, boolean canLoadMore)
    {
        // Example: argument 1 maps to position 0, the page showing folder 1; if no page exists
        // there, nothing happens.
        DORBEFENFairMessageListPageView pageView = getPageView(FOLDER_POSITION_MAP.get(position, -1));
        if (pageView != null)
            pageView.setCanLoadMore(canLoadMore);
    }

    public void setEditingMode(boolean editingMode)
    {
        DORBEFENFairMessageListPageView pageView;
        // First, toggle the showCheckBox property of each adapter.
        for (int i = 0; i < mListAdapterMap.size(); i++)
        {
            DORBEFENFairMessageListAdapter listAdapter = mListAdapterMap.valueAt(i);
            // Checkbox visibility is toggled on every adapter, including any whose page has not
            // been built, before the pages receive the editing flag.
            listAdapter.toggleShowCheckBox(editingMode);
        }

        // afterwards, update the editing mode of the list view after toggling the showCheckBox property.
        for (int i = 0; i < getCount(); i++)
        {
            pageView = getPageView(i);
            // Pages with this flag set keep pull-to-refresh disabled.
            if (pageView != null)
                pageView.setListViewEditing(editingMode);
        }
    }

    @Override
    public int getCount()
    {
        return mListAdapterMap.size();
    }

    public int getFolderId(int position)
    {
        // Returns -1 for any position other than 0 or 1.
        return mPageTags.get(position, -1);
    }

    public DORBEFENFairMessageListAdapter getListAdapter(int position)
    {
        final int folder = mPageTags.get(position, -1);
        return folder != -1 ? mListAdapterMap.get(folder) : null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the page view itself as the key object, so a view matches only
        // its own page.
        return view.equals(object);
    }

    public void updateMailList(List<DORBEFENFairMessageMeta> messageMetas, int position, boolean append)
    {
        // Example: argument 0 maps to position 1, which holds folder 0, so that adapter is
        // updated; an unknown argument gives -1 and a null adapter, and the call returns.
        DORBEFENFairMessageListAdapter listAdapter = getListAdapter(FOLDER_POSITION_MAP.get(position, -1));
        if (listAdapter == null)
            return;

        // Without append the list is cleared first, so the new messages replace the old ones.
        if (!append) listAdapter.clear();

        // The list adapter's addAll override reports the new unread count afterwards.
        listAdapter.addAll(messageMetas);
    }

    public void setOnItemPageInteractionListener(OnItemPageInteractionListener listener)
    {
        mOnItemPageInteractionListener = listener;
    }

    public void setPageRefresh(boolean refreshing, int position)
    {
        // Uses the same argument mapping as setCanLoadMore; pages not yet created are skipped.
        DORBEFENFairMessageListPageView pageView = getPageView(FOLDER_POSITION_MAP.get(position, -1));
        if (pageView != null)
            pageView.showRefreshingIndicator(refreshing);
    }

    /**
     * Receives every page and list event; each callback except onCheckedCountUpdate carries the
     * folder id.
     */
    public interface OnItemPageInteractionListener
    {
        void onPageListViewItemClick(int folder, DORBEFENFairMessageMeta messageMeta);

        void onPagePullUpLoadMore(int folder);

        void onPagePullDownRefresh(int folder);

        void onUnReadItemCountUpdate(int folder, int unReadItemCount);

        void onCheckedCountUpdate(int checkedItemCount);

        void onItemDelete(int folder, DORBEFENFairMessageMeta messageMeta);
    }
}
