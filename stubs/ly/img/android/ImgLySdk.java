// Stand-in for the img.ly PhotoEditor SDK (not served by Maven Central): keeps the upload delegate
// that the editor stand-in's save step calls.
package ly.img.android;

import android.content.Context;

import ly.img.android.sdk.operator.ImageSaveOperation;

public class ImgLySdk {

    private static ImageSaveOperation.ImageUploadDelegate sImageUploadDelegate;

    public static void init(Context context) {
    }

    public static void setImageUploadDelegate(ImageSaveOperation.ImageUploadDelegate delegate) {
        sImageUploadDelegate = delegate;
    }

    public static ImageSaveOperation.ImageUploadDelegate getImageUploadDelegate() {
        return sImageUploadDelegate;
    }
}
