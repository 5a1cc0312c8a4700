// Stand-in for android.arch.paging (not served by Maven Central): the items loaded so far from a
// PageKeyedDataSource. The first page is loaded when the list is built (on the fetch executor);
// loadAround near either end loads the adjacent page on the fetch executor, and the page is added
// on the main thread, which then tells the registered callbacks (the adapter). No placeholders.
package android.arch.paging;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class PagedList<T> extends AbstractList<T> {

    private final PageKeyedDataSource<Object, T> mDataSource;
    private final Config mConfig;
    private final Executor mFetchExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<T> mItems = new ArrayList<>();
    private final CopyOnWriteArrayList<Callback> mCallbacks = new CopyOnWriteArrayList<>();
    private Object mPrevKey;
    private Object mNextKey;
    private boolean mLoadingBefore;
    private boolean mLoadingAfter;

    /** Runs the data source's initial load at once, on the calling thread. */
    @SuppressWarnings("unchecked")
    PagedList(PageKeyedDataSource<?, T> dataSource, Config config, Executor fetchExecutor) {
        mDataSource = (PageKeyedDataSource<Object, T>) dataSource;
        mConfig = config;
        mFetchExecutor = fetchExecutor;
        mDataSource.loadInitial(new PageKeyedDataSource.LoadInitialParams<Object>(config.initialLoadSizeHint, false),
                new PageKeyedDataSource.LoadInitialCallback<Object, T>() {
                    @Override
                    public void onResult(List<T> data, Object previousPageKey, Object nextPageKey) {
                        if (data != null) {
                            mItems.addAll(data);
                        }
                        mPrevKey = previousPageKey;
                        mNextKey = nextPageKey;
                    }
                });
    }

    @Override
    public T get(int index) {
        return mItems.get(index);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    /** Main thread: loads the next (or previous) page when index is within the prefetch distance of an end. */
    public void loadAround(int index) {
        if (mDataSource.isInvalid()) {
            return;
        }
        if (!mLoadingAfter && mNextKey != null && index >= mItems.size() - mConfig.prefetchDistance) {
            mLoadingAfter = true;
            load(mNextKey, true);
        }
        if (!mLoadingBefore && mPrevKey != null && index < mConfig.prefetchDistance) {
            mLoadingBefore = true;
            load(mPrevKey, false);
        }
    }

    private void load(final Object key, final boolean after) {
        final PageKeyedDataSource.LoadCallback<Object, T> callback = new PageKeyedDataSource.LoadCallback<Object, T>() {
            @Override
            public void onResult(final List<T> data, final Object adjacentPageKey) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPageLoaded(data, adjacentPageKey, after);
                    }
                });
            }
        };
        mFetchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PageKeyedDataSource.LoadParams<Object> params =
                        new PageKeyedDataSource.LoadParams<>(key, mConfig.pageSize);
                if (after) {
                    mDataSource.loadAfter(params, callback);
                } else {
                    mDataSource.loadBefore(params, callback);
                }
            }
        });
    }

    /** An empty page ends the list on that side. */
    private void onPageLoaded(List<T> data, Object adjacentKey, boolean after) {
        if (mDataSource.isInvalid()) {
            return;
        }
        boolean empty = data == null || data.isEmpty();
        int position = after ? mItems.size() : 0;
        if (after) {
            mLoadingAfter = false;
            mNextKey = empty ? null : adjacentKey;
        } else {
            mLoadingBefore = false;
            mPrevKey = empty ? null : adjacentKey;
        }
        if (!empty) {
            mItems.addAll(position, data);
            for (Callback callback : mCallbacks) {
                callback.onInserted(position, data.size());
            }
        }
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public abstract static class Callback {
        public abstract void onInserted(int position, int count);
    }

    public static class Config {
        public final int pageSize;
        public final int prefetchDistance;
        public final int initialLoadSizeHint;

        private Config(int pageSize, int prefetchDistance, int initialLoadSizeHint) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }

        public static class Builder {
            private int mPageSize = -1;

            public Builder setPageSize(int pageSize) {
                if (pageSize < 1) {
                    throw new IllegalArgumentException("Page size must be a positive number");
                }
                mPageSize = pageSize;
                return this;
            }

            /** As in the library: prefetch distance one page, first load three pages. */
            public Config build() {
                if (mPageSize < 0) {
                    throw new IllegalArgumentException("Page size must be a positive number");
                }
                return new Config(mPageSize, mPageSize, mPageSize * 3);
            }
        }
    }
}
