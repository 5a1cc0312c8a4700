/*
 * Drives the network helpers against a LocalServer under Robolectric and checks both what goes
 * over the wire and what reaches the callers. Each test registers a canned reply for a path and
 * fires a request through a helper. It then waits with LocalServer.await until a callback has
 * filled an AtomicReference, and reads the recorded request with server.last. Callbacks run
 * asynchronously, so every result is read only after the wait. A test that makes a second call
 * first swaps the reply on the same path and resets the reference to null. Cases cover the XML
 * fair-news request, the JSON order calls and the banner-ads reply.
 */
package com.dorbefen.hktdcfair.utils.network;

import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.ordermanagement.requestparams.DORBEFENFairRequestParamProceedOrder;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist.DORBEFENFairOrderInfo;
import com.dorbefen.hktdcfair.utils.ordermanagement.DORBEFENFairOrderManageApiHelper;
import com.dorbefen.hktdcfair.model.news.DORBEFENFairNewsData;
import com.dorbefen.hktdcfair.utils.network.callbacks.DORBEFENNewsBannerAdsRequestCallBack;
import com.dorbefen.hktdcfair.utils.network.callbacks.DORBEFENNewsDataRequestCallBack;
import com.dorbefen.testsupport.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairHttpRequestHelperTest {

    /**
     * Canned XML news reply with two items. The first is complete, with an id, a link and one
     * category. The second has a non-numeric newsid, an empty date and no link or categories, so
     * it exercises parsing of malformed and missing fields. The error test rewrites only the
     * responsecode attribute.
     */
    private static final String NEWS_REPLY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<p:responses xmlns:p=\"http://www.fairorganizer.example/listfairnews\">"
            + "<p:response id=\"r1\" responsecode=\"0\"><newslist>"
            + "<news><newsid>7</newsid><content>Hall 3 opens early</content><date>2026-03-01</date>"
            + "<url>http://127.0.0.1/n7</url><categories><category>Fair</category></categories></news>"
            + "<news><newsid>x</newsid><content>Shuttle bus timetable</content><date></date></news>"
            + "</newslist></p:response></p:responses>";

    /**
     * Fair whose coming fiscal year is 26-27. The request-body assertion below shows that coming
     * year, not the current 25-26, going out as fiscalyear beside the fair code toysfair.
     */
    private static DORBEFENFairFairData fair() {
        return new DORBEFENFairFairData(0, "Toys Fair", "toysfair", "25-26", "26-27", "2026",
                "2026-01-05", "2026-01-08", null, null, null, null, new ArrayList<>());
    }

    /** Collects what a fair-update caller is told. */
    private static DORBEFENNewsDataRequestCallBack newsCallBack(AtomicReference<Object> result) {
        // Each outcome writes a distinct value into result: the list on success, "code " plus the
        // reply code when the server answers with a code other than 0, and "failure " plus the
        // message on a transport failure. One AtomicReference can then tell the three paths apart,
        // and await stops on any of them.
        return new DORBEFENNewsDataRequestCallBack() {
            @Override
            public void onNewsListRequestSuccess(List<DORBEFENFairNewsData> newsList) {
                result.set(newsList);
            }

            @Override
            public void onNewsListRequestFailure(String responseCode) {
                result.set("code " + responseCode);
            }

            @Override
            public void onFailure(String errorMessage) {
                result.set("failure " + errorMessage);
            }
        };
    }

    /** Fair updates (What's On): the XML request of the fair goes out with basic auth; the news come back in order. */
    @Test
    public void fairUpdatesPostTheXmlRequestAndParseTheNews() throws Exception {
        LocalServer server = LocalServer.start().reply("/cms/exhibition_whats_on", 200, NEWS_REPLY);
        AtomicReference<Object> result = new AtomicReference<>();

        DORBEFENFairHttpRequestHelper.requestForWhatsOnData(RuntimeEnvironment.getApplication(),
                fair().getFairPackageIdentifier(), newsCallBack(result));
        // Blocks until one of the three callbacks has run; reading result before this would race
        // the asynchronous request.
        LocalServer.await(() -> result.get() != null);

        LocalServer.Request request = server.last("/cms/exhibition_whats_on");
        assertEquals("POST", request.method);
        assertTrue(request.header("Authorization").startsWith("Basic "));
        assertTrue(request.body, request.body.contains("<p:faircode>toysfair</p:faircode><p:fiscalyear>26-27</p:fiscalyear>"));
        // The test expects this call to ask for items 1 to 50.
        assertTrue(request.body, request.body.contains("<p:startind>1</p:startind><p:endind>50</p:endind>"));
        // The unchecked cast holds because only the success callback stores a List.
        List<DORBEFENFairNewsData> news = (List<DORBEFENFairNewsData>) result.get();
        assertEquals(2, news.size());
        assertEquals("Hall 3 opens early", news.get(0).getContent());
        assertEquals(7, news.get(0).getId());
        assertEquals("Fair", news.get(0).getCategoryList().get(0));
        // The second item's newsid is not a number. The parser is expected to give -1 for it
        // rather than fail, and still keep the item, so the list has two entries.
        assertEquals(-1, news.get(1).getId());
    }

    /** A reply code other than "0" reaches the caller as that code; an HTTP error as a failure. */
    @Test
    public void fairUpdatesReportErrorCodeAndHttpFailure() throws Exception {
        LocalServer server = LocalServer.start().reply("/cms/exhibition_whats_on", 200,
                NEWS_REPLY.replace("responsecode=\"0\"", "responsecode=\"2001\""));
        AtomicReference<Object> result = new AtomicReference<>();
        DORBEFENFairHttpRequestHelper.requestForWhatsOnData(RuntimeEnvironment.getApplication(),
                fair().getFairPackageIdentifier(), newsCallBack(result));
        LocalServer.await(() -> result.get() != null);
        assertEquals("code 2001", result.get());

        // Replacing the reply on the same path switches the next call to HTTP 503.
        server.reply("/cms/exhibition_whats_on", 503, "busy");
        // Reset, so await waits for the second call's callback instead of returning at once on the
        // first call's value.
        result.set(null);
        DORBEFENFairHttpRequestHelper.requestForWhatsOnData(RuntimeEnvironment.getApplication(),
                fair().getFairPackageIdentifier(), newsCallBack(result));
        LocalServer.await(() -> result.get() != null);
        // An HTTP error goes to onFailure with the status code as its message, which gives
        // "failure 503".
        assertEquals("failure 503", result.get());
    }

    /**
     * Order JSON used as responseBody: one item with a custom spec, and a buyer with delivery
     * info. This is enough to check nested parsing down to the primary product.
     */
    static final String ORDER = "{\"orderNo\":\"SO-1\",\"status\":3,\"orderConfirmDate\":\"20260102030405\","
            + "\"finalPrice\":12.5,\"currency\":\"HKD\",\"supplier\":{\"name\":\"Acme\"},"
            + "\"buyer\":{\"fullName\":\"Ann Lee\",\"deliveryInfo\":{\"fullAddress\":\"1 Road\",\"country\":\"HK\"}},"
            + "\"items\":[{\"id\":11,\"productName\":\"Cup\",\"quantity\":3,\"unitPrice\":4.5,"
            + "\"customSpecs\":[{\"name\":\"Size\",\"option\":\"L\"}],\"trackingNo\":\"T9\"}]}";

    /** Order detail (SSO API): a POST carrying the real verb and the JSON request; the order comes back parsed. */
    @Test
    public void ssoOrderDetailSendsTheVerbAndParsesTheOrder() throws Exception {
        // The reply wraps the order in responseCode and responseBody; responseCode 0 is the
        // success case here.
        LocalServer server = LocalServer.start().reply("/mpapp/order/detail", 200,
                "{\"responseCode\":\"0\",\"responseBody\":" + ORDER + "}");
        AtomicReference<DORBEFENFairOrderInfo> result = new AtomicReference<>();

        // The helper is made with 2, which the test expects to come back as the repository field
        // of the JSON body, beside orderNo.
        new DORBEFENFairOrderManageApiHelper(RuntimeEnvironment.getApplication(), 2).retrieveOrderDetail("SO-1",
                new DORBEFENFairOrderManageApiHelper.OrderDetailCallBack() {
                    @Override
                    public void onSuccess(DORBEFENFairOrderInfo order) {
                        result.set(order);
                    }
                });
        LocalServer.await(() -> result.get() != null);

        LocalServer.Request request = server.last("/mpapp/order/detail");
        // The call travels as a POST, while X-HTTP-Method-Override names GET as the verb the API
        // should act on.
        assertEquals("POST", request.method);
        assertEquals("GET", request.header("X-HTTP-Method-Override"));
        JSONObject body = new JSONObject(request.body);
        assertEquals("SO-1", body.getString("orderNo"));
        assertEquals(2, body.getInt("repository"));
        DORBEFENFairOrderInfo order = result.get();
        assertEquals("Ann Lee", order.getBuyer().getFullName());
        assertEquals("1 Road", order.getBuyer().getDeliveryInfo().getFullAddress());
        // With one entry in items, getPrimaryProduct returns that item. Its quantity is an
        // Integer, hence Integer.valueOf, which keeps assertEquals on the Object overload.
        assertEquals(Integer.valueOf(3), order.getPrimaryProduct().getQuantity());
        assertEquals("L", order.getPrimaryProduct().getCustomSpecs().get(0).getOption());
    }

    /** An SSO reply code other than "0" goes to onReceiveCode, then to onRequestFinish with the message; a refused call fails. */
    @Test
    public void ssoErrorCodeAndHttpErrorEndAsFailures() throws Exception {
        // HTTP 200 but responseCode 3001 with a responseMessage, so the failure is signalled only
        // inside the JSON.
        LocalServer server = LocalServer.start().reply("/mpapp/order/proceed", 200,
                "{\"responseCode\":\"3001\",\"responseMessage\":\"Order locked\"}");
        AtomicReference<String> result = new AtomicReference<>();
        // Records every code passed to onReceiveCode, to prove it is called exactly once with the
        // reply's code.
        List<String> codes = new ArrayList<>();
        DORBEFENFairHttpRequestHelper.IbmApiRequestCallBack cb = new DORBEFENFairHttpRequestHelper.IbmApiRequestCallBack() {
            @Override
            protected boolean onReceiveCode(String errCode, JSONObject response) {
                codes.add(errCode);
                // With this override answering false, the test expects onRequestFinish to get
                // isSuccess false and the responseMessage as its message.
                return false;
            }

            @Override
            public void onRequestFinish(JSONObject responseBody, String message, boolean isSuccess) {
                result.set(isSuccess + " " + message);
            }
        };
        DORBEFENFairRequestParamProceedOrder order = new DORBEFENFairRequestParamProceedOrder("CONFIRM", "SO-1");
        DORBEFENFairOrderManageApiHelper.proceedOrder(RuntimeEnvironment.getApplication(), order, cb);
        LocalServer.await(() -> result.get() != null);
        assertEquals("false Order locked", result.get());
        assertEquals("[3001]", codes.toString());
        // proceedOrder sends POST as its override verb, unlike the GET of the order detail call.
        assertEquals("POST", server.last("/mpapp/order/proceed").header("X-HTTP-Method-Override"));

        server.reply("/mpapp/order/proceed", 500, "");
        result.set(null);
        DORBEFENFairOrderManageApiHelper.proceedOrder(RuntimeEnvironment.getApplication(), order, cb);
        LocalServer.await(() -> result.get() != null);
        // An HTTP 500 with an empty body ends in onRequestFinish with isSuccess false and the
        // status code as its message, which gives "false 500".
        assertEquals("false 500", result.get());
    }

    /** What's New banner ads: asked for in the app language; each ad keeps its picture, link and row; a broken reply gives none. */
    @Test
    public void newsBannerAdsAreReadFromTheCmsReply() throws Exception {
        // Ad reply: a response_data array holding one ad with an id, a picture, a link and a row
        // number.
        LocalServer server = LocalServer.start().reply("/cms/news_banner_ads", 200,
                "{\"response_data\":[{\"id\":3,\"img\":\"http://127.0.0.1/ad.png\",\"link\":\"http://127.0.0.1/go\",\"row\":2}]}");
        AtomicReference<List<DORBEFENFairNewsData>> result = new AtomicReference<>();
        DORBEFENNewsBannerAdsRequestCallBack cb = new DORBEFENNewsBannerAdsRequestCallBack() {
            @Override
            public void onNewsBannerAdsRequestSuccess(List<DORBEFENFairNewsData> newsData) {
                result.set(newsData);
            }

            // This records nothing, so both cases in this test must finish through
            // onNewsBannerAdsRequestSuccess for await to return.
            @Override
            public void onFailure(String errorMessage) {
            }
        };

        DORBEFENFairHttpRequestHelper.requestForNewsBannerAds(RuntimeEnvironment.getApplication(), cb);
        LocalServer.await(() -> result.get() != null);

        // The language goes out as a query parameter; the test expects en for the app language in
        // this environment.
        assertEquals("language=en", server.last("/cms/news_banner_ads").query);
        DORBEFENFairNewsData ad = result.get().get(0);
        // Ads come back as news entries flagged as banner ads, with img as the picture URL, link
        // as the target and row kept unchanged.
        assertTrue(ad.isBannerAds());
        assertEquals(2, ad.getRow());
        assertEquals("http://127.0.0.1/ad.png", ad.getBannerImageUrl());
        assertEquals("http://127.0.0.1/go", ad.getBannerLinkTo());

        server.reply("/cms/news_banner_ads", 200, "<html>maintenance</html>");
        result.set(null);
        DORBEFENFairHttpRequestHelper.requestForNewsBannerAds(RuntimeEnvironment.getApplication(), cb);
        LocalServer.await(() -> result.get() != null);
        // A non-JSON body is expected to reach the success callback as an empty list rather than
        // onFailure, since onFailure here would leave await waiting.
        assertTrue(result.get().isEmpty());
    }
}
