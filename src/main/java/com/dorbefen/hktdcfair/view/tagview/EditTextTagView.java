package com.dorbefen.hktdcfair.view.tagview;

import android.content.Context;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field for comma separated tags, with suggestions from the adapter the caller sets.
 */
public class EditTextTagView extends AppCompatMultiAutoCompleteTextView {

    public EditTextTagView(Context context) {
        this(context, null);
    }

    public EditTextTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(new CommaTokenizer());
        setThreshold(1);
    }

    public void setTags(List<String> tags) {
        if (tags == null || tags.isEmpty()) {
            setText("");
        } else {
            setText(TextUtils.join(", ", tags) + ", ");
        }
    }

    /** The tags typed so far, trimmed, without empty or repeated ones. */
    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        for (String part : getText().toString().split(",")) {
            String tag = part.trim();
            if (!tag.isEmpty() && !tags.contains(tag)) {
                tags.add(tag);
            }
        }
        return tags;
    }
}
