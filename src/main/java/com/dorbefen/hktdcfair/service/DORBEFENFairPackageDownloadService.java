package com.dorbefen.hktdcfair.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.util.Log;

import com.dorbefen.hktdcfair.model.DORBEFENFairResponseData;
import com.dorbefen.hktdcfair.model.exhibitor.DORBEFENFairExhibitorData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairPackageData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairPackageIdentifier;
import com.dorbefen.hktdcfair.utils.DORBEFENFairFileOperationUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.utils.packagemanager.DORBEFENFairPackageManager;
import com.dorbefen.hktdcfair.utils.xml.parser.DORBEFENFairEventXmlParser;
import com.dorbefen.hktdcfair.utils.xml.parser.DORBEFENFairExhibitorXmlParser;
import com.lanritro.content.ContentStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Service for downloading fair packages.
 */
public class DORBEFENFairPackageDownloadService extends IntentService {

    public static final String ARGS_RECEIVER = "ARGS_RECEIVER"; // Argument for result receiver (DORBEFENFairPackageDownloadProgressReceiver)
    /**
     * The key text differs from the constant's name, so senders must use this constant rather than
     * the literal.
     */
    public static final String ARGS_PACKAGE_ID = "ARGS_FAIR_DATA"; // Argument for the package ID string

    /**
     * Result codes sent to the receiver. PHASE_COMPLETE is sent for both success and failure; the
     * RESULT_CODE boolean distinguishes them.
     */
    public static final int PHASE_START = 1000;
    public static final int PHASE_PROGRESS = 1001;
    public static final int PHASE_SAVING = 1002;
    public static final int PHASE_COMPLETE = 1003;

    /**
     * A map for recording each fair ID and responding receiver.
     */
    private static WeakHashMap<String, ResultReceiver> mReceiverMap;

    /**
     * Clearing the static map means registerReceiver and the notify methods throw until a new
     * service instance is constructed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mReceiverMap = null;
    }

    /**
     * Register a receiver for downloading a specific fair.
     *
     * @param packageIdentifier - Fair ID.
     * @param receiver          - Receiver that waits to be notified when the download is done.
     */
    public static void registerReceiver(String packageIdentifier, ResultReceiver receiver) {
        // Needs a constructed, not yet destroyed service, otherwise the map is null. Registering
        // the same identifier again replaces the earlier receiver.
        mReceiverMap.put(packageIdentifier, receiver);
    }

    /**
     * Constructor for the IntentService.
     */
    public DORBEFENFairPackageDownloadService() {
        super("DORBEFENFairPackageDownloadService");
        // Each new instance replaces the static map, which drops any registration made earlier.
        mReceiverMap = new WeakHashMap<>();
    }

    /**
     * IntentService runs this on one worker thread, one intent at a time.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        /* Get the fair identifier from the intent */
        DORBEFENFairFairPackageData packageData = DORBEFENFairPackageManager.getPackageData(getApplicationContext(), intent.getStringExtra(ARGS_PACKAGE_ID));
        // getPackageData must return non-null for the given ID, or this line throws before any
        // state is reported.
        DORBEFENFairFairPackageIdentifier packageIdentifier = packageData.getPackageIdentifier();
        ResultReceiver receiver = intent.getParcelableExtra(ARGS_RECEIVER);

        /* Register receiver with the fair identifier. */
        registerReceiver(packageData.getIdentifier(), receiver);

        /* External storage must be accessible at anytime. */
        boolean externalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Returns before any file is touched, reporting a failed PHASE_COMPLETE.
        if (!externalStorageAvailable) {
            notifyDownloadState(packageIdentifier, PHASE_COMPLETE, false, "SD card not ready.");
            return;
        }

        /* Check if specific directories already exist. */
        DORBEFENFairFileOperationUtils.dirChecker(ContentStore.APP_PATH);
        DORBEFENFairFileOperationUtils.dirChecker(ContentStore.getFairPackageTmpPath());
        DORBEFENFairFileOperationUtils.dirChecker(ContentStore.getFairPackagePath());

        /* Delete pre-existing fair directory with the same name just in case it hasn't been deleted. */
        DORBEFENFairFileOperationUtils.deleteFileOrDirectory(new File(packageIdentifier.getPackagePath()));

        /* Set tmp path for downloading the fair. */
        String tmpPath = ContentStore.getFairPackageTmpPath() + packageData.getIdentifier();

