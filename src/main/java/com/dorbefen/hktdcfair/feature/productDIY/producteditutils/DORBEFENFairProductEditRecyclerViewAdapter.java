/*
 * Shows a list of photo data in a RecyclerView where each entry takes two adapter positions: the
 * photo cell at an even position and a header cell right after it at the odd one. getItemIndex
 * divides by two to go from a position to a list index, and getViewIndex multiplies by two to go
 * back. For example, positions 4 and 5 both map to index 2. removeItem, updateItem and
 * onItemSwitch change mItemList and send matching notifications, so the RecyclerView's cells stay
 * in step with that mapping. PhotoItemDecoration adds fixed side margins to each cell.
 */
package com.dorbefen.hktdcfair.feature.productDIY.producteditutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.product.DORBEFENFairProductPhotoData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairProductEditRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    //region Static Fields
    static public int ITEM_TYPE_HEADER = 0;
    /**
     * Values returned by getItemViewType and checked in onCreateViewHolder.
     */
    static public int ITEM_TYPE_ITEM   = 1;
    //endregion

    //region View Holder Definition
    static public class BottomHeaderViewHolder extends RecyclerView.ViewHolder
    {
        public BottomHeaderViewHolder(View view)
        {
            super(view);

            mTextView = (TextView)view.findViewById(R.id.hktdcfair_product_editing_sortable_recycleview_header_textview);
        }

        public TextView getTextView() { return mTextView; }

        //region Fields
        private TextView mTextView;
        //endregion
    }

    static public class PhotoViewHolder extends RecyclerView.ViewHolder
    {
        public PhotoViewHolder(View view)
        {
            super(view);

            mPhotoImageView = (ImageView)view.findViewById(R.id.hktdcfair_gallery_item_imageview);
        }

        public ImageView getPhotoImageView() { return mPhotoImageView; }

        //region Fields
        private ImageView mPhotoImageView;
        //endregion
    }
    //endregion

    public DORBEFENFairProductEditRecyclerViewAdapter(Context context)
    {
        this.mContext   = context;
        mItemList       = new ArrayList<DORBEFENFairProductPhotoData>();
    }

    public DORBEFENFairProductEditRecyclerViewAdapter(Context context, List<DORBEFENFairProductPhotoData> items)
    {
        this(context);

        this.mItemList.addAll(items);
    }


    //region Item Update Methods
    public void removeItem(final DORBEFENFairProductPhotoData item)
    {
        // Appending an empty entry after the removal makes later entries shift up one slot and
        // puts a blank photo cell at the end.
        mItemList.remove(item);
        mItemList.add(new DORBEFENFairProductPhotoData()); //Add a placeholder

        // A full refresh is used because every cell after the removed entry changes position.
        notifyDataSetChanged();
    }

    public void updateItem(DORBEFENFairProductPhotoData _photoItem, final int position)
    {
        // Either cell of an entry maps to the same index, for example position 5 gives index 2.
        // Only the given position is rebound.
        final int itemIndex = getItemIndex(position);

        mItemList.set(itemIndex, _photoItem);

        notifyItemChanged(position);
    }

    public void onItemSwitch(final int fromPosition, final int toPosition)
    {
        final int itemIndex     = getItemIndex(toPosition);
        final int currentIndex  = getItemIndex(fromPosition);

        // Moves the data entry and both of its cells. For example, moving from position 4 to
        // position 0 moves index 2 to index 0.
        mItemList.add(itemIndex, mItemList.remove(currentIndex));

        final int fromPhoto = getViewIndex(currentIndex);
        final int toPhoto   = getViewIndex(itemIndex);

        // Moving forward, e.g. index 0 to 2, gives fromPhoto 0 and toPhoto 4. The first move sends
        // the photo cell to 5, which leaves the header cell at 0. The second move sends that
        // header to 5, so the photo ends at 4. When the two indexes are equal, no notification is
        // sent.
        if (currentIndex < itemIndex)
        {
            notifyItemMoved(fromPhoto, toPhoto + 1);
            notifyItemMoved(fromPhoto, toPhoto + 1);
        }
        else if (currentIndex > itemIndex)
        {
            // Moving back, e.g. index 2 to 0, moves the photo cell from 4 to 0. That pushes the
            // header to 5, and the second call moves it to 1.
            notifyItemMoved(fromPhoto, toPhoto);
            notifyItemMoved(fromPhoto + 1, toPhoto + 1);
        }
    }
    //endregion

    //region Getter Methods
    public DORBEFENFairProductPhotoData getItemAtPosition(final int _position)
    {
        final int itemIndex = getItemIndex(_position);

        return mItemList.get(itemIndex);
    }

    public List<DORBEFENFairProductPhotoData> getItemsAtRange(final int _count)
    {
        // Returns a view backed by mItemList rather than a copy. A count larger than the list size
        // throws IndexOutOfBoundsException.
        return mItemList.subList(0, _count);
    }
    //endregion

    //region Convenience Methods
    public int getItemIndex(final int _position)
    {
        // Integer division makes each photo cell and its header map to the same entry.
        return _position / 2;
    }
    //endregion

    //region Override Methods for RecyclerViewAdapter
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType comes from getItemViewType, so odd positions get header holders and even
        // positions get photo holders.
        if (viewType == ITEM_TYPE_HEADER )
        {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_hktdcfair_recyclerview_gridheader, parent, false);

            return new BottomHeaderViewHolder(view);
        }
        else
        {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_hktdcfair_imagelist, parent, false);

            return new PhotoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if(isBottomHeader(position))
        {
            final BottomHeaderViewHolder headerViewHolder = (BottomHeaderViewHolder)holder;

            // Only the header at position 1, the one under the first photo, shows the label. Other
            // headers get null, so a recycled header does not keep the text.
            String headerText           = position == 1 ? mBottomLabelText : null;

            headerViewHolder.getTextView().setText(headerText);
        }
        else
        {
            final PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;

            final DORBEFENFairProductPhotoData photoItem   = mItemList.get(position / 2);

            // Uploaded entries are decoded from their file path. Any other entry, including the
            // placeholders added by removeItem, shows the blank photo drawable.
            if (photoItem.isUploaded())
            {
                File imgFile    = new File(photoItem.getPhotoPath());

                BitmapFactory.Options options   = new BitmapFactory.Options();
                // A sample size of 4 decodes at a quarter of the width and height, which is one
                // sixteenth of the pixels.
                options.inSampleSize            = 4;

                Bitmap   myBitmap        = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

                photoViewHolder.getPhotoImageView().setImageBitmap(myBitmap);
            }
            else
            {
                photoViewHolder.getPhotoImageView().setImageResource(R.drawable.hktdcfair_blank_photo);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // Two cells per entry, so 3 photos give 6 positions.
        return (mItemList.size() * 2);
    }

    @Override
    public int getItemViewType(int position)
    {
        return isBottomHeader(position) ? ITEM_TYPE_HEADER : ITEM_TYPE_ITEM;
    }
    //endregion

    //region Header Check Methods
    public boolean isBottomHeader(int position)
    {
        return position % 2 != 0;
    }
    //endregion

    //region Setter Methods
    public void setBottomLabelText(String _text)
    {
        // No notification is sent here, so the new text shows when position 1 is next bound.
        mBottomLabelText = _text;
    }

    public int getViewIndex(int listPosition)
    {
        return listPosition * 2;
    }
    //endregion

    //region Fields
    private List<DORBEFENFairProductPhotoData>     mItemList;

    private Context                             mContext;

    private String                              mBottomLabelText;
    //endregion

    //region View Item Decoration Inner Class
    static public class PhotoItemDecoration extends RecyclerView.ItemDecoration
    {
        //region Fields
        private int mMarginRight;
        private int mMarginLeft;
        //endregion

        public PhotoItemDecoration(Context context, int _marginLeftPx, int _marginRightPx)
        {
            // Both arguments pass through getPxFromDp before they are stored.
            mMarginLeft     = DORBEFENFairUIUtils.getPxFromDp(context, _marginLeftPx);
            mMarginRight    = DORBEFENFairUIUtils.getPxFromDp(context, _marginRightPx);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            // Every cell gets the same left and right offsets and no vertical offset.
            outRect.left    = mMarginLeft;
            outRect.bottom  = 0;
            outRect.top     = 0;
            outRect.right   = mMarginRight;
        }
    }
    //endregion
}
