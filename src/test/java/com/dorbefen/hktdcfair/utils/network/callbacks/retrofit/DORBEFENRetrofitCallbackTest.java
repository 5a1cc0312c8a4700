/*
 * Checks that the seminar enrolment call made through EventSeminarHelper passes the server's
 * answer to its result callback, both for a success body and for an error body with HTTP 404. The
 * register helper fires the call and waits until the callback has filled its AtomicReference. It
 * then returns isSuccess, the code and the message joined by spaces.
 */
package com.dorbefen.hktdcfair.utils.network.callbacks.retrofit;

import com.dorbefen.hktdcfair.feature.eventseminar.EventSeminarHelper;
import com.dorbefen.testsupport.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DORBEFENRetrofitCallbackTest {

    private static String register(String seminarId) {
        AtomicReference<String> result = new AtomicReference<>();
        EventSeminarHelper.getInstance(RuntimeEnvironment.getApplication()).registerSeminar("77", seminarId, "REG-1",
                (isSuccess, code, message) -> result.set(isSuccess + " " + code + " " + message));
        LocalServer.await(() -> result.get() != null);
        return result.get();
    }

    /** Seminar enrolment: the server's answer, a success or an error body with its status, reaches the event screen. */
    @Test
    public void seminarEnrolmentGetsTheServersStatusAndMessage() throws Exception {
        LocalServer server = LocalServer.start().reply("/module/seminar/v1/external/events/seminars/register", 200,
                "{\"timestamp\":1,\"status\":200,\"message\":\"OK\",\"messageId\":\"M-5\"}");
        // On success the callback gets true, the body's status and its messageId, not its message
        // text.
        assertEquals("true 200 M-5", register("45"));
        JSONObject sent = new JSONObject(server.last("/module/seminar/").body);
        // The sent JSON puts the seminar id inside a seminarReg array and the registration number
        // at the top level.
        assertEquals("45", sent.getJSONArray("seminarReg").getJSONObject(0).getString("seminarId"));
        assertEquals("REG-1", sent.getString("registrationNo"));

        server.reply("/module/seminar/v1/external/events/seminars/register", 404,
                "{\"timestamp\":1,\"status\":404,\"message\":\"No registration found\"}");
        // On 404 the error body is still read, giving false, its status and its message.
        assertEquals("false 404 No registration found", register("45"));
    }
}