        // Steps run in this order: download to tmpPath, unzip into the package path, then write
        // XML data. Each packageData state change follows a completed step. Any exception resets
        // packageData, removes the partly built package directory and reports a failed
        // PHASE_COMPLETE.
        try {
            /* Start downloading. */
            notifyDownloadState(packageIdentifier, PHASE_START, true, null);
            packageData.startDownload();

            /* Download and save the package to local. */
            httpGetDownload(packageIdentifier, packageData.getDownloadUrl(), tmpPath);
            packageData.finishDownload();
            notifyDownloadState(packageIdentifier, PHASE_SAVING, true, null);

            /* Unzip the package and parse xml files to SQLite. */
            verifyPackage(packageData, tmpPath);
            packageData.finishVerified();
            notifyDownloadState(packageIdentifier, PHASE_COMPLETE, true, null);
        } catch (Exception e) {
            /* Notify Exception with the message for developers. */
            packageData.reset();
            DORBEFENFairFileOperationUtils.deleteFileOrDirectory(new File(packageIdentifier.getPackagePath()));
            notifyDownloadState(packageIdentifier, PHASE_COMPLETE, false, e.getMessage());
        } finally {
            /* Delete tmp file. */
            mReceiverMap.remove(packageData.getIdentifier());
            DORBEFENFairFileOperationUtils.deleteFileOrDirectory(new File(tmpPath));
        }
    }

    /**
     * Method for unzipping the package and parsing xml files.
     *
     * @param packageData   Item data for package downloaded.
     * @param compressFile Temporary file path of the downloaded compress package.
     * @throws Exception
     */
    private void verifyPackage(DORBEFENFairFairPackageData packageData, String compressFile) throws Exception {
        /* Get the right saving destination. */
        String identifier = packageData.getPackageIdentifier().getFairIdentifier();
        String tmpFolder = ContentStore.getFairPackageTmpPath() + identifier+"/";
        String destinationFolder = ContentStore.getFairPackagePath() + identifier+"/";

        /* Unzip the downloaded package to the destination folder. */
        DORBEFENFairFileOperationUtils.unzip(compressFile, destinationFolder);
        // The version is passed on so the exhibitor and event data saved from this package are
        // stored with it.
        parseAndSaveXmlData(packageData.getPackageIdentifier(), destinationFolder, packageData.getVersion());
    }

    /**
     * Method for parsing and saving exhibitor/event data from xml files to SQLite.
     *
     * @param packageIdentifier    Fair data which is being processed.
     * @param packageFolder Folder path which contains xml files.
     * @throws Exception
     */
    private void parseAndSaveXmlData(DORBEFENFairFairPackageIdentifier packageIdentifier, String packageFolder, float packageVersion) throws Exception {
        // Exhibitors are written before events. An exception while writing exhibitors skips the
        // events and fails the whole download.
        parseAndSaveExhibitorXmlData(packageIdentifier, packageFolder, packageVersion);
        parseAndSaveEventXmlData(packageIdentifier, packageFolder, packageVersion);
    }

    /**
     * Method for parsing and saving exhibitor data from xml file to SQLite.
     *
     * @param packageIdentifier    Fair data which is being processed.
     * @param packageFolder Folder path which contains xml file.
     * @throws Exception
     */
    private void parseAndSaveExhibitorXmlData(DORBEFENFairFairPackageIdentifier packageIdentifier, String packageFolder, float packageVersion) throws Exception {
        String exhibitorXmlPath = packageFolder + "/exhibitors.xml";
        // A package without exhibitors.xml is valid; only the exhibitor step is skipped.
        if (!DORBEFENFairFileOperationUtils.checkPathExist(exhibitorXmlPath)) {
            return;
        }

        /* Parse and save the exhibition data to SQLite. */
        DORBEFENFairExhibitorXmlParser parser = new DORBEFENFairExhibitorXmlParser();
        List<DORBEFENFairExhibitorData> exhibitorDataList = parser.parseResponseData(DORBEFENFairFileOperationUtils.readXmlFile(exhibitorXmlPath).toString());
        // A null parse result writes nothing to the database.
        if (exhibitorDataList != null) {
            DORBEFENFairTradeFairDatabaseHelper.getHelper(getApplicationContext()).insertOrUpdateExhibitors(packageIdentifier, exhibitorDataList, packageVersion);
        }
    }

    /**
     * Method for parsing and saving event data from xml files to SQLite.
     *
     * @param packageIdentifier    Identifier of the fair that is being processed.
     * @param packageFolder Folder path which contains xml files.
     * @throws Exception
     */
    private void parseAndSaveEventXmlData(DORBEFENFairFairPackageIdentifier packageIdentifier, String packageFolder, float packageVersion) throws Exception {
        // Collects events from every language into one list for a single database write.
        List packageEventDataList = new ArrayList<>();

        for (String lang : DORBEFENFairLanguageSettingHelper.CODE_STRINGS) {
            // Events live in a per-language subfolder; packageFolder already ends with "/".
            String languageEventXmlPath = packageFolder + lang + "/events.xml";

            // Languages without events.xml are skipped. If none exist, an empty list is still
            // passed to both save calls below.
            if (DORBEFENFairFileOperationUtils.checkPathExist(languageEventXmlPath)) {
                DORBEFENFairEventXmlParser languageParser = new DORBEFENFairEventXmlParser(lang);
                // Assumes the parse result has at least one element and that the first is an
                // DORBEFENFairResponseData. Otherwise an exception fails the whole download.
                List eventList = ((DORBEFENFairResponseData) languageParser.parseResponseData(DORBEFENFairFileOperationUtils.readXmlFile(languageEventXmlPath).toString()).get(0)).getDataList();

                List<String> eventGroupList = languageParser.getGroupList();
                // Group lists are saved per language before the database write. If a later
                // language throws, the group lists saved earlier remain.
                DORBEFENFairFairListDataStorageHelper.getHelper(getApplicationContext()).saveFairEventGroupList(packageIdentifier, eventGroupList, lang);
                packageEventDataList.addAll(eventList);
            }
        }

        /* Save the event data to SQLite. */
        DORBEFENFairTradeFairDatabaseHelper.getHelper(getApplicationContext()).insertOrUpdateEvents(packageIdentifier, packageEventDataList, packageVersion);

        /* Save the event data to .json */
        DORBEFENFairFairListDataStorageHelper.getHelper(getApplicationContext()).saveFairEventDetailsToLocal(packageIdentifier, packageEventDataList, packageVersion);
    }

    /**
     * Does nothing.
     */
    private void deleteTempFile(String path) {
    }

    /**
     * Method for downloading the compressed shop package to temp folder.
     *
     * @throws IOException
     */
    private void httpGetDownload(final DORBEFENFairFairPackageIdentifier packageIdentifier, String url, String localPath) throws IOException, IllegalArgumentException {
        /* Show the url */
        Log.d("hktdcfair_download", url);

        /* Build request. */
        Request request = new Request.Builder()
                .url(url)
                .build();
        // Created once per download, so lastProgress starts at 0 for every package.
        final DORBEFENFairPackageDownloadProgressResponseBody.ProgressListener progressListener = new DORBEFENFairPackageDownloadProgressResponseBody.ProgressListener() {

            int lastProgress = 0;

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Example: 5,242,880 bytes read of 10,485,760 gives 50. A contentLength of 0
                // throws ArithmeticException. A contentLength of -1 gives a negative value, which
                // never passes the check below.
                int progress = (int) ((bytesRead * 100) / contentLength);
                // Reports only after a rise of more than 5 points, or at 100. After reporting 6,
                // the next report comes at 12 or later. 100 is sent every time it is reached.
                if (progress - lastProgress > 5 || progress == 100) {
                    notifyDownloadProgress(packageIdentifier, progress);
                    lastProgress = progress;
                }
            }
        };

        // Wraps the response body so that reading its stream in writeToLocal drives
        // progressListener.
        Interceptor interceptor = new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());

                return originalResponse.newBuilder()
                        .body(new DORBEFENFairPackageDownloadProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        };

        /* Build the client. Set timeout as 15 seconds. */
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();

        /* Response. */
        Response response = client.newCall(request).execute();
        // A non-2xx response closes the body and throws; onHandleIntent catches this and reports
        // failure.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Download fail because of Unexpected code " + response);
        }
        long fileSize = response.body().contentLength();
        InputStream inputStream = response.body().byteStream();

        try {
            writeToLocal(localPath, fileSize, inputStream);
        } finally {
            inputStream.close();
            response.body().close();
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until the end of the stream, replacing any file
     * already at path.
     */
    private void writeToLocal(String path, long size, InputStream inputStream) throws IOException {
        OutputStream fosOut = new FileOutputStream(path);
        try {
            byte[] bytesIn = new byte[1024];
            int read;
            while ((read = inputStream.read(bytesIn)) != -1) {
                fosOut.write(bytesIn, 0, read);
            }
            fosOut.flush();
        } finally {
            fosOut.close();
        }
    }

    /**
     * Method for notifying the UI about the status and result of the package download.
     *
     * @param packageIdentifier - Package identifier.
     * @param result            - Result code of the task.
     * @param message           - Extra info of the task.
     */
    public void notifyDownloadState(DORBEFENFairFairPackageIdentifier packageIdentifier, int result, boolean isSuccess, String message) {
        // The receiver is registered under packageData.getIdentifier() but looked up under
        // getFairIdentifier(). These must be equal strings and still mapped, or receiver is null
        // and send throws.
        ResultReceiver receiver = mReceiverMap.get(packageIdentifier.getFairIdentifier());
        Bundle bundle = new Bundle();
        bundle.putBoolean(DORBEFENFairPackageDownloadProgressReceiver.RESULT_CODE, isSuccess);
        bundle.putString(DORBEFENFairPackageDownloadProgressReceiver.PHASE_MESSAGE, message);
        // The result is delivered on the receiver's handler, not on this worker thread.
        receiver.send(result, bundle);
    }

    /**
     * Method for delivering the download progress to the UI.
     *
     * @param packageIdentifier - Package identifier.
     * @param progress          - Progress percentage to be sent.
     */
    public void notifyDownloadProgress(DORBEFENFairFairPackageIdentifier packageIdentifier, int progress) {
        // Called from inside the download read loop, so a missing receiver here aborts the
        // download.
        ResultReceiver receiver = mReceiverMap.get(packageIdentifier.getFairIdentifier());
        Bundle bundle = new Bundle();
        bundle.putInt(DORBEFENFairPackageDownloadProgressReceiver.DOWNLOAD_PROGRESS, progress);
        receiver.send(PHASE_PROGRESS, bundle);
    }

}
