// Stand-in for the img.ly PhotoEditor SDK's camera screen (not served by Maven Central): takes a
// photo with the device's camera app, saves it as a JPEG in the export folder, hands it to the
// editor intent and returns the editor's result (with no editor intent, the file path).
package ly.img.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ly.img.android.sdk.operator.ImageSaveOperation;

public class CameraPreviewActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_EDITOR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (getIntent().getBooleanExtra(CameraPreviewIntent.EXTRA_FRONT_CAMERA, false)) {
            capture.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        if (capture.resolveActivity(getPackageManager()) == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDITOR) {
            setResult(resultCode, data);
            finish();
            return;
        }
        String path = null;
        // The camera app gets no output file, so it returns only a small thumbnail Bitmap in the
        // "data" extra, and that thumbnail is the photo this stub saves. The img.ly SDK instead
        // takes the photo on its own camera preview screen.
        if (resultCode == RESULT_OK && data != null && data.getParcelableExtra("data") instanceof Bitmap) {
            path = savePhoto((Bitmap) data.getParcelableExtra("data"));
        }
        if (path == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent editor = getIntent().getParcelableExtra(CameraPreviewIntent.EXTRA_EDITOR_INTENT);
        if (editor != null) {
            editor.putExtra(PhotoEditorIntent.EXTRA_SOURCE_IMAGE_PATH, path);
            startActivityForResult(editor, REQUEST_EDITOR);
        } else {
            Intent result = new Intent();
            result.putExtra(ImageSaveOperation.RESULT_IMAGE_PATH, path);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    private String savePhoto(Bitmap photo) {
        String dirPath = getIntent().getStringExtra(ImgLyIntent.EXTRA_EXPORT_DIR);
        File dir = dirPath != null ? new File(dirPath) : getExternalFilesDir(null);
        String prefix = getIntent().getStringExtra(ImgLyIntent.EXTRA_EXPORT_PREFIX);
        File file = new File(dir, (prefix != null ? prefix : "") + System.currentTimeMillis() + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
