// Stand-in for the img.ly PhotoEditor SDK's PhotoEditorIntent (not served by Maven Central): opens
// PhotoEditorActivity on a source image.
package ly.img.android.ui.activities;

import android.app.Activity;

public class PhotoEditorIntent extends ImgLyIntent<PhotoEditorIntent> {

    static final String EXTRA_SOURCE_IMAGE_PATH = "ly.img.android.SOURCE_IMAGE_PATH";

    public PhotoEditorIntent(Activity activity) {
        super(activity, PhotoEditorActivity.class);
    }

    public PhotoEditorIntent setSourceImagePath(String path) {
        intent.putExtra(EXTRA_SOURCE_IMAGE_PATH, path);
        return this;
    }

    /** The stand-in editor returns the source itself and writes no copy, so the source is kept. */
    public PhotoEditorIntent destroySourceAfterSave(boolean destroy) {
        return this;
    }
}
