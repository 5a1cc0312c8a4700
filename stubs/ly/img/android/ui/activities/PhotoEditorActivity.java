// Stand-in for the img.ly PhotoEditor SDK's editor screen (not served by Maven Central): no editing;
// the source image goes unchanged through the save step (ImageSaveOperation), whose result
// (RESULT_IMAGE_PATH, RESULT_PHOTO_ID) is this activity's result.
package ly.img.android.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import ly.img.android.sdk.operator.ImageSaveOperation;

public class PhotoEditorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ImageSaveOperation.save(this, getIntent().getStringExtra(PhotoEditorIntent.EXTRA_SOURCE_IMAGE_PATH));
        }
    }
}
