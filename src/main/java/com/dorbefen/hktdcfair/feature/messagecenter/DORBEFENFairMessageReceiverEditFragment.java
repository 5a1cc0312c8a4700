/*
 * Lets the user edit a list of receiver strings passed in through arguments, then returns the
 * edited list to the fragment that opened it. newInstance copies the list into the arguments,
 * onCreate wraps it in a ReceiverListAdapter, and onViewCreated binds that adapter to a list view.
 * The Add button opens a dialog that appends a validated email to the adapter, and each row's
 * delete button removes its entry. The Close button copies the adapter's current items into a
 * result Intent for the target fragment before going back. While the screen is open, the adapter
 * is the only place that holds the list.
 */
package com.dorbefen.hktdcfair.feature.messagecenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.view.DORBEFENFairCellViewHolder;
import com.lanritro.activity.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairMessageReceiverEditFragment extends DORBEFENFairNavigationBaseFragment {

    /**
     * Bundle key used both for the incoming list in the arguments and for the returned list in the
     * result Intent.
     */
    public static final String ARGS_RECEIVER_LIST            = "ARGS_RECEIVER_LIST";
    public static final int REQUEST_CODE_RECEIVER_EDIT = 1000;

    private ReceiverListAdapter mReceiverAdapter;

    public static DORBEFENFairMessageReceiverEditFragment newInstance(List<String> receiverList){
        Bundle args = new Bundle();

        // The list is copied into a new ArrayList because putStringArrayList takes an ArrayList; a
        // null list throws in that constructor.
        args.putStringArrayList(ARGS_RECEIVER_LIST, new ArrayList<String>(receiverList));

        DORBEFENFairMessageReceiverEditFragment fragment = new DORBEFENFairMessageReceiverEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.text_hktdcfair_mc_receiver);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_message_receiver_edit;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_exhibitors_filter;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View contentLayoutView) {
        Button addButton = (Button) contentLayoutView.findViewById(R.id.hktdcfair_navbar_add_button);
        addButton.setText(R.string.text_hktdcfair_mc_add);

        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                popAddReceiverDialog();
            }
        });

        Button closeButton = (Button) contentLayoutView.findViewById(R.id.hktdcfair_navbar_close_button);

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // hand the edited receiver list back to the target fragment
                Intent returnIntent = new Intent();
                // getReceiverList builds a fresh list from the adapter rows, so the result
                // reflects every add and delete made on this screen, in row order.
                returnIntent.putStringArrayListExtra(DORBEFENFairMessageReceiverEditFragment.ARGS_RECEIVER_LIST, new ArrayList<String>(mReceiverAdapter.getReceiverList()));
                // The result goes straight to the target's onActivityResult with the target's own
                // request code; the reply fragment accepts it only when that code is its
                // REQUEST_CODE_MESSAGE_REPLY and the result is RESULT_OK.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
                onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<String> receiverList = null;
        // With no arguments, or no list under the key, the editor starts from an empty list.
        if (getArguments() != null && getArguments().containsKey(ARGS_RECEIVER_LIST)) {
            receiverList = getArguments().getStringArrayList(ARGS_RECEIVER_LIST);
        }
        else {
            receiverList = new ArrayList<>();
        }

        // The adapter is built in onCreate, before any view exists, so the toolbar buttons and the
        // list view bound later share this one instance.
        mReceiverAdapter = new ReceiverListAdapter(getContext(), receiverList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView deleteList = (ListView)view.findViewById(R.id.hktdcfair_tradefairs_exhibitorslist_filter_listview);
        deleteList.setAdapter(mReceiverAdapter);
    }

    private void popAddReceiverDialog() {
        // The dialog is built and shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CustomDialog mDialog = new CustomDialog.Builder(getContext())
                        .setMessage(R.string.text_hktdcfair_mc_input_receiver_email)
                        .setEditText("", getString(R.string.text_hktdcfair_mc_add_receiver_email))
                        .setPositiveButton(R.string.title_hktdcfair_cancel_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.title_hktdcfair_confirm_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The typed text is read from the EditText inside the dialog's own
                                // layout, found by an id from the library's resources.
                                EditText inputEdit = (EditText)((CustomDialog)dialog).mLayoutView.findViewById(com.dorbefen.appgazilib.R.id.etVmsID);
                                String inputString = inputEdit.getText().toString();

                                // Empty text and text that fails Patterns.EMAIL_ADDRESS get the
                                // same invalid-email alert, and the dialog stays open so the entry
                                // can be corrected. Duplicates are not checked, so the same
                                // address can be added twice.
                                if (!TextUtils.isEmpty(inputString)) {
                                    if (Patterns.EMAIL_ADDRESS.matcher(inputString).matches()) {
                                        addReceiver(inputString);
                                        dialog.dismiss();
                                    }
                                    else {
                                        DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getString(R.string.message_hktdcfair_registration_invalid_email));
                                    }
                                } else {
                                    DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getString(R.string.message_hktdcfair_registration_invalid_email));
                                }
                            }
                        })
                        .setCancelable(false)
                        .create();

                mDialog.show();
            }
        });
    }

    private void addReceiver(String receiver) {
        // ArrayAdapter.add appends at the end and, by default, refreshes the bound list view.
        mReceiverAdapter.add(receiver);
    }

    /**
     * Resource id 0 is passed because getView inflates its own row layout and never uses a default
     * one.
     */
    private static class ReceiverListAdapter extends ArrayAdapter<String> {

        public ReceiverListAdapter(Context context, List<String> receiverList) {
            super(context, 0, receiverList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final String receiverText = getItem(position);

            ViewHolder holder;

            // Rows are recycled: a new row gets a ViewHolder stored in its tag, and a reused row
            // takes its holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.listcell_hktdcfair_message_center_receiver_edit, null);
                holder = new ViewHolder(convertView, getContext());

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.updateData(receiverText);

            // The listener is set again on every bind so it captures the text shown now; a
            // recycled row keeping its old listener would delete the wrong entry. remove drops the
            // first equal string, so with duplicates the first copy goes.
            holder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    remove(receiverText);
                }
            });

            return convertView;
        }

        /**
         * Copies the items in display order into a new list, so later adapter changes do not alter
         * the returned list.
         */
        public List<String> getReceiverList(){
            List<String> receiverList = new ArrayList<>();

            for (int index=0; index<getCount(); index++){
                receiverList.add(getItem(index));
            }

            return receiverList;
        }
    }

    /**
     * findViews keeps one cell's title text and delete button, and updateData shows the receiver
     * string in that title.
     */
    private static class ViewHolder extends DORBEFENFairCellViewHolder<String> {

        private TextView mText;
        private ImageButton mDeleteButton;

        public ViewHolder(View cellLayoutView, Context context) {
            super(cellLayoutView,context);
        }

        public ImageButton getDeleteButton() {
            return mDeleteButton;
        }

        @Override
        public void findViews(View cellLayoutView) {
            mText = (TextView)cellLayoutView.findViewById(R.id.hktdcfair_list_dialog_item_title);
            mDeleteButton = (ImageButton)cellLayoutView.findViewById(R.id.hktdcfair_list_dialog_item_delete);
        }

        @Override
        public void updateData(String newData) {
            mText.setText(newData);
        }

    }
}
