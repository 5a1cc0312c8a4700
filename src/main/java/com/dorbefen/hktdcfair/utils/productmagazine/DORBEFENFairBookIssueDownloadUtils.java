package com.dorbefen.hktdcfair.utils.productmagazine;

import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairPackageData;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.lanritro.ioutil.HttpManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairBookIssueDownloadUtils {


    public static void downloadHighestBookIssue(DORBEFENFairFairPackageData packageData) {
    }

    public static void downloadRelatedBookIssues(DORBEFENFairFairPackageData packageData) {
    }

    /***
     * Auto download book issues using by preferences
     */
    public static void autoDownloadPreferenceBooks(Collection<Integer> preferenceIds) {
        // download only full version

        // Structure:
        //<K,V> = <preference id,  book issue data>
        Map<Integer, BookIssueData> preferenceIdToBookIssueMap = new HashMap<>();

        List<BookIssueData> bookIssueDataList = ContentStore.getAllLatestBookIssues();

        // Each preference id keeps the single issue that ranks highest by
        // compareBookIssuePriority. Issues with an empty preference list add nothing to the map.
        for (BookIssueData itrBookIssue : bookIssueDataList) {
            List<Integer> bookPreferenceIds = itrBookIssue.getPreferenceIdList();
            for (Integer itrPreferenceId : bookPreferenceIds) {

                BookIssueData previousBookIssue = preferenceIdToBookIssueMap.get(itrPreferenceId);
                // only map the higher issue / id to "bookIssueMap"
                if (previousBookIssue == null
                        || compareBookIssuePriority(itrBookIssue, previousBookIssue)) {
                    preferenceIdToBookIssueMap.put(itrPreferenceId, itrBookIssue);
                }
            }

        }

        // Requested ids with no matching issue are skipped. An issue mapped by several requested
        // ids gets downloadDefaultFullVersion called once per id.
        for (Integer itrPreferenceId : preferenceIds) {
            BookIssueData issueData = preferenceIdToBookIssueMap.get(itrPreferenceId);
            if (issueData != null) {
                issueData.downloadDefaultFullVersion(false);
            }
        }
    }

    /**
     * @return true if @b1 has higher priority than @b2
     */
    private static boolean compareBookIssuePriority(BookIssueData b1, BookIssueData b2) {
        // Numeric issue numbers compare as numbers; otherwise they compare as strings, ignoring
        // case. On equal issue numbers, the larger item id wins.
        int res;
        try {
            res = Long.valueOf(b1.getIssueNumber()).compareTo(Long.valueOf(b2.getIssueNumber()));
        } catch (NumberFormatException e) {
            res = b1.getIssueNumber().compareToIgnoreCase(b2.getIssueNumber());
        }
        return (res > 0 || (res == 0 && b1.getItemIDInteger().compareTo(b2.getItemIDInteger()) == 1));
    }

    /**
     * Get the book ID via API
     */
    public static String getBookIDFromAPI(String issue_number) {

        StringBuilder builder = new StringBuilder();
        String bookID = null;

        // API format: "<book id api url>" + '?' + "issue_number" + '=' + <issue_number>
        String requestURL = getBookIDApiURL() + "?" + "issue_number" + '=' + issue_number;
        HttpGet httpGet = new HttpGet(requestURL);

        try {
            HttpResponse response = HttpManager.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();

            // Any status other than 200 returns null without reading the body.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();

                InputStream content = entity.getContent();
                // Lines are joined without separators and decoded with the platform default
                // charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

            } else {
                //  if failed
                return null;
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }


        // Get the "issue_id" from the returned JSON String
        String bookJsonString = builder.toString();
        // A body that is not a JSON object, or that lacks "issue_id", leaves bookID null. Callers
        // therefore get null for every kind of failure.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(bookJsonString);
            bookID = jsonObj.getString("issue_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // return the target book id
        return bookID;
    }

    /**
     * Getting the URL of the book id API
     * @return API
     */
    private static String getBookIDApiURL() {
         return ContentStore.BOOK_ID_URL;
    }
}
