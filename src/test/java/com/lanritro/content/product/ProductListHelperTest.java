/*
 * Tests product requests against the local server: a company's product list fetched in pages of
 * fifty, one product's detail looked up from a scanned product code, and buy info whose root tag
 * is spelled Response. mResult is shared by the callbacks: the list callback stores the ShowRoom
 * on success or the integer code on failure, and the product callback stores a string. The list
 * request calls back before it returns, since its result is read straight after, while the detail
 * request is awaited.
 */
package com.lanritro.content.product;

import android.content.Context;

import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.buyProduct.BuyProductHelper;
import com.lanritro.content.buyProduct.BuyableProductInformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A company's products from the product services, fifty to a page, and one product's detail. */
@RunWith(RobolectricTestRunner.class)
public class ProductListHelperTest {

    private LocalServer mServer;
    private final AtomicReference<Object> mResult = new AtomicReference<>();
    private final ProductListHelper.ProductListCallback mCallback = new ProductListHelper.ProductListCallback() {
        public void onSuccess(int code, ShowRoom showRoom) { mResult.set(showRoom); }
        public void onFailed(int code) { mResult.set(code); }
    };
    private final ProductBase.ProductBaseCallback mProductCallback = new ProductBase.ProductBaseCallback() {
        public void retrieveInfoOnSuccess(ProductBase r) { mResult.set("ok"); }
        public void retrieveInfoOnFail(ProductBase r) { mResult.set("failed"); }
    };

    @Before
    public void setUp() throws Exception {
        mServer = LocalServer.start();
    }

    @Test
    public void productListIsReadPageByPage() {
        Context context = RuntimeEnvironment.getApplication();
        mServer.reply("/emp/product_list", 200, "<response responsecode=\"0\"><products><ecatalogue-url>"
                + "http://cat.example/acme</ecatalogue-url><product id=\"P1\" smallorder=\"Y\"><name>Robot</name>"
                + "<sozpricing><sozprice>12</sozprice></sozpricing></product><product id=\"P2\"><name>Kite</name></product>"
                + "</products></response>");
        // Resets the paging so the first request asks for items 1 to 50.
        ProductListHelper.initIndex();
        ProductListHelper.requestProductList(context, "9001", "N", false, mCallback);
        ShowRoom room = (ShowRoom) mResult.get();
        assertEquals(2, room.getProducts().size());
        assertEquals("Kite", room.getProducts().get(1).getName());
        assertEquals("Y", room.getProducts().get(0).getSmallOrder());
        // Only two products came back, and that count is reported as the end of the list.
        assertTrue(ProductListHelper.isEndProductList(room.getProducts().size()));
        String first = mServer.last("/emp/product_list").body;
        assertTrue(first, first.contains("<p:companyid>9001</p:companyid>") && first.contains("<p:startind>1</p:startind>")
                && first.contains("<p:endind>50</p:endind>"));

        // Marking the page as received moves the index on, so the next request asks from item 51.
        ProductListHelper.requestProductListSuccess();
        mServer.reply("/emp/product_list", 200, "<response responsecode=\"7\"/>");
        ProductListHelper.requestProductList(context, "9001", "N", false, mCallback);
        // The response code 7 reaches onFailed, which stores the code itself as an integer.
        assertEquals(7, mResult.get());
        assertTrue(mServer.last("/emp/product_list").body.contains("<p:startind>51</p:startind>"));
    }

    @Test
    public void productDetailIsRetrieved() {
        mServer.reply("/emp/product", 200, "<p:response xmlns:p=\"http://www.fairservice.example/retrieveqrcodeproduct\" "
                + "responsecode=\"0\"><p:product><p:name>Robot</p:name><p:productspec>Tin, 20 cm</p:productspec>"
                + "<p:producturl>http://shop.example/robot</p:producturl></p:product></p:response>");
        // The scanned product code supplies pid, faircode and fiscal_year; subtype and soz are
        // missing from it, so they default to empty strings.
        org.json.JSONObject scan = com.lanritro.content.QRCodeHelper.convertQRCodeToJsonObject(
                "http://www.dorbefen.com/qr?pid=P1&faircode=hkgiftfair&fiscal_year=18-19&type=P", true);
        ProductBase product = new ProductBase(scan.optString("pid"), scan.optString("faircode"),
                scan.optString("fiscal_year"), scan.optString("subtype", ""), scan.optString("soz", ""), scan);
        product.retrieveInfo(RuntimeEnvironment.getApplication(), mProductCallback);
        LocalServer.await(() -> mResult.get() != null);
        assertEquals("ok", mResult.get());
        assertEquals("Robot", product.getName());
        assertEquals("http://shop.example/robot", product.getProductUrl());
        assertTrue(mServer.last("/emp/product").body.contains("<p:productid>P1</p:productid>"));
    }

    /** A buy-info reply whose root tag is cased otherwise still ends at the end of the document. */
    @Test
    public void buyInfoWithOtherCasedRootIsRead() throws Exception {
        mServer.reply("/emp/retrieve_multiple_products", 200,
                "<Response responsecode=\"0\"><product id=\"P1\"><buynow>Y</buynow></product></Response>");
        // The lookup returns its result directly, so it runs on its own daemon thread. join waits
        // at most 30 seconds, so a hung request ends the test instead of blocking it, and the
        // daemon flag keeps a stuck thread from holding the JVM open.
        Thread request = new Thread(() -> mResult.set(BuyProductHelper.getBuyableProductInformationWithProductId(
                RuntimeEnvironment.getApplication(), "P1", null)));
        request.setDaemon(true);
        request.start();
        request.join(30000);
        assertEquals("P1", ((BuyableProductInformation) mResult.get()).getProductId());
    }
}
