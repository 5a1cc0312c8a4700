package com.dorbefen.hktdcfair.feature.productDIY.producteditutils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag-to-sort for the photo strip: a long press starts a drag where the owner allows it, and each
 * move over another cell is handed to the owner, which decides whether the two swap. No swiping.
 */
public abstract class DORBEFENFairProductEditTouchHelpCallback extends ItemTouchHelper.Callback
{
    /**
     * @return true when the items at the two adapter positions were switched
     */
    public abstract boolean onAdapterItemMove(int fromPosition, int toPosition);

    /**
     * @return true when the item at this adapter position may be dragged
     */
    public abstract boolean onAdapterItemStartDrag(int adapterPosition);

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        if (!onAdapterItemStartDrag(viewHolder.getAdapterPosition()))
        {
            return makeMovementFlags(0, 0);
        }
        final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target)
    {
        // Only cells that could be dragged themselves take a drop, so labels and empty slots stay put.
        return onAdapterItemStartDrag(target.getAdapterPosition());
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        return onAdapterItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
    {
    }

    @Override
    public boolean isItemViewSwipeEnabled()
    {
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        super.clearView(recyclerView, viewHolder);
        // A moved photo leaves its label behind, so the strip is rebound once the drag ends.
        if (recyclerView.getAdapter() != null && !recyclerView.isComputingLayout())
        {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
