// Stand-in for the img.ly PhotoEditor SDK's save step (not served by Maven Central): the image is
// handed unchanged to the upload delegate set with ImgLySdk.setImageUploadDelegate, and the editor
// result carries the image path and the token the delegate returns.
package ly.img.android.sdk.operator;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import ly.img.android.ImgLySdk;

public class ImageSaveOperation {

    public static final String RESULT_IMAGE_PATH = "RESULT_IMAGE_PATH";
    public static final String RESULT_PHOTO_ID = "RESULT_PHOTO_ID";

    /** Uploads imagePath through the delegate, then finishes the activity with the result. */
    public static void save(final Activity activity, final String imagePath) {
        ImageUploadDelegate delegate = ImgLySdk.getImageUploadDelegate();
        if (delegate == null) {
            finish(activity, imagePath, null);
            return;
        }
        delegate.uploadImage(imagePath, new ImageUploadDelegate.CallBack() {
            @Override
            public void onReturn(final boolean success, final String token, final String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            finish(activity, imagePath, token);
                        } else {
                            if (message != null) {
                                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            }
                            activity.setResult(Activity.RESULT_CANCELED);
                            activity.finish();
                        }
                    }
                });
            }
        });
    }

    private static void finish(Activity activity, String imagePath, String token) {
        Intent result = new Intent();
        result.putExtra(RESULT_IMAGE_PATH, imagePath);
        result.putExtra(RESULT_PHOTO_ID, token);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    public abstract static class ImageUploadDelegate {

        public abstract void uploadImage(String imagePath, CallBack callback);

        public interface CallBack {
            void onReturn(boolean success, String token, String message);
        }
    }
}
