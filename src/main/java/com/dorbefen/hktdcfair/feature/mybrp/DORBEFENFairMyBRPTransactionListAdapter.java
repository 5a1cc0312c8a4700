/*
 * Binds transaction records to list rows in one of two layouts: a section header row that shows
 * only a date, or a transaction row that shows a name, a status and a signed point amount.
 * getItemViewType decides the layout from each record's section-header flag, so ListView recycles
 * only rows of the same kind. getView inflates a row only when no recycled view is given, attaches
 * a ViewHolder to it as its tag, and then calls updateData for the current record. The adapter
 * starts empty, and its records are added through the inherited ArrayAdapter methods.
 */
package com.dorbefen.hktdcfair.feature.mybrp;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.brp.DORBEFENMyBRPTransactionRecord;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;
import com.lanritro.content.util.Utils;

import java.util.ArrayList;

public class DORBEFENFairMyBRPTransactionListAdapter extends ArrayAdapter<DORBEFENMyBRPTransactionRecord> {

    public DORBEFENFairMyBRPTransactionListAdapter(Context context) {
        // The resource id 0 is never used, because getView supplies every row view itself. The
        // list starts empty and is filled later.
        super(context, 0, new ArrayList<DORBEFENMyBRPTransactionRecord>());
    }

    /**
     * The Boolean parameter is unboxed, so a null section-header flag throws a
     * NullPointerException here.
     */
    protected View inflateCellView(Boolean sectionHeader) {
        if (sectionHeader) {
            return View.inflate(getContext(), R.layout.listcell_hktdcfair_brp_history_list_section_header, null);
        } else {
            return View.inflate(getContext(), R.layout.listcell_hktdcfair_brp_history_list, null);

        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns (0 and 1), or ListView
        // may recycle a row of the wrong layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A section header maps to type 1 and any other record maps to type 0.
        return getItem(position).getSectionHeader() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DORBEFENMyBRPTransactionRecord data = getItem(position);
        ViewHolder holder;
        // The layout is chosen from the record only when a new view is inflated. A recycled
        // convertView is of the record's view type, so its layout and holder fit the record.
        if (convertView == null) {
            convertView = inflateCellView(data.getSectionHeader());
            holder = new ViewHolder(getContext(), convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so every field updateData sets is overwritten each
        // time and no state from the previous record remains.
        holder.updateData(data);
        return convertView;
    }

    public static class ViewHolder extends DORBEFENFairCellViewHolder<DORBEFENMyBRPTransactionRecord> {

        private ImageView statusImage;
        private TextView message;
        private ImageView resultImage;
        private TextView quantity;
        private TextView resultPoint;
        private TextView inProgress;
        private TextView headerDate;
        private LinearLayout quantityView;

        public ViewHolder(Context context, View view) {
            super(view, context);
        }

        @Override
        public void findViews(View view) {
            statusImage = view.findViewById(R.id.status_image);
            message = view.findViewById(R.id.message);
            quantityView = view.findViewById(R.id.quantity_view);
            quantity = view.findViewById(R.id.quantity);
            resultImage = view.findViewById(R.id.result_image);
            resultPoint = view.findViewById(R.id.result_point);
            inProgress = view.findViewById(R.id.point_in_progress);
            headerDate = view.findViewById(R.id.section_header_date);
        }

        @Override
        public void updateData(DORBEFENMyBRPTransactionRecord data) {

            if (data.getSectionHeader()) {
                headerDate.setText(data.getDate());
            } else {
                // The reduce flag picks the icons and a grey colour for deducted points, or other
                // icons and an orange colour for added points. Both branches set all three, so a
                // recycled row never keeps the previous record's look.
                if (data.reduce) {
                    statusImage.setImageResource(R.drawable.my_brp_icn_redeemed);
                    resultImage.setImageResource(R.drawable.my_brp_reduce_point);
                    resultPoint.setTextColor(Color.parseColor("#797979"));
                } else {
                    statusImage.setImageResource(R.drawable.my_brp_icn_enquiry);
                    resultImage.setImageResource(R.drawable.my_brp_icn_add_point);
                    resultPoint.setTextColor(Color.parseColor("#f1761e"));
                }

                message.setText(data.getName());
                inProgress.setText(data.getStatus());
                resultPoint.setText(Utils.numberCommaFormat(data.getPoint()));
            }

        }
    }
}
