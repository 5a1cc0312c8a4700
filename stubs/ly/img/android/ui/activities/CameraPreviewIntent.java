// Stand-in for the img.ly PhotoEditor SDK's CameraPreviewIntent (not served by Maven Central):
// opens CameraPreviewActivity, which hands the photo to the editor intent set here.
package ly.img.android.ui.activities;

import android.app.Activity;

public class CameraPreviewIntent extends ImgLyIntent<CameraPreviewIntent> {

    static final String EXTRA_EDITOR_INTENT = "ly.img.android.EDITOR_INTENT";
    static final String EXTRA_FRONT_CAMERA = "ly.img.android.FRONT_CAMERA";

    public CameraPreviewIntent(Activity activity) {
        super(activity, CameraPreviewActivity.class);
    }

    public CameraPreviewIntent setEditorIntent(PhotoEditorIntent editorIntent) {
        intent.putExtra(EXTRA_EDITOR_INTENT, editorIntent.getIntent());
        return this;
    }

    public CameraPreviewIntent setFrontCamera(boolean frontCamera) {
        intent.putExtra(EXTRA_FRONT_CAMERA, frontCamera);
        return this;
    }
}
