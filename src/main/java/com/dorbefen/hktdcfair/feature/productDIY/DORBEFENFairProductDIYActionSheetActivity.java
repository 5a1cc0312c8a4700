/*
 * Shows a bottom-aligned menu for picking a photo from the camera or the gallery, plus an optional
 * link to check product status, and returns the chosen image to the caller. popUpFromFragment
 * starts it with a request code, and currentRequestCode then drives which menu rows show, whether
 * cropping is forced, which camera faces front and what the upload delegate is told. Camera shots
 * and gallery picks both end in the photo editor, whose result arrives as CAMERA_PREVIEW_RESULT
 * and is passed back with the image path and id. Denied permissions that the system will no longer
 * prompt for lead to a dialog that opens the app's settings page.
 */
package com.dorbefen.hktdcfair.feature.productDIY;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.mybadge.identityverification.DORBEFENFairBadgeIdentityVerificationFragment;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairInAppBrowserActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.productdiy.DORBEFENFairProductDiyApiUtils;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.ContentStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import ly.img.android.ImgLySdk;
import ly.img.android.sdk.configuration.PhotoEditorSdkConfig;
import ly.img.android.ui.activities.CameraPreviewIntent;
import ly.img.android.ui.activities.ImgLyIntent;
import ly.img.android.ui.activities.PhotoEditorIntent;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DORBEFENFairProductDIYActionSheetActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	private static final String ARGS_REQUEST_CODE = "ARGS_REQUEST_CODE";

	/**
	 * Request codes a caller passes in; they choose the menu rows and how a pick is handled.
	 */
	public static final int MY_ACCOUNT_REQUEST = 2000;
	public static final int PHOTO_EDITING_REQUEST = 2001;
	public static final int CONTACT_GALLERY_REQUEST = 2002;
	public static final int PROFILE_GALLERY_REQUEST = 2003;
	public static final int SELECT_BADGE_PHOTO_SOURCE_REQUEST = 2004;

	private final int REQUEST_CAMERA_PERMISSION_ID = 42167;
	private final int REQUEST_PHOTO_LIBRARY_PERMISSION_ID = 42168;

	private DORBEFENFairProductDiyApiUtils.ImageUploader imageUploader;
	private MenuAdapter mMenuAdapter;

	private DORBEFENFairAccountInfo mAccountInfo;

	/**
	 * Internal request codes for the editor/camera chain and the gallery picker. They never reach
	 * the caller.
	 */
	private static final int CAMERA_PREVIEW_RESULT = 1000;
	private static final int GALLERY_RESULT = 1001;

	public static final String RESULT_IMAGE_PATH = "RESULT_IMAGE_PATH";
	public static final String RESULT_PHOTO_ID = "RESULT_PHOTO_ID";
    public static final String RESULT_PHOTO_SOURCE = "RESULT_PHOTO_SOURCE";

	private static final String TAG = "ProductDIYActionSheet";
	private Integer currentRequestCode;

	private CustomDialog customDialog;

	@Override
	protected void attachBaseContext(Context newBase) {

		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}


	/**
	 * Does nothing when the network check fails. The request code goes both into the extras, where
	 * onCreate reads it, and to startActivityForResult, so the fragment gets the result under the
	 * same code.
	 */
	public static void popUpFromFragment(Fragment fragment, int REQUEST_CODE) {
		if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(fragment.getActivity())) {

			return;
		}

		Intent intent = new Intent(fragment.getActivity(), DORBEFENFairProductDIYActionSheetActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt(ARGS_REQUEST_CODE, REQUEST_CODE);
		intent.putExtras(bundle);
		fragment.startActivityForResult(intent, REQUEST_CODE);
		fragment.getActivity().overridePendingTransition(R.anim.hktdcfair_popview_slide_in, R.anim.hktdcfair_popview_slide_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hktdcfair_productdiy_menu);

		// Width matches the screen and height wraps the rows. Together with bottom gravity and a
		// transparent background, this makes the activity appear as a sheet over the caller.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.hktdcfair_transparent)));
		getWindow().setGravity(Gravity.BOTTOM);
		// The SDK's upload delegate is cast to this app's uploader type; onItemClick later sets
		// its upload mode.
		imageUploader = (DORBEFENFairProductDiyApiUtils.ImageUploader) ImgLySdk.getImageUploadDelegate();

		Button cancelButton = (Button) findViewById(R.id.hktdcfair_product_diy_menu_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DORBEFENFairProductDIYActionSheetActivity.this.finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.hktdcfair_product_diy_menu_list);
		// Values 0, 1 and 2 are MenuAdapter's INDEX constants, not positions. remove(2) removes by
		// index, which drops the check-status row, so the four caller codes listed get only camera
		// and gallery.
		List<Integer> items = new ArrayList<>();
		items.add(0);
		items.add(1);
		items.add(2);
		Bundle bundle = getIntent().getExtras();
		if( bundle != null ){
            currentRequestCode = bundle.getInt(ARGS_REQUEST_CODE);
        }
		if( (currentRequestCode == PHOTO_EDITING_REQUEST || currentRequestCode== CONTACT_GALLERY_REQUEST
                || currentRequestCode == PROFILE_GALLERY_REQUEST
                || currentRequestCode == SELECT_BADGE_PHOTO_SOURCE_REQUEST) ){
            items.remove(2);
		}

		if(currentRequestCode == CONTACT_GALLERY_REQUEST){
			PhotoEditorSdkConfig.setForceCropEditorEnabled(false);
		}else{
        	//set back to default.
            PhotoEditorSdkConfig.setForceCropEditorEnabled(true);
		}
        mMenuAdapter = new MenuAdapter(this, R.layout.listcell_hktdcfair_popup_list, items);
		listView.setAdapter(mMenuAdapter);
		listView.setOnItemClickListener(this);
		// Called again in onResume so the account data is reloaded whenever the sheet comes back
		// to the foreground.
		setUpAccountInfo();
	}

	@Override
	protected void onResume() {

		super.onResume();
		setUpAccountInfo();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// When the caller only asked where the badge photo should come from, a granted camera
		// permission ends the activity with source CAMERA and no photo taken. Every other caller
		// goes on to the camera.
		if (requestCode == REQUEST_CAMERA_PERMISSION_ID) {
			//检测try验证通过
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if( currentRequestCode == SELECT_BADGE_PHOTO_SOURCE_REQUEST ){
                     Intent data = new Intent();
                     data.putExtra(RESULT_PHOTO_SOURCE, DORBEFENFairBadgeIdentityVerificationFragment.PhotoSource.CAMERA);
                     setResult(Activity.RESULT_OK, data);
                     this.finish();
                }else {
					startCamera();
				}
			} else {
				//检测try验证不通过
				handlerPermissionRequestDenied();
			}
		} else if (requestCode == REQUEST_PHOTO_LIBRARY_PERMISSION_ID) {
			//检测try验证通过
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				startGallery();
			} else {
				//检测try验证不通过
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					showPermissionAlert();
				}
			}
		}


	}
	private void handlerPermissionRequestDenied() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !this.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
			showPermissionAlert();
		}
	}

	/**
	 * The dialog cannot be cancelled, so one of its two buttons must be pressed. Both listeners
	 * dismiss the customDialog field, which is assigned below before the dialog is shown.
	 */
	public void showPermissionAlert() {

		String message = getString(R.string.message_permission_alert);
		String btSetting = getString(R.string.button_permission_alert_setting);
		String btQuit = getString(R.string.button_permission_alert_quit);


		DialogInterface.OnClickListener clickListenerSetting = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//Clicked on Setting button

				customDialog.dismiss();

				goToSetting();
			}
		};
		DialogInterface.OnClickListener clickListenerQuit = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//Clicked on Quit button

				customDialog.dismiss();

			}
		};

		CustomDialog.Builder builder = new CustomDialog.Builder(this);


		builder.setMessage(message)
				.setPositiveButton(btSetting, clickListenerSetting)
				.setNegativeButton(btQuit, clickListenerQuit)
				.setCancelable(false);
		customDialog = builder.create();
		customDialog.show();

	}


	private void goToSetting() {

		PackageManager pm = getPackageManager();
		PackageInfo packageInfo;

		try {
			packageInfo = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		// If the package lookup fails, the URI is built with an empty package name.
		String packageName =packageInfo!=null ?  packageInfo.applicationInfo.packageName : "";
		Uri packageUri = Uri.fromParts("package", packageName, null);

		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
	}

	private void setUpAccountInfo() {

		mAccountInfo = DORBEFENFairUserAccountHelper.getInstance(this).getAccountInfo();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than OK from the camera, editor or picker closes the sheet. The caller
		// then gets the default cancelled result, because setResult is not called.
		if (resultCode == RESULT_OK) {

			if (requestCode == CAMERA_PREVIEW_RESULT) {
				String path = data.getStringExtra(RESULT_IMAGE_PATH);
				String photoId = data.getStringExtra(RESULT_PHOTO_ID);
				Log.d("ProductDIY","Product photo path:" + path);
				Log.d("ProductDIY","Product photo id:" + photoId);
				Intent intent = new Intent();
				intent.putExtra(RESULT_PHOTO_ID, photoId);
				intent.putExtra(RESULT_IMAGE_PATH, path);
				// Badge callers only reach this branch through the gallery, because their camera
				// choice returns early after the permission grant. That is why the source is
				// recorded as GALLERY.
				if(currentRequestCode == SELECT_BADGE_PHOTO_SOURCE_REQUEST ){
                      intent.putExtra(RESULT_PHOTO_SOURCE,DORBEFENFairBadgeIdentityVerificationFragment.PhotoSource.GALLERY);
                }
				setResult(Activity.RESULT_OK,intent);
				this.finish();
			} else if (requestCode == GALLERY_RESULT) {

				Uri dataBackUri = data.getData();

				// The path is first read from the MediaStore DATA column. If that gives nothing,
				// the content is copied into an app file, so the editor always receives a file
				// path when either route works.
				String thePath = getRealPathFromURI(dataBackUri);
				if(TextUtils.isEmpty(thePath)){
					thePath=getPathFromInputStreamUri(dataBackUri);
				}

				// The edited image is exported to DCIM/DORBEFEN with the "Product_Edited_" prefix and
				// comes back through CAMERA_PREVIEW_RESULT.
				new PhotoEditorIntent(this)
						.setSourceImagePath(thePath)
						.setExportDir(ImgLyIntent.Directory.DCIM, "DORBEFEN")
						.setExportPrefix("Product_Edited_")
						.destroySourceAfterSave(false)
						.startActivityForResult(CAMERA_PREVIEW_RESULT);

			}
		} else {

			this.finish();
		}

	}

	public void startCamera() {

		// The camera hands its shot straight to the editor. Unlike the gallery route, the source
		// is deleted after the edited copy is saved, so only the edited file remains.
		final ImgLyIntent cameraPreviewIntent = new CameraPreviewIntent(this)
				.setExportDir(ImgLyIntent.Directory.DCIM, "DORBEFEN")
				.setExportPrefix("Product_")

				.setEditorIntent(new PhotoEditorIntent(this)
						.setExportDir(ImgLyIntent.Directory.DCIM, "DORBEFEN")
						.setExportPrefix("Product_Edited_")
						.destroySourceAfterSave(true)
				);

		if (currentRequestCode == PROFILE_GALLERY_REQUEST) {
			//Profile photo

			PackageManager pm = getPackageManager();

			// Only profile photos switch to the front camera, and only on devices that report one.
			if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
				((CameraPreviewIntent) cameraPreviewIntent).setFrontCamera(true);
			}
		}


		cameraPreviewIntent.startActivityForResult(CAMERA_PREVIEW_RESULT);
	}

	public void startGallery() {

		// Storage permission is requested when missing. The method then returns, and the picker
		// opens from onRequestPermissionsResult once it is granted.
		List<String> permissions = new ArrayList<>();

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		// The empty array only gives toArray its element type; toArray returns a new array of the
		// list's size.
		String[] array = {};
		if(permissions.size()>0){
			ActivityCompat.requestPermissions(this, permissions.toArray(array), REQUEST_PHOTO_LIBRARY_PERMISSION_ID);
			return;
		}

		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, GALLERY_RESULT);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The switch uses the row's stored value, not its position, so the cases stay correct
		// after onCreate removes a row.
		int item = mMenuAdapter.getItem(position);

		switch (item) {
			case MenuAdapter.INDEX_CAMERA:
                // Contact and profile photos set the uploader's operator flag to false. Every
                // other caller except badge sets it to true before opening the camera.
                if(currentRequestCode == CONTACT_GALLERY_REQUEST || currentRequestCode == PROFILE_GALLERY_REQUEST ){
					imageUploader.setUploadOperator(false);
					startCamera();
					break;
				}

				if(currentRequestCode == SELECT_BADGE_PHOTO_SOURCE_REQUEST ){

					// The camera permission is requested even when it is already granted, because
					// onRequestPermissionsResult is what returns the CAMERA source to badge
					// callers.
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION_ID);

					break;
				}

				imageUploader.setUploadOperator(true);
				startCamera();
				break;

			case MenuAdapter.INDEX_GALLERY:

                if(currentRequestCode == CONTACT_GALLERY_REQUEST || currentRequestCode == PROFILE_GALLERY_REQUEST
                        || currentRequestCode == SELECT_BADGE_PHOTO_SOURCE_REQUEST){
					imageUploader.setUploadOperator(false);
					startGallery();
					break;
				}
				imageUploader.setUploadOperator(true);
				startGallery();
				break;

			case MenuAdapter.INDEX_CHECK_PRODUCT_STATE:

				// The status page URL gets the current web-view language as its locale query
				// parameter.
				DORBEFENFairInAppBrowserActivity.startActivity(DORBEFENFairProductDIYActionSheetActivity.this, getString(R.string.text_hktdcfair_product_diy_check_product_status), String.format("%s?locale=%s", ContentStore.URL_CHECK_PRODUCT_STATUS, DORBEFENFairLanguageSettingHelper.getCurrentLanguageForWebView()));
				break;
		}
	}

	@Override
	public void onBackPressed() {

		finish();
	}

	/**
	 * onBackPressed and the cancel button both end here, so every exit uses the same slide-down
	 * animation.
	 */
	@Override
	public void finish() {

		super.finish();
		overridePendingTransition(R.anim.abc_popup_enter, R.anim.hktdcfair_slide_out_bottom_dorbefen_transition);
	}

	private class MenuAdapter extends ArrayAdapter<Integer> {

		public final static int INDEX_CAMERA = 0;
		public final static int INDEX_GALLERY = 1;
		public final static int INDEX_CHECK_PRODUCT_STATE = 2;

		/**
		 * Indexed by the row's stored value (0 to 2), so a title follows its item even after a row
		 * is removed.
		 */
		public final int[] titleRes = new int[]{
				R.string.text_hktdcfair_product_diy_photo_camera,
				R.string.text_hktdcfair_product_diy_photo_library,

				R.string.text_hktdcfair_product_diy_check_product_status

		};

		public MenuAdapter(Context context, int resource, List<Integer> objects) {

			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.listcell_hktdcfair_popup_list, parent, false);
			}

			TextView text = (TextView) convertView.findViewById(R.id.hktdcfair_list_dialog_item_title);
			final int itemType = getItem(position);
			text.setText(getString(titleRes[itemType]));
			return convertView;
		}
	}
	/**
	 * Returns null when the URI has no authority or the copy fails; errors are only printed. The
	 * input stream is closed in every case.
	 */
	public  String getPathFromInputStreamUri(Uri uri) {
		String filePath = null;
		if (uri.getAuthority() != null) {
			InputStream inputStream = null;
			try {
				inputStream = getContentResolver().openInputStream(uri);
				filePath = createTemporalFileFrom(inputStream).getPath();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if(inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return filePath;
	}

	/**
	 * Copies the stream in 8 KB chunks until read returns -1. The timestamp in the name keeps each
	 * copy separate. Returns null, and creates no file, when the stream is null.
	 */
	private File createTemporalFileFrom(InputStream inputStream)
			throws IOException {
		File targetFile = null;
		if (inputStream != null) {
			int read;
			byte[] buffer = new byte[8 * 1024];
			// getExternalFilesDir creates the named directory, so the file goes inside it
			targetFile = new File(getExternalFilesDir("DCIM/DORBEFEN"), "Product_Edited_" + System.currentTimeMillis() + ".jpg");

			OutputStream outputStream = new FileOutputStream(targetFile);
			try {
				while ((read = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, read);
				}
				outputStream.flush();
			} finally {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return targetFile;
	}
	/**
	 * Returns null when the query gives no cursor, no rows or no DATA column. Otherwise it returns
	 * the first row's value, which may itself be null or empty; the caller checks for that. The
	 * cursor is closed on each path.
	 */
	public String getRealPathFromURI(Uri path) {
		String[] filePathColumn = {MediaStore.Images.Media.DATA};


		ContentResolver resolver = this.getContentResolver();
		Cursor cursor = resolver.query(path, filePathColumn, null, null, null);

		if (cursor == null || cursor.getCount() < 1) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		} else {
			cursor.moveToFirst();
			int  columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			if(columnIndex < 0){
				cursor.close();
				return null;
			}
			String imgDecodableString = cursor.getString(columnIndex);
			if (!cursor.isClosed()) {
				cursor.close();
			}

			return imgDecodableString;
		}
	}

}
