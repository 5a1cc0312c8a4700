// Stand-in for the img.ly PhotoEditor SDK's ImgLyIntent (not served by Maven Central): builds the
// intent of a stand-in SDK activity and starts it for a result.
package ly.img.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;

import java.io.File;

public abstract class ImgLyIntent<T extends ImgLyIntent<T>> {

    static final String EXTRA_EXPORT_DIR = "ly.img.android.EXPORT_DIR";
    static final String EXTRA_EXPORT_PREFIX = "ly.img.android.EXPORT_PREFIX";

    public enum Directory {
        DCIM(Environment.DIRECTORY_DCIM);

        private final String type;

        Directory(String type) {
            this.type = type;
        }
    }

    protected final Activity activity;
    protected final Intent intent;

    protected ImgLyIntent(Activity activity, Class<? extends Activity> activityClass) {
        this.activity = activity;
        this.intent = new Intent(activity, activityClass);
    }

    @SuppressWarnings("unchecked")
    public T setExportDir(Directory directory, String folderName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(directory.type), folderName);
        intent.putExtra(EXTRA_EXPORT_DIR, dir.getAbsolutePath());
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setExportPrefix(String prefix) {
        intent.putExtra(EXTRA_EXPORT_PREFIX, prefix);
        return (T) this;
    }

    public Intent getIntent() {
        return intent;
    }

    public void startActivityForResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public void startActivityForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
