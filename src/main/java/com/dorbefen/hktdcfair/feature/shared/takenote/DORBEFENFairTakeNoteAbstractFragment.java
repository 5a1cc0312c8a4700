/*
 * Provides the shared screen for writing a note about one item, with subclasses choosing the item
 * type T and how its note is read and stored. In onCreate the arguments are turned into the data
 * index, its existing note is loaded and subclass extras are set up. onViewCreated then fills the
 * text box, onStart focuses it and shows the keyboard, and onPause hides it. The toolbar button
 * passes the typed text to saveNoteToLocal and goes back only when that returns true.
 */
package com.dorbefen.hktdcfair.feature.shared.takenote;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;

public abstract class DORBEFENFairTakeNoteAbstractFragment<T> extends DORBEFENFairNavigationBaseFragment {

    /**
     * Argument key shared by subclasses for a string naming the item; a subclass's
     * getDataIndex(String) may ignore that string and read other arguments.
     */
    public static final String ARGS_INDEX_STRING = "ARGS_INDEX_STRING";

    private T mDataIndex;
    private String mNoteContent;
    private EditText mNoteEditTextView;

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_title_button;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_tradefairs_exhibitor_takenote;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getResources().getString(R.string.title_hktdcfair_takenotes_fragment);
    }

    @Override
    protected void bindLayoutWithToolBarActions(View containerLayout) {
        Button rightButton = containerLayout.findViewById(R.id.hktdcfair_navbar_content_textbutton);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is passed on too; each subclass decides what an empty note means.
                String takeNoteContent = mNoteEditTextView.getText().toString();
                if (saveNoteToLocal(mDataIndex, takeNoteContent)) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindLayout(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        shouldShowKeyboard(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        shouldShowKeyboard(false);
    }

    /**
     * Returns the index built in initData; it is null before onCreate has run.
     */
    public T getDataIndex() {
        return mDataIndex;
    }

    /**
     * Order matters: loadNoteFromLocal and initExtraData both rely on the data index, so it must
     * be set first.
     */
    protected void initData() {
        mDataIndex = getDataIndex(getArguments().getString(ARGS_INDEX_STRING));
        mNoteContent = loadNoteFromLocal(mDataIndex);
        initExtraData();
    }

    /**
     * Hook that runs last in initData, after the index and note are set; it does nothing by
     * default.
     */
    protected void initExtraData() {

    }

    private void bindLayout(View view) {
        mNoteEditTextView = view.findViewById(R.id.hktdcfair_takenote_edittext_view);
        // A null or empty note leaves the box as laid out.
        if (mNoteContent != null && mNoteContent.length() > 0) {
            mNoteEditTextView.setText(mNoteContent);
        }
    }

    /**
     * Uses the edit text found in bindLayout, so it works only after onViewCreated, which comes
     * before both onStart and onPause.
     */
    private void shouldShowKeyboard(boolean showIt) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (showIt) {
            mNoteEditTextView.requestFocus();
            imm.showSoftInput(mNoteEditTextView, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(mNoteEditTextView.getWindowToken(), 0);
        }
    }

    protected abstract T getDataIndex(String dataIndexString);

    protected abstract String loadNoteFromLocal(final T dataIndex);

    protected abstract boolean saveNoteToLocal(T dataIndex, String takeNoteContent);
}
