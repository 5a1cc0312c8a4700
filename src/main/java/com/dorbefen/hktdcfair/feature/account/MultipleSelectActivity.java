/*
 * Lets the user pick any number of items from a list and returns the chosen values. The launching
 * intent carries a serializable list of MultipleSelectItem and a title type, and a missing list
 * closes the screen at once. Each tap flips an item's selected flag, the adapter redraws the
 * checked state from those flags, and Save returns the selected items' values under
 * SELECTED_ARRAY_KEY with RESULT_OK. Close takes the normal back path, so no result is set. For
 * the product-handled type, Save stays disabled while nothing is selected.
 */
package com.dorbefen.hktdcfair.feature.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.account.MultipleSelectItem;

import java.util.ArrayList;
import java.util.List;

public class MultipleSelectActivity extends AppCompatActivity {
    /**
     * Extra keys shared with the launcher: the list and the title type go in, and the selected
     * values come back.
     */
    public static final String SELECTED_ARRAY_KEY = "selectedArray";
    public static final String ITEM_LIST_KEY = "itemList";
    public static final String TITLE_TYPE_KEY = "titleType";
    /**
     * Title types choose the heading; type 1 is also the default when the extra is absent.
     */
    public static final int TITLE_TYPE_PRODUCT_HANDLE = 1;
    public static final int TITLE_TYPE_NATURE_BIZ = 2;
    public static final int TITLE_TYPE_INDUSTRY = 3;
    private TextView navTitle;
    private ImageButton navCloseButton;
    private Button navSaveButton;
    private ListView mListView;
    /**
     * The list from the intent; getSelectedValues reads the selection from it, so every tap must
     * update it.
     */
    private List<MultipleSelectItem> mDataList;
    private MultipleSelectListAdapter mListAdapter;

    private int titleType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_select);
        navTitle = (TextView) findViewById(R.id.tv_multiple_select_title);
        navCloseButton = (ImageButton) findViewById(R.id.ib_multiple_select_close);
        navSaveButton = (Button) findViewById(R.id.btn_multiple_select_save);
        mListView = (ListView) findViewById(R.id.lv_multiple_select);
        Intent intent = getIntent();
        if (intent != null) {
            // The title switch has no default case, so any other value keeps the layout's own
            // title text.
            titleType = intent.getIntExtra(TITLE_TYPE_KEY, TITLE_TYPE_PRODUCT_HANDLE);
        }
        switch(titleType){
            case TITLE_TYPE_PRODUCT_HANDLE:
                navTitle.setText(R.string.badge_registration_product_handled_bold_label);
                break;
            case TITLE_TYPE_NATURE_BIZ:
                navTitle.setText(R.string.my_profile_company_nature_business);
                break;
            case TITLE_TYPE_INDUSTRY:
                navTitle.setText(R.string.my_profile_company_industry);
                break;
        }

        // The title is set before this check, but the return is needed so that no later line
        // touches a null mDataList.
        if(intent == null || intent.getSerializableExtra(ITEM_LIST_KEY) == null){
            finish();
            return;
        }
        // Unchecked cast: the launcher must put a List of MultipleSelectItem under ITEM_LIST_KEY,
        // or a ClassCastException surfaces when an element is read.
        mDataList = (List<MultipleSelectItem>) intent.getSerializableExtra(ITEM_LIST_KEY);
        navCloseButton.setOnClickListener(view -> onBackPressed());
        navSaveButton.setOnClickListener(view -> {
           ArrayList<String> selectedArray = getSelectedValues();
           Intent data = new Intent();
           data.putStringArrayListExtra(SELECTED_ARRAY_KEY, selectedArray);
           setResult(Activity.RESULT_OK, data);
           finish();
        });
        // Only TITLE_TYPE_PRODUCT_HANDLE blocks saving with nothing selected. Other types may
        // return an empty list. This runs after the listener is set, as setting one makes the
        // button clickable again.
        updateSubmitButtonStatus();

        // A shallow copy: the adapter gets its own list but the same item objects, so a selection
        // change is seen through both lists.
        List<MultipleSelectItem> copyItemList = new ArrayList<>(mDataList);
        mListAdapter = new MultipleSelectListAdapter(this, R.layout.listcell_multiple_select, copyItemList);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            //Get Header's count
            int headerCount = mListView.getHeaderViewsCount();

            // Click positions include header views, so the header count is subtracted; with one
            // header, a tap at position 3 reads item index 2.
            MultipleSelectItem item = mListAdapter.getItem(position - headerCount);
            // The old flag is read once so that both setSelected calls write the same new value;
            // reading it again before the second call would flip it back.
            boolean isSelected = item.isSelected();
            item.setSelected(!isSelected);
            mDataList.get(position - headerCount).setSelected(!isSelected);
            updateSubmitButtonStatus();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Values come out in list order, and the list is empty when nothing is selected.
     */
    private ArrayList<String> getSelectedValues(){
        ArrayList<String> selectedArray = new ArrayList<>();
        for(MultipleSelectItem item : mDataList){
            if(item.isSelected()) {
                selectedArray.add(item.getValue());
            }
        }
        return selectedArray;
    }

    private void updateSubmitButtonStatus(){
        if(titleType != TITLE_TYPE_PRODUCT_HANDLE) return;
        if(getSelectedValues().size() == 0){
            disableSubmitButton();
        }else{
            enableSubmitButton();
        }
    }

    private void enableSubmitButton(){
        navSaveButton.setAlpha(1.0f);
        navSaveButton.setClickable(true);
    }

    /**
     * Half opacity marks the disabled state, and setClickable(false) stops the save listener from
     * firing until enableSubmitButton restores both.
     */
    private  void disableSubmitButton(){
        navSaveButton.setAlpha(0.5f);
        navSaveButton.setClickable(false);
    }

    private static class MultipleSelectListAdapter extends ArrayAdapter<MultipleSelectItem> {

        private int listCellRes;

        public MultipleSelectListAdapter(Context context, int resource, List<MultipleSelectItem> objects) {
            super(context, resource, objects);
            this.listCellRes = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MultipleSelectItem currentItem = this.getItem(position);
            if (convertView == null) {
                convertView = View.inflate(this.getContext(), this.listCellRes, null);
            }

            TextView tvTitle = (TextView)convertView.findViewById(R.id.tvMultipleListitemTitle);
            tvTitle.setText(currentItem.getTitle());
            ListView listView = (ListView) parent;
            // setItemChecked takes list positions, so the header count is added back; this runs on
            // every bind, so recycled rows show the right check state.
            listView.setItemChecked(position + listView.getHeaderViewsCount(), currentItem.isSelected());
            return convertView;
        }
    }
}
