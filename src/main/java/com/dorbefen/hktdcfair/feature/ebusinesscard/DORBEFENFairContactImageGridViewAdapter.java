/*
 * Shows a grid of business-card photos, each as an image cell with a delete badge, and sends taps
 * to two listeners the caller registers. getView binds each row from the backing list: a row with
 * image order 1 is the add-photo cell, loaded from a drawable with no delete badge. Other rows
 * load a local file through Picasso. Both listeners must be set before any cell is tapped, because
 * the click handlers call them without a null check.
 */
package com.dorbefen.hktdcfair.feature.ebusinesscard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEBusinessCardImageBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DORBEFENFairContactImageGridViewAdapter extends ArrayAdapter<DORBEFENFairEBusinessCardImageBean> {
    private int mListCellResourceId = R.layout.itemview_hktdcfair_contact_image;

    private onItemClickListener mOnItemClickListener;
    private onItemDeleteListener mOnItemDeleteListener;
    /**
     * Same list instance handed to ArrayAdapter, so changes made through either are seen by both.
     */
    private List<DORBEFENFairEBusinessCardImageBean> mNewsList;

    private Context mContext;

    public DORBEFENFairContactImageGridViewAdapter(
            Context context,
            List<DORBEFENFairEBusinessCardImageBean> list) {
        super(context, R.layout.itemview_hktdcfair_contact_image, list);

        mNewsList = list;
        mContext = context;
    }

    public void setOnItemDeleteClickListener(onItemDeleteListener onItemDeleteListener) {
        mOnItemDeleteListener = onItemDeleteListener;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DORBEFENFairEBusinessCardImageBean item = getItem(position);

        // Recycled cells are reused as-is, so every view state below is set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mListCellResourceId, null);
        }

        ImageView profileImage = (ImageView) convertView.findViewById(R.id.hktdcfair_contact_item_image);
        ImageView deleteImage = (ImageView) convertView.findViewById(R.id.hktdcfair_contact_item_delete_image);

        String imagePath = item.getImagePath();

        // Order 1 marks the add-photo cell; hiding the delete badge stops the user removing the
        // add button itself.
        if (item.getImageorder() == 1) {
            Picasso.with(getContext())
                    .load(R.drawable.addphoto_btn)
                    .error(R.drawable.default_image)
                    .into(profileImage);

            deleteImage.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches, otherwise a recycled add-photo cell would keep
            // its badge hidden.
            deleteImage.setVisibility(View.VISIBLE);
            // Picasso needs a URI scheme to read from the filesystem, so the stored path gets a
            // file scheme prefix.
            String newImagePath = "file:///" + imagePath;

            Picasso.with(getContext())
                    .load(newImagePath)
                    .error(R.drawable.default_image)
                    .into(profileImage);
        }

        // Listeners are rebuilt per bind so they capture this row's position and item, not those
        // of the view's earlier row.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(position, item);
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemDeleteListener.onDeleteClick(position, item);
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift when rows above are removed.
        super.getItemId(position);

        return position;
    }


    public interface onItemClickListener {
        void onItemClick(int position, DORBEFENFairEBusinessCardImageBean item);
    }

    public interface onItemDeleteListener {
        void onDeleteClick(int position, DORBEFENFairEBusinessCardImageBean item);
    }
}
