// Stand-in for android.arch.paging (not served by Maven Central): a RecyclerView adapter over a
// PagedList. submitList diffs the new list against the old one with the item callback; getItem
// asks the list for the next page when the position nears its end (endless scrolling), and pages
// added later are announced as inserted rows.
package android.arch.paging;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final DiffUtil.ItemCallback<T> mDiffCallback;
    private PagedList<T> mList;
    private final PagedList.Callback mListCallback = new PagedList.Callback() {
        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }
    };

    protected PagedListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        mDiffCallback = diffCallback;
    }

    public void submitList(final PagedList<T> pagedList) {
        final PagedList<T> oldList = mList;
        if (pagedList == oldList) {
            return;
        }
        if (oldList != null) {
            oldList.removeCallback(mListCallback);
        }
        mList = pagedList;
        if (pagedList != null) {
            pagedList.addCallback(mListCallback);
        }
        if (oldList == null) {
            notifyItemRangeInserted(0, pagedList.size());
        } else if (pagedList == null) {
            notifyItemRangeRemoved(0, oldList.size());
        } else {
            // Here the diff is computed and dispatched at once on the calling thread; the library
            // computes it on a background thread and applies it later on the main thread.
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldList.size();
                }

                @Override
                public int getNewListSize() {
                    return pagedList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldPosition, int newPosition) {
                    T oldItem = oldList.get(oldPosition);
                    T newItem = pagedList.get(newPosition);
                    return oldItem == newItem || (oldItem != null && newItem != null
                            && mDiffCallback.areItemsTheSame(oldItem, newItem));
                }

                @Override
                public boolean areContentsTheSame(int oldPosition, int newPosition) {
                    T oldItem = oldList.get(oldPosition);
                    T newItem = pagedList.get(newPosition);
                    return oldItem == newItem || (oldItem != null && newItem != null
                            && mDiffCallback.areContentsTheSame(oldItem, newItem));
                }
            }).dispatchUpdatesTo(this);
        }
    }

    protected T getItem(int position) {
        mList.loadAround(position);
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
