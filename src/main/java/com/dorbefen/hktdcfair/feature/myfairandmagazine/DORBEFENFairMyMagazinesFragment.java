/*
 * Lists the magazine issues available locally in a grid, opens ready issues in the reader and
 * supports deleting them. The toolbar edit and cancel buttons flip mIsEditMode. Each cell holder
 * reads that flag when bound to show or hide its delete button. The delete button's tag carries
 * its BookIssueData, which the click listener turns into an adapter position for a confirmation
 * dialog. Confirming fades the visible cell out, then stops any download, deletes the issue and
 * removes it from the adapter.
 */
package com.dorbefen.hktdcfair.feature.myfairandmagazine;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.productmagazine.DORBEFENFairProductMagazineListFragment;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.productmagazine.DORBEFENFairProductMagazineUtils;
import com.lanritro.activity.BookProgressiveDownloader;
import com.lanritro.activity.CustomDialog;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;

import java.util.List;

public class DORBEFENFairMyMagazinesFragment extends DORBEFENFairProductMagazineListFragment {

    /**
     * True while delete buttons are shown; grid item clicks are disabled for as long as it is
     * true.
     */
    private boolean mIsEditMode;
    /**
     * Shared by every cell's delete button; it reads the issue from the clicked view's tag.
     */
    private View.OnClickListener mDeleteButtonClickListener;

