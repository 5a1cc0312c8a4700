/*
 * Fetches a fair's seminars from the seminar API, maps them into the app's event beans and
 * event-detail entries and stores them, and posts seminar registrations. retrieveSeminars resolves
 * a project code and year from the fair's e-badge config and enqueues the GET. On a 200 reply it
 * parses the data object, deletes the cached seminars for that project, then maps every seminar in
 * section and subsection order before notifying the listener. registerSeminar checks its ids,
 * builds a JSON body, enqueues the POST and reports the parsed status through the same
 * RequestListener. A single lazily created instance holds the application context and the
 * SeminarRepository that both paths use.
 */
package com.dorbefen.hktdcfair.feature.eventseminar;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.eventseminar.model.DisplayBlockItemModel;
import com.dorbefen.hktdcfair.feature.eventseminar.model.DisplayBlockModel;
import com.dorbefen.hktdcfair.feature.eventseminar.model.SectionListModel;
import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarDataModel;
import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarModel;
import com.dorbefen.hktdcfair.feature.eventseminar.model.SubSectionListModel;
import com.dorbefen.hktdcfair.feature.eventseminar.room.SeminarRepository;
import com.dorbefen.hktdcfair.model.badge.DORBEFENEbadgeConfigData;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEventBean;
import com.dorbefen.hktdcfair.model.event.DORBEFENFairEventDetailXMLData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairPackageIdentifier;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;
import com.lanritro.content.ContentNetwork;
import com.lanritro.content.ContentStore;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventSeminarHelper {
    /**
     * getInstance uses double-checked locking, which relies on this field being volatile so no
     * thread sees a partly built instance.
     */
    private static volatile EventSeminarHelper sHelperInstance;
    /**
     * Sent as systemCode both in the seminar query and in the registration body.
     */
    private static final String SYSTEM_CODE = "eMP-mobile";
    /**
     * This and the next constant are strings, and they go into the registration JSON exactly as
     * written.
     */
    private static final String SEMINAR_REG_STATUS = "1";
    private static final String SHOULD_SEND_CONFIRMATION_EMAIL = "1";
    private static String TAG = "EventSeminarHelper";
    /**
     * Static, but it is assigned only in the constructor, so it holds the context of the single
     * instance; cleanUpSeminarCache checks it before deleting.
     */
    private static Context mApplicationContext;
    private SeminarRepository mSeminarRepository;

    private EventSeminarHelper(Context applicationContext) {
        mApplicationContext = applicationContext;
        mSeminarRepository = new SeminarRepository(mApplicationContext);
    }

    /**
     * The instance is built from the application context of whatever context the first caller
     * passes; contexts passed by later callers are ignored.
     */
    public static EventSeminarHelper getInstance(Context applicationContext) {
        if (sHelperInstance == null) {
            synchronized (EventSeminarHelper.class) {
                if (sHelperInstance == null) {
                    sHelperInstance = new EventSeminarHelper(applicationContext.getApplicationContext());
                }
            }
        }
        return sHelperInstance;
    }

    /**
     * Returns without calling the listener when fairData is null, the fair code or coming fiscal
     * year is empty, no badge config matches them, or the config lacks a project number or year.
     */
    public void retrieveSeminars(DORBEFENFairFairData fairData, RequestListener listener) {
        if (fairData == null) {
            return;
        }
        String fairCode = fairData.getFairCode();
        String year = fairData.getComingFiscalyear();
        if (TextUtils.isEmpty(fairCode) || TextUtils.isEmpty(year)) {
            return;
        }
        DORBEFENEbadgeHelper dorbefenEbadgeHelper = DORBEFENEbadgeHelper.getInstance(mApplicationContext);
        DORBEFENEbadgeConfigData badgeData = dorbefenEbadgeHelper.getBadgeConfigByFairCodeAndFiscalYear(fairCode, year);
        if (badgeData == null) {
            return;
        }
        // The seminar API is queried by the badge's project number and year, not by the fair code.
        String vmsProjectCode = badgeData.getProjectNumber();
        String vmsProjectYear = badgeData.getYear();
        if (TextUtils.isEmpty(vmsProjectCode) || TextUtils.isEmpty(vmsProjectYear)) {
            return;
        }

        // Cached seminars for this project code and year are deleted only after a successful
        // response has been read, so a failed request keeps them.
        retrieveSeminars(fairData, vmsProjectCode, vmsProjectYear, listener);
    }

    /**
     * The callback captures fairData and the project code and year, so cache cleanup and mapping
     * act on the same project that was requested. The GET sends the language in API form; for
     * example, an app language of tc is sent as zh.
     */
    private void retrieveSeminars(DORBEFENFairFairData fairData, String vmsProjectCode, String vmsProjectYear, RequestListener listener) {
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    int responseCode = response.code();
                    // Any non-200 status reports isSuccess false with the HTTP status as code.
                    // Reading the error body only consumes it.
                    if (responseCode != 200) {
                        if (response.errorBody() != null) {
                            response.errorBody().string();
                        }
                        listener.onFinished(false, responseCode, "");
                    } else {
                        // An empty body makes new JSONObject("") throw JSONException. The catch
                        // below reports it to the listener as a failure.
                        String responseString = "";
                        if (response.body() != null) {
                            responseString = response.body().string();
                        }
                        JSONObject jsonObject = new JSONObject(responseString);
                        String dataInString = jsonObject.optString("data");

                        Gson gson = new Gson();
                        // A missing "data" key gives "", and Gson returns null for that.
                        // contentMapping then fails and rethrows the error.
                        SeminarDataModel seminarDataModel = gson.fromJson(dataInString, SeminarDataModel.class);

                        cleanUpSeminarCache(vmsProjectCode, vmsProjectYear);
                        // Mapping errors are rethrown by contentMapping and reported by the catch
                        // below as a failure.
                        contentMapping(fairData, seminarDataModel, vmsProjectCode, vmsProjectYear);

                        // Success, with code 0 and an empty message, is reported only after
                        // mapping has finished.
                        listener.onFinished(true, 0, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Read errors, parse errors and rethrown mapping errors all report code 600,
                    // the same code registerSeminar uses for an unreadable reply.
                    listener.onFinished(false, 600, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure reports isSuccess false, with code -1.
                listener.onFinished(false, -1, "");
            }
        };

        // Builds a fresh wrapper for this request and sends the API key from ContentStore as a
        // header.
        EventSeminarAPIWrapper.newInstance().getService()
                .getSeminars(ContentStore.EVENT_SEMINAR_API_KEY, SYSTEM_CODE, vmsProjectCode, vmsProjectYear, getCurrentLanguage())
                .enqueue(callback);

    }

    /**
     * Returns false without sending anything when eventId or seminarId is empty or not all digits,
     * registrationNo is empty, the API language is empty, or the body can't be built. True only
     * means the POST was enqueued; the outcome arrives later through the listener, which may be
     * null.
     */
    public boolean registerSeminar(String eventId,
                                   String seminarId,
                                   String registrationNo,
                                   RequestListener listener) {
        if (TextUtils.isEmpty(eventId) ||
                !TextUtils.isDigitsOnly(eventId) ||
                TextUtils.isEmpty(seminarId) ||
                !TextUtils.isDigitsOnly(seminarId) ||
                TextUtils.isEmpty(registrationNo)) {
            return false;
        }

        String language = getCurrentLanguage();
        if (TextUtils.isEmpty(language)) {
            return false;
        }

        // For eventId "12" and seminarId "34", the body holds eventId "12", language,
        // registrationNo, seminarReg as a one-item array {seminarRegStatus "1", seminarId "34"},
        // shouldSendConfirmationEmail "1" and systemCode; the ids stay strings.
        JSONObject postBody = new JSONObject();
        JSONObject seminarRegItem = new JSONObject();
        JSONArray seminarRegArray = new JSONArray();
        try {
            postBody.put("eventId", eventId);
            postBody.put("language", language);
            postBody.put("registrationNo", registrationNo);

            seminarRegItem.put("seminarRegStatus", SEMINAR_REG_STATUS);
            seminarRegItem.put("seminarId", seminarId);
            seminarRegArray.put(seminarRegItem);

            postBody.put("seminarReg", seminarRegArray);
            postBody.put("shouldSendConfirmationEmail", SHOULD_SEND_CONFIRMATION_EMAIL);
            postBody.put("systemCode", SYSTEM_CODE);

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // onSuccess always reports isSuccess true, passing the reply's status and messageId.
        // onFailure always reports false, passing the reply's status and message.
        DORBEFENRetrofitCallback registerCallback = new DORBEFENRetrofitCallback() {
            @Override
            public void onSuccess(String response, String status) {
                Log.d(TAG, "registerSeminar()::onSuccess() response=" + response + " message=" + status);
                int rawStatusCode = 0;
                String rawErrorMsg = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.optLong("timestamp");
                    // optInt gives 0 when status is missing, so a JSON reply without it is
                    // reported with code 0.
                    rawStatusCode = jsonObject.optInt("status");
                    rawErrorMsg = jsonObject.optString("message");
                    String messageId = jsonObject.optString("messageId");
                    jsonObject.optString("sat");
                    if (listener != null) {
                        listener.onFinished(true, rawStatusCode, messageId);
                    }
                } catch (Exception e) {
                    // A reply that isn't JSON lands here with rawStatusCode still 0, so the
                    // listener gets true, 600 and an empty message. An exception thrown by the
                    // listener itself also lands here, with the status already parsed.
                    if (listener != null) {
                        listener.onFinished(true, (rawStatusCode == 0 ? 600 : rawStatusCode), (TextUtils.isEmpty(rawErrorMsg) ? "" : rawErrorMsg));
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Log.d(TAG, "registerSeminar()::onFailure()) message=" + message);
                int rawStatusCode = 0;
                String rawErrorMsg = null;
                try {
                    // A plain-text failure message fails this parse and ends in the catch with
                    // code 600 and an empty message. A JSON one without a message key passes an
                    // empty string.
                    JSONObject jsonObject = new JSONObject(message);
                    jsonObject.optLong("timestamp");
                    rawStatusCode = jsonObject.optInt("status");
                    rawErrorMsg = jsonObject.optString("message");
                    if (listener != null) {
                        listener.onFinished(false, rawStatusCode, rawErrorMsg);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFinished(false, (rawStatusCode == 0 ? 600 : rawStatusCode), (TextUtils.isEmpty(rawErrorMsg) ? "" : rawErrorMsg));
                    }
                    e.printStackTrace();
                }
            }
        };

        // The body is sent with the JSON media type, and the result arrives through
        // registerCallback.
        EventSeminarAPIWrapper.newInstance().getService()
                .registerSeminar(ContentStore.EVENT_SEMINAR_API_KEY, RequestBody.create(ContentNetwork.MEDIA_TYPE_JSON, postBody.toString()))
                .enqueue(registerCallback);

        Log.d(TAG, "registerSeminar() jsonPostBody.toString()=" + postBody.toString());


        return true;
    }

    /**
     * Any exception from mapping is logged and rethrown unchecked. Writes made before the failure
     * are kept.
     */
    private void contentMapping(DORBEFENFairFairData fairData, SeminarDataModel dataModel, String vmsProjectCode, String vmsProjectYear) {
        try {
            seminarContentMappingAndStoreDatabase(fairData, dataModel, vmsProjectCode, vmsProjectYear);
        } catch (Exception mappingError) {
            Log.e(TAG, "contentMapping() Failure on seminar content mapping!");
            mappingError.printStackTrace();
            throw new RuntimeException(mappingError);
        }
    }

    /**
     * Walks sections, then their subsections, then their seminars. Each seminar yields one event
     * bean, a saved list of detail entries and a repository row, and each DATE or CATEGORY section
     * adds its value to the group list. The group list and the beans are written only after all
     * loops finish, so an exception partway through, such as an unparseable time, skips both final
     * writes.
     */
    private void seminarContentMappingAndStoreDatabase(DORBEFENFairFairData fairData,
                                                       SeminarDataModel dataModel,
                                                       String vmsProjectCode,
                                                       String vmsProjectYear) throws Exception {
        // Read once here for the fair identifier and the group list; the seminar loop reads it
        // again for each seminar's identifier and language code.
        String appLanguage = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
        DORBEFENFairFairPackageIdentifier fairIdentifier =
                DORBEFENFairFairPackageIdentifier.createIdentifier(fairData, appLanguage);
        List<DORBEFENFairEventBean> eventBeanList = new ArrayList<>();
        List<SeminarModel> seminarModelList = new ArrayList<>();
        List<SectionListModel> sectionListModels = dataModel.getSectionList();
        List<String> remoteGroupList = new ArrayList<>();

        // The whole data model is stored before any seminar is mapped.
        mSeminarRepository.insertSeminarData(dataModel);

        for (int i = 0; i < sectionListModels.size(); i++) {
            SectionListModel sectionListModel = sectionListModels.get(i);
            String sectionType = sectionListModel.getSectionType();
            // Only DATE and CATEGORY sections add a group, and a value that repeats across
            // sections is added each time.
            if (sectionType.equals("DATE") || sectionType.equals("CATEGORY")) {
                remoteGroupList.add(sectionListModel.getSectionValue());
            }
            List<SubSectionListModel> subSectionListModels = sectionListModel.getSubSectionList();
            for (int j = 0; j < subSectionListModels.size(); j++) {
                SubSectionListModel subSectionListModel = subSectionListModels.get(j);

                List<SeminarModel> seminarModels = subSectionListModel.getSeminars();
                // seminarModels is a list of seminars, which are displayed itemized int the listing
                for (SeminarModel seminarModel : seminarModels) {
                    // Reformat the sortOrder. Some seminar may not have sortOrder filled from the API,
                    // if it is null, set it to 10
                    if (seminarModel.getSortOrder() == null) {
                        seminarModel.setSortOrder(10);
                    }
                    List<DORBEFENFairEventDetailXMLData> eventDetailXMLDataList = new ArrayList<>();
                    List<String> itemIdList = new ArrayList<>();

                    // Display in a seminar detail view
                    String id = seminarModel.getId();
                    // Start and end times are parsed with an RFC 822 numeric offset such as +0800.
                    // Text that doesn't parse throws ParseException, which ends the whole mapping.
                    Date eventDateFrom = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(seminarModel.getStartTime());
                    Date eventDateTo = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(seminarModel.getEndTime());
                    Integer sortOrder = seminarModel.getSortOrder();
                    // Every seminar of the event shares the event-level registration URL.
                    String registerUrl = dataModel.getEventRegistrationUrl();
                    // The group title comes from the section, not the subsection.
                    String group = sectionListModel.getEventGroupTitle();
                    String title = seminarModel.getName();
                    String brief = "";
                    String venue = seminarModel.getVenue();
                    // Only the string "1" marks a seminar as recommended.
                    boolean isRecommend = seminarModel.getIsRecommended().equals("1") ? true : false;
                    String seminarLanguage = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
                    String languageCode = seminarLanguage;
                    String eventId = dataModel.getEventId();
                    float version = 2.0F; // Version 2 for seminar

                    // Joins the fair identifier, the language and the seminar id. For example,
                    // fair identifier F, language en and id 77 give F + en + 77 = Fen77, so the
                    // same seminar gets a separate identifier for each app language.
                    String eventIdentifier = fairIdentifier.getFairIdentifier() + seminarLanguage + id;
                    seminarModel.setEventIdentifier(eventIdentifier);

                    seminarModel.setVmsProjectCode(vmsProjectCode);
                    seminarModel.setVmsProjectYear(vmsProjectYear);

                    List<DisplayBlockModel> displayBlockModels = seminarModel.getDisplayBlock();

                    // The first detail entry is always the seminar's own language, labelled with
                    // the app's language string resource.
                    eventDetailXMLDataList.add(DORBEFENFairEventDetailXMLData.createTextTypeDetail(
                            mApplicationContext.getResources().getString(R.string.text_hktdcfair_setting_language),
                            seminarModel.getLanguage())
                    );

                    // displayBlockModels is a list of information to be displayed in the seminar detail
                    for (int k = 0; k < displayBlockModels.size(); k++) {
                        DisplayBlockModel displayBlockModel = displayBlockModels.get(k);

                        // displayBlockItemModels is a list of information for the same display type
                        List<DisplayBlockItemModel> displayBlockItemModels = displayBlockModel.getDisplayBlockItem();
                        for (int l = 0; l < displayBlockItemModels.size(); l++) {
                            DisplayBlockItemModel displayBlockItemModel = displayBlockItemModels.get(l);
                            // Items with no id, or with an id already seen in any block of this
                            // seminar, are skipped; itemIdList starts empty for each seminar.
                            if (!TextUtils.isEmpty(displayBlockItemModel.getId()) &&
                                    !isAlreadyExist(displayBlockItemModel.getId(), itemIdList)) {
                                itemIdList.add(displayBlockItemModel.getId());

                                // Builds HTML text from the item. For name A, company B, no
                                // position and description C, the text is A<br/>B<br/>C; a
                                // position is appended after " - " only when a company is present.
                                StringBuilder sb = new StringBuilder();
                                sb.append(displayBlockItemModel.getName());

                                if (!TextUtils.isEmpty(displayBlockItemModel.getCompany())) {
                                    sb.append("<br/>");
                                    sb.append(displayBlockItemModel.getCompany());
                                    if (!TextUtils.isEmpty(displayBlockItemModel.getPosition())) {
                                        sb.append(" - ");
                                        sb.append(displayBlockItemModel.getPosition());
                                    }
                                }
                                if (!TextUtils.isEmpty(displayBlockItemModel.getDescription())) {
                                    sb.append("<br/>");
                                    sb.append(displayBlockItemModel.getDescription());
                                }
                                // The block's type becomes the label of every item in that block.
                                DORBEFENFairEventDetailXMLData dorbefenFairEventDetailXMLData =
                                        DORBEFENFairEventDetailXMLData.createTextTypeDetail(
                                                displayBlockModel.getType(),
                                                sb.toString()
                                        );
                                if (dorbefenFairEventDetailXMLData != null) {
                                    eventDetailXMLDataList.add(dorbefenFairEventDetailXMLData);
                                }
                            }
                        }
                    }
                    // Remarks that are a single link paragraph to a PDF become an attachment
                    // entry; any other non-empty remarks are kept as a text entry.
                    if (!TextUtils.isEmpty(seminarModel.getRemarks())) {
                        String url = extractPdfUrl(seminarModel.getRemarks());
                        if (url != null) {
                            eventDetailXMLDataList.add(
                                    DORBEFENFairEventDetailXMLData.createAttachmentTypeDetail(null, url, null, null));

                        } else {
                            eventDetailXMLDataList.add(DORBEFENFairEventDetailXMLData.createTextTypeDetail(
                                    mApplicationContext.getResources().getString(R.string.text_hktdcfair_som_remarks),
                                    seminarModel.getRemarks())
                            );
                        }
                    }

                    String imageUrl = "";


                    DORBEFENFairEventBean eventBean = new DORBEFENFairEventBean(fairIdentifier,
                            id,
                            eventDateFrom,
                            eventDateTo,
                            sortOrder,
                            imageUrl,
                            registerUrl,
                            group,
                            title,
                            brief,
                            venue,
                            isRecommend,
                            null,
                            languageCode,
                            eventId,
                            version
                    );

                    eventBeanList.add(eventBean);

                    // Each seminar's details are saved as soon as its bean is built, before the
                    // batched bean write at the end.
                    DORBEFENFairFairListDataStorageHelper.getHelper(mApplicationContext).saveFairEventDetailsToLocalWithSeminar(fairIdentifier, eventBean, eventDetailXMLDataList, languageCode, version);
                    seminarModelList.add(seminarModel);
                }

                // Inserts this subsection's seminars, which now carry their sort order, identifier
                // and project code and year.
                mSeminarRepository.insertSeminars(seminarModels);
            }
        }
        // The group list is saved under the language read at the start of the mapping.
        DORBEFENFairFairListDataStorageHelper.getHelper(mApplicationContext).saveFairEventGroupList(fairIdentifier, remoteGroupList, appLanguage);
        DORBEFENFairTradeFairDatabaseHelper.getHelper(mApplicationContext).insertOrUpdateEventBeans(fairIdentifier, eventBeanList, 2.0F);

    }

    /**
     * A null or empty list gives false, and empty entries in the list never match.
     */
    private boolean isAlreadyExist(String displayBlockItemId, List<String> alreadyExistList) {
        boolean isAlreadyExist = false;
        if (alreadyExistList != null &&
                alreadyExistList.size() > 0) {
            for (int i = 0; i < alreadyExistList.size(); i++) {
                if (!TextUtils.isEmpty(alreadyExistList.get(i)) &&
                        alreadyExistList.get(i).equals(displayBlockItemId)) {
                    isAlreadyExist = true;
                    break;
                }
            }
        }
        return isAlreadyExist;
    }

    /**
     * Maps the app's language code to the API's: en stays en, tc becomes zh, sc becomes cn, and
     * any other code is returned unchanged.
     */
    public static String getCurrentLanguage() {
        String currentLanguageCode = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
        String currentLanguage = "";
        if (currentLanguageCode.equals("en")) {
            currentLanguage = "en";
        } else if (currentLanguageCode.equals("tc")) {
            currentLanguage = "zh";
        } else if (currentLanguageCode.equals("sc")) {
            currentLanguage = "cn";
        } else {
            currentLanguage = currentLanguageCode;
        }
        return currentLanguage;
    }

    /**
     * Reverses getCurrentLanguage for the three known codes; unlike getCurrentLanguage, any other
     * input gives an empty string.
     */
    public static String convertLanguageCode(String language) {
        String languageCode = "";
        if (language.equals("en")) {
            languageCode = "en";
        } else if (language.equals("zh")) {
            languageCode = "tc";
        } else if (language.equals("cn")) {
            languageCode = "sc";
        }
        return languageCode;
    }

    /**
     * errorCode is 0 for a successful seminar fetch, the HTTP status for a failed one, -1 for a
     * transport failure, 600 for an unreadable reply, and otherwise the server's "status".
     */
    public interface RequestListener {
        void onFinished(boolean isSuccess, int errorCode, String errorMessage);
    }

    /**
     * Checks that the remarks are one paragraph wrapping a link and mention .pdf, then returns the
     * link's visible text, not its href, but only if that text ends in .pdf and is a valid URL.
     * Anchor text that is a full PDF address is returned; a label such as "Download" gives null.
     */
    private String extractPdfUrl(String url) {
        String pdfUrl = null;
        try {
            if (url.startsWith("<p><a href=") && url.endsWith("</a></p>") && url.contains(".pdf")) {
                Document doc = Jsoup.parse(url);
                Elements elements = doc.select("a");
                String html = elements.html();
                if (html.endsWith(".pdf") && URLUtil.isValidUrl(html)) {
                    pdfUrl = html;
                    Log.d(TAG, "extractPdfUrl() = " + pdfUrl);
                }
            }
        } catch (Exception e) {
            // Any parsing error leaves the result null.
            e.printStackTrace();
        }
        return pdfUrl;
    }

    /**
     * Deletes only when the singleton, the context and the repository are all set, and otherwise
     * does nothing.
     */
    private void cleanUpSeminarCache(String vmsProjectCode, String vmsProjectYear) {
        if (sHelperInstance != null &&
                mApplicationContext != null &&
                mSeminarRepository != null) {
            mSeminarRepository.deleteSeminar(vmsProjectCode, vmsProjectYear);
        }
    }

}
