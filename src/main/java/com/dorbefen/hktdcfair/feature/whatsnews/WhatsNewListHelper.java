/*
 * Sends one asynchronous search request for the news list and reports the outcome through
 * WhatsNewListener. The callback checks the status and body, reads the body as text, and walks the
 * JSON down to a field whose value is itself JSON text. It parses that text a second time with
 * Gson into NewsInfoData and wraps each entry in DORBEFENFairNewsData. Transport errors, non-200
 * codes, a null body or a failed read go to the failure method. JSON or Gson parse errors go to
 * the success method with the list as it stood.
 */
package com.dorbefen.hktdcfair.feature.whatsnews;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dorbefen.hktdcfair.feature.whatsnews.api.NewsInfoData;
import com.dorbefen.hktdcfair.feature.whatsnews.api.WhatsNewApiService;
import com.dorbefen.hktdcfair.feature.whatsnews.api.WhatsNewApiWrapper;
import com.dorbefen.hktdcfair.model.news.DORBEFENFairNewsData;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the news list and turns each news_info entry into DORBEFENFairNewsData. The listener is
 * called once, from the Retrofit callback.
 */
public class WhatsNewListHelper {

    public interface WhatsNewListener {
        void onNewsListRequestFailure();
        void onNewsListRequestSuccess(List<DORBEFENFairNewsData> newsList);
    }

    public static void getWhatsNewList(final WhatsNewListener listener) {
        Callback<ResponseBody> whatsNewListCallback = new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> rawResponse) {

                // Only exactly 200 passes, so other 2xx codes such as 204 are reported as failures
                // too.
                if (rawResponse.code() != 200) {
                    listener.onNewsListRequestFailure();
                    return;
                }

                ResponseBody body = rawResponse.body();

                if (body == null) {
                    listener.onNewsListRequestFailure();
                    return;
                }

                String bodyString;

                try {
                    // string() reads the whole body into memory in one go and can be consumed only
                    // once; a stream error surfaces as IOException.
                    bodyString = body.string();
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onNewsListRequestFailure();
                    return;
                }

                // Declared before the try so the catch block can still hand a list to the
                // listener.
                ArrayList<DORBEFENFairNewsData> list = new ArrayList<>();

                try {
                    JSONObject bodyJsonObject = new JSONObject(bodyString);
                    // Expected shape is result.assets[0].content.resource.news_info. A missing
                    // key, a wrong type at any level or an empty assets array throws
                    // JSONException, which the catch below handles.
                    String newsInfo =  bodyJsonObject.getJSONObject("result").getJSONArray("assets")
                            .getJSONObject(0).getJSONObject("content")
                            .getJSONObject("resource").getString("news_info");
                    // The anonymous TypeToken subclass keeps the generic List<NewsInfoData> type,
                    // which a plain class literal would lose to erasure.
                    Type type = new TypeToken<List<NewsInfoData>>() {}.getType();
                    List<NewsInfoData> newsInfoDataList = new Gson().fromJson(newsInfo, type);
                    // Gson returns null for empty or "null" input, so this turns that case into an
                    // empty success list instead of a NullPointerException in the loop.
                    if (newsInfoDataList == null) {
                        newsInfoDataList = new ArrayList<>();
                    }

                    for (NewsInfoData newsInfoData : newsInfoDataList) {
                        list.add(new DORBEFENFairNewsData(newsInfoData));
                    }
                    listener.onNewsListRequestSuccess(list);
                } catch (JSONException | JsonParseException e) {
                    e.printStackTrace();
                    listener.onNewsListRequestSuccess(list);
                }

            }

            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                listener.onNewsListRequestFailure();
            }
        };

        // Both values are plain text; Retrofit percent-encodes query values itself.
        String projectName = "//cmsapp/mpapp";
        // Two filters joined with AND; the request sends this exact text as the q parameter.
        String searchQuery = "((TeamSite/Templating/DCR/Type:Pages/Index Page) AND (Path:5_MAIN.xml))";

        // A new service proxy is created from the wrapper's Retrofit instance on every call to
        // this method.
        Call<ResponseBody> whatsNewCall = WhatsNewApiWrapper.getRetrofitInstance().create(WhatsNewApiService.class)
                .getWhatsNewList(projectName, searchQuery);
        // enqueue returns at once; the listener is called later from the callback.
        whatsNewCall.enqueue(whatsNewListCallback);
    }
}