    /**
     * Loaded once in onCreate and reused by toggleViewWobbleAnimation.
     */
    private Animation mWobbleAnimation;

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_mymagazine_fragment);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_edit_qrcode;
    }

    @Override
    protected int getGridViewItemLayoutRes() {
        return R.layout.itemview_hktdcfair_magazine_removable_list;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View toolBarView) {
        // The three toolbar buttons swap visibility so only edit and QR scan, or only cancel, are
        // shown.
        final Button editButton = (Button) toolBarView.findViewById(R.id.hktdcfair_navbar_edit_button);
        final ImageButton qrCodeButton = (ImageButton) toolBarView.findViewById(R.id.hktdcfair_navbar_qrcode_scan);
        final Button cancelEditButton = (Button) toolBarView.findViewById(R.id.hktdcfair_navbar_edit_cancel_button);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode flips the flag; the cancel button flips it back, so both
                // paths rely on it alternating.
                toggleShowDeleteButton();
                editButton.setVisibility(View.GONE);
                qrCodeButton.setVisibility(View.GONE);
                cancelEditButton.setVisibility(View.VISIBLE);
            }
        });

        cancelEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShowDeleteButton();
                editButton.setVisibility(View.VISIBLE);
                qrCodeButton.setVisibility(View.VISIBLE);
                cancelEditButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsEditMode = false;
        mDeleteButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks from views not yet bound with an issue.
                if (v.getTag() == null || !(v.getTag() instanceof BookIssueData)) {
                    return;
                }

                BookIssueData dataToDelete
                        = (BookIssueData) v.getTag();
                // Converts the tagged issue back to a position, which popUpDeleteIssueDialog and
                // removeGridItemView then use to look up the item.
                int position
                        = getGridViewAdapter().getPosition(dataToDelete);
                popUpDeleteIssueDialog(position);
            }
        };

        // wobbling effect used by toggleViewWobbleAnimation
        mWobbleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hktdcfair_view_wobble);
    }

    /**
     * The title is built up front from the current language's issue title plus its issue label,
     * and substituted into the removal message.
     */
    private void popUpDeleteIssueDialog(final int position) {
        BookIssueData data = getGridViewAdapter().getItem(position);
        final String magazineTitle = String.format("%s %s",
                data.getIssueTitle(DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode()),
                data.queryIssueDataString("issue_label"));
        // Shows the dialog on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is not cancelable, so only its buttons close it; the positive button
                // is labelled cancel and only dismisses, while the negative button is labelled
                // delete and removes the item.
                new CustomDialog.Builder(getActivity())
                        .setMessage(String.format(getString(R.string.messages_hktdcfair_remove_magazine), magazineTitle))
                        .setPositiveButton(R.string.title_hktdcfair_cancel_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.title_hktdcfair_delete_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeGridItemView(position, true);
                                dialog.dismiss();
                            }
                        }).setCancelable(false).create().show();
            }
        });

    }

    /**
     * The issue is fetched before any delay, so the delayed removal acts on the item the dialog
     * was about even if positions change.
     */
    private void removeGridItemView(int position, boolean animated) {
        View cellView = getGridCellView(getGridView(), position);
        final BookIssueData bookIssueData
                = getGridViewAdapter().getItem(position);
        // Only a cell currently on screen can be animated; otherwise the data is removed at once.
        if (animated && cellView != null) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            anim.setDuration(200);
            cellView.startAnimation(anim);
            // Data removal waits for the 200 ms fade so the cell is not rebound mid-animation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeGridItemData(bookIssueData);
                }
            }, anim.getDuration());
        } else {
            removeGridItemData(bookIssueData);
        }
    }

    private void removeGridItemData(BookIssueData bookIssueData) {
        // Any running download is stopped before the issue is deleted and dropped from the
        // adapter.
        BookProgressiveDownloader.stopDownloading(bookIssueData);
        bookIssueData.deleteIssue();
        getGridViewAdapter().remove(bookIssueData);
    }

    private View getGridCellView(GridView gridView, int position) {
        int firstPos = gridView.getFirstVisiblePosition();
        int lastPos = gridView.getLastVisiblePosition();

        // Off-screen positions have no child view; for example, with positions 6 to 11 visible,
        // position 4 returns null.
        if (position < firstPos || position > lastPos) {
            return null;
        }
        // Children are indexed from the first visible position, so position 9 with firstPos 6 maps
        // to child 3.
        return gridView.getChildAt(position - firstPos);
    }

    @Override
    protected void onItemClickEvent(BookIssueData bookIssueData) {
        // Issues not ready for the reader ignore the click.
        if (bookIssueData.isReadyForPubReader()) {
            // The chosen issue is stored in ContentStore before launching the reader.
            ContentStore.mCurrentBookIssueData = bookIssueData;
            AnalyticLogger.gaOpenIssueWithTitle(ContentStore.mCurrentBookIssueData.queryIssueDataString("title") + ", " + ContentStore.mCurrentBookIssueData.queryIssueDataString("issue_label"));
            PubReader.launchPubReaderFromFairPages(getActivity(), -1, -1);
        }
    }

    @Override
    protected List<BookIssueData> getBookIssueList() {
        // Fills a fresh list with the issues the library reports as available.
        return com.lanritro.activity.Library.extractAvailableBookIssueData(new java.util.ArrayList<BookIssueData>());
    }

    /**
     * Flipping the flag and then refreshing lets each rebound cell pick up the new visibility in
     * updateData.
     */
    private void toggleShowDeleteButton() {
        mIsEditMode = !mIsEditMode;
        setGridViewItemClickable(!mIsEditMode);
        refreshListLayout();
    }

    /**
     * Starts the shared wobble animation on the view, or clears any animation on it.
     */
    private void toggleViewWobbleAnimation(View view, boolean startAnimation) {
        if (startAnimation) {
            // start animation
            view.startAnimation(mWobbleAnimation);
        } else {
            view.clearAnimation();
        }
    }

    @Override
    protected GridItemViewHolder constructViewHolder(Context context, View cellView) {
        return new RemovableGridItemViewHolder(cellView, context);
    }

    /**
     * Extends the base holder with a delete button that dims while pressed.
     */
    private class RemovableGridItemViewHolder extends GridItemViewHolder {

        private View mCellView;
        private View mRemoveButton;

        /**
         * The detector reports a press being shown, which dims the button to 70 percent alpha.
         */
        private GestureDetectorCompat mDetector
                = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onShowPress(MotionEvent e) {
                super.onShowPress(e);
                mRemoveButton.setAlpha(0.7f);
            }

        });

        public RemovableGridItemViewHolder(View cellView, Context context) {
            super(cellView, context);
        }

        @Override
        public void findViews(View view) {
            super.findViews(view);

            mCellView = view;

            mRemoveButton = view.findViewById(R.id.hktdcfair_magazine_gridview_book_delete_button);
            mRemoveButton.setOnTouchListener(new View.OnTouchListener() {
                Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch event is fed to the detector so it can detect the press.
                    mDetector.onTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // The button's bounds are stored in parent coordinates on touch-down.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                        mRemoveButton.setAlpha(1f);
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Local touch coordinates are offset by the button's left and top to
                        // compare against the stored parent-space bounds.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop()
                                + (int) event.getY())) {
                            // User moved outside bounds
                            mRemoveButton.setAlpha(1f);
                        }
                    }
                    // Returning false leaves the event unconsumed, so the button's click listener
                    // still runs.
                    return false;
                }
            });
            mRemoveButton.setOnClickListener(mDeleteButtonClickListener);
        }

        @Override
        public void updateData(BookIssueData data) {
            super.updateData(data);
            // Visibility follows the current edit mode each time the cell is bound.
            mRemoveButton.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
            // The tag links the button to its issue for mDeleteButtonClickListener.
            mRemoveButton.setTag(data);
        }
    }
}
