// Stand-in for android.arch.paging (not served by Maven Central): LiveData of PagedLists. While the
// LiveData is observed, a PagedList is built on the fetch executor from a new DataSource of the
// factory; invalidating that DataSource builds the next one.
package android.arch.paging;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LivePagedListBuilder<Key, Value> {

    /**
     * In this stub, the default is a fixed pool of two threads; the library uses its shared IO
     * executor.
     */
    private static final Executor DEFAULT_FETCH_EXECUTOR = Executors.newFixedThreadPool(2);

    private final DataSource.Factory<Key, Value> mDataSourceFactory;
    private final PagedList.Config mConfig;
    private Executor mFetchExecutor = DEFAULT_FETCH_EXECUTOR;

    public LivePagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        mDataSourceFactory = dataSourceFactory;
        mConfig = config;
    }

    public LivePagedListBuilder<Key, Value> setFetchExecutor(Executor fetchExecutor) {
        mFetchExecutor = fetchExecutor;
        return this;
    }

    public LiveData<PagedList<Value>> build() {
        final DataSource.Factory<Key, Value> factory = mDataSourceFactory;
        final PagedList.Config config = mConfig;
        final Executor fetchExecutor = mFetchExecutor;
        return new ComputableLiveData<PagedList<Value>>(fetchExecutor) {
            private DataSource<Key, Value> mDataSource;
            private final DataSource.InvalidatedCallback mCallback = new DataSource.InvalidatedCallback() {
                @Override
                public void onInvalidated() {
                    invalidate();
                }
            };

            @Override
            protected PagedList<Value> compute() {
                if (mDataSource != null) {
                    mDataSource.removeInvalidatedCallback(mCallback);
                }
                mDataSource = factory.create();
                mDataSource.addInvalidatedCallback(mCallback);
                // Only a PageKeyedDataSource works here, because any other kind fails the cast;
                // the library also builds lists from positional and item-keyed sources.
                return new PagedList<>((PageKeyedDataSource<Key, Value>) mDataSource, config, fetchExecutor);
            }
        }.getLiveData();
    }
}
