/*
 * Checks that a mail-list refresh for the inbox rewrites only the inbox part of the message cache.
 * The cache is seeded with one inbox and one outbox message, and the local server replies with two
 * other messages. The test waits until both the request and the new inbox rows are seen before
 * reading the cache.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.app.Application;

import com.dorbefen.hktdcfair.model.messagecenter.DORBEFENFairMessageMeta;
import com.dorbefen.hktdcfair.utils.messagecenter.DORBEFENFairMessageManager;
import com.dorbefen.testsupport.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairMessageDatabaseHelperTest {

    /**
     * Returns the ids in list order as List.toString prints them, for example "[m3, m2]".
     */
    private static String ids(List<DORBEFENFairMessageMeta> list) {
        List<String> ids = new ArrayList<>();
        for (DORBEFENFairMessageMeta meta : list) {
            ids.add(meta.getId());
        }
        return ids.toString();
    }

    /** Refreshing the inbox caches the server's list, newest first, and drops cached mail the server no longer has. */
    @Test
    public void inboxRefreshReplacesTheCachedMail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DORBEFENFairMessageDatabaseHelper cache = DORBEFENFairMessageDatabaseHelper.getHelper(app);
        // This inbox entry is absent from the server's reply, so the refresh must drop it.
        cache.addOrUpdateMessageMeta(new DORBEFENFairMessageMeta(DORBEFENFairMessageManager.FOLDER_MAIL_INBOX, 1,
                new JSONObject("{\"id\":\"m1\",\"subject\":\"Old\"}")));
        // This outbox entry must be left alone by a refresh of the inbox folder.
        cache.addOrUpdateMessageMeta(new DORBEFENFairMessageMeta(DORBEFENFairMessageManager.FOLDER_MAIL_OUTBOX, 1,
                new JSONObject("{\"id\":\"m0\",\"subject\":\"Sent\"}")));
        LocalServer server = LocalServer.start().reply("/mpapp/mail/list", 200, "{\"responseCode\":\"0\",\"responseBody\":{\"messages\":["
                + "{\"id\":\"m2\",\"subject\":\"Quote\"},{\"id\":\"m3\",\"subject\":\"Order shipped\",\"readInd\":true}]}}");

        new DORBEFENFairMessageManager().refreshMailList(app, DORBEFENFairMessageManager.FOLDER_MAIL_INBOX, 1, 20);
        // Both conditions are needed, because the request arriving does not mean the reply has
        // been written to the cache.
        LocalServer.await(() -> server.last("/mpapp/mail/list") != null
                && cache.queryMessageList(DORBEFENFairMessageManager.FOLDER_MAIL_INBOX, 0, 20).size() == 2);

        // The folder constant goes into the request body as "INBOX".
        assertEquals("INBOX", new JSONObject(server.last("/mpapp/mail/list").body).getString("folder"));
        List<DORBEFENFairMessageMeta> inbox = cache.queryMessageList(DORBEFENFairMessageManager.FOLDER_MAIL_INBOX, 0, 20);
        // The reply lists m2 then m3, and the cache returns them in reverse order.
        assertEquals("[m3, m2]", ids(inbox));
        assertEquals("Order shipped", inbox.get(0).getSubject());
        assertNull(cache.getMessageMeta("m1"));
        assertEquals("[m0]", ids(cache.queryMessageList(DORBEFENFairMessageManager.FOLDER_MAIL_OUTBOX, 0, 20)));
    }
}
