/*
 * Application subclass that sets up process-wide services before any screen runs. onCreate
 * performs these steps in order: it stores a weak static context, initialises the image loader,
 * enables WebView debugging on debuggable builds, loads the country lists, applies the saved
 * language, sets the default font, and initialises the activity and database callers. It then
 * configures the photo editor for square-only cropping. Finally it copies badges from the OrmLite
 * store into the Room repository once, guarded by a persisted flag. Configuration changes re-apply
 * the language setting.
 */
package com.dorbefen.hktdcfair;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.webkit.WebView;

import com.dorbefen.appgazilib.PreviewerApplication;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.badge.DORBEFENMyBadgeData;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairRoomConvertFlag;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeRepository;
import com.dorbefen.hktdcfair.utils.libcaller.DORBEFENFairActivityCaller;
import com.dorbefen.hktdcfair.utils.libcaller.DORBEFENFairDataBaseOperationCaller;
import com.dorbefen.hktdcfair.utils.productdiy.DORBEFENFairProductDiyApiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ly.img.android.ImgLySdk;
import ly.img.android.sdk.configuration.AbstractConfig;
import ly.img.android.sdk.configuration.CropAspectConfig;
import ly.img.android.sdk.configuration.PhotoEditorSdkConfig;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class DORBEFENFairApplication extends PreviewerApplication {
    private static final String TAG = "FairApplication";

    /**static context weak reference for get application context**/
    private static WeakReference<Context> sContextWeakReference;

    /**
     * get application context(weak reference)
     *
     * @return get null if has not been init
     */
    @Nullable
    public static Context getAppContext() {
        // Returns null before onCreate has run, and also if the referent has been collected.
        return sContextWeakReference != null ? sContextWeakReference.get() : null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, which comes before onCreate, so classes in secondary dex
        // files can load before any other code touches them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "launch app: onCreate");

        //init new weak reference
        sContextWeakReference = new WeakReference<>(getApplicationContext());
        // Universal Image Loader rejects display calls until init has run, so this comes before
        // anything that shows images.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        // Enable debugging of WebView in debuggable builds.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Country and country-code lists are loaded synchronously on the main thread during
        // startup.
        initGlobalResource();

        // load language setting
        DORBEFENFairLanguageSettingHelper.getInstance(getApplicationContext()).loadLanguageSettingForInit();

        // The default font path is resolved against the app assets, and the fontPath attribute
        // lets individual views override it.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/GillSansLight.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        );

        DORBEFENFairActivityCaller.initFairActivityCaller();
        // Receives the application context, not the Activity-independent this, so it holds no
        // shorter-lived context.
        DORBEFENFairDataBaseOperationCaller.initFairDataBaseOperationCaller(getApplicationContext());

        //init photo editor
        initPhotoEditorToolSet(this);

        //change database from orm to room
        DORBEFENFairMyBadgeRepository repo = DORBEFENFairMyBadgeRepository.getInstance(getApplicationContext());
        // The flag is written only after the loop finishes. If an exception interrupts the
        // conversion, the flag stays unset and the whole conversion runs again on the next launch.
        if (!DORBEFENFairRoomConvertFlag.hasConvertMyBadge(this)) {
            List<DORBEFENMyBadgeData> allOldData = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getApplicationContext()).getAllBadgesByOrmLite();
            for (DORBEFENMyBadgeData item: allOldData) {
                DORBEFENRoomMyBadge exported = item.exportRoomEntity();
                // Logs each exported id with an empty tag.
                Log.d("", exported.getId());
                repo.addMyBadgeData(exported);
            }
            DORBEFENFairRoomConvertFlag.setAlreadyConvertMyBadge(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can reset the locale, so the stored language is applied again.
        DORBEFENFairLanguageSettingHelper.getInstance(getApplicationContext()).loadLanguageSettingForInit();
    }

    /**
     * Public, so it can be called again outside onCreate to reload both lists.
     */
    public void initGlobalResource() {
        DORBEFENFairContentUtils.loadCountryLists(getApplicationContext());
        DORBEFENFairContentUtils.loadCountryCodeList(getApplicationContext());
    }

    private void initPhotoEditorToolSet(Context context) {
        // The SDK is initialised before its upload delegate and crop configuration are set.
        ImgLySdk.init(context);
        // Uploads from the photo editor go through the ImageUploader helper from the product-DIY
        // API utilities.
        ImgLySdk.setImageUploadDelegate(new DORBEFENFairProductDiyApiUtils.ImageUploader(context));

        // Configure only Square Crop here
        ArrayList<AbstractConfig.AspectConfigInterface> aspects = PhotoEditorSdkConfig.getCropConfig();
        // Clear all predefined aspects
        aspects.clear();
        // Create a custom crop mode
        CropAspectConfig instagramSquareAspect = new CropAspectConfig(R.string.imgly_crop_name_square, R.drawable.imgly_icon_option_crop_square, 1f);
        // Aspect 1f means width equals height. After the clear above, this is the only crop option
        // left in the list.
        aspects.add(instagramSquareAspect);
        // Force selection of our custom aspect mode
        PhotoEditorSdkConfig.setForcedCropMode(true, instagramSquareAspect, instagramSquareAspect);
        // Force the ImgLy UI to be in Crop only mode
        PhotoEditorSdkConfig.setForceCropEditorEnabled(true);
    }
}
