/*
 * Checks seminar registration against a local stub server. An event id of "E77" is rejected before
 * any request is sent. A 400 reply reaches the callback as a refusal with the server's status and
 * message. The request body is then read to see which fields carry the event, the seminar and the
 * badge registration.
 */
package com.dorbefen.hktdcfair.feature.eventseminar;

import com.dorbefen.hktdcfair.feature.tradefairs.FairScreens;
import com.dorbefen.testsupport.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SeminarRegisterTest {

    @Before
    public void freshApp() {
        // Resets shared app state before each test, because the seminar helper below is a
        // singleton taken from the application.
        FairScreens.freshState();
    }

    /** Seminar registration: the seat request carries the badge registration; a refusal reports the server's status and message. */
    @Test
    public void registrationIsSentAndRefusalReported() throws Exception {
        // Only the register path is stubbed, and it answers 400 with a JSON message, so the
        // callback has to see a refusal.
        LocalServer server = LocalServer.start().reply("/module/seminar/v1/external/events/seminars/register", 400,
                "{\"timestamp\":1,\"status\":400,\"message\":\"Seminar is full\"}");
        EventSeminarHelper seminars = EventSeminarHelper.getInstance(RuntimeEnvironment.getApplication());
        AtomicReference<Object[]> outcome = new AtomicReference<>();

        // With "E77" the call returns false at once; the single recorded request checked later
        // shows that this call sent nothing.
        assertFalse(seminars.registerSeminar("E77", "45", "A1B2C3", (ok, code, message) -> outcome.set(new Object[]{ok})));
        assertTrue(seminars.registerSeminar("77", "45", "A1B2C3", (ok, code, message) -> outcome.set(new Object[]{ok, code, message})));
        // The callback runs asynchronously, so the test polls until it fills the reference, then
        // reads ok, code and message in that order.
        LocalServer.await(() -> outcome.get() != null);

        assertEquals(false, outcome.get()[0]);
        assertEquals(400, outcome.get()[1]);
        assertEquals("Seminar is full", outcome.get()[2]);
        assertEquals(1, server.requests().size());
        JSONObject sent = new JSONObject(server.last("/module/seminar/").body);
        assertEquals("77", sent.getString("eventId"));
        assertEquals("A1B2C3", sent.getString("registrationNo"));
        // The seminar id goes inside the first element of the seminarReg array, not at the top
        // level.
        assertEquals("45", sent.getJSONArray("seminarReg").getJSONObject(0).getString("seminarId"));
        assertEquals("eMP-mobile", sent.getString("systemCode"));
    }
}
