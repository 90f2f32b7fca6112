/*
 * Points the analytics client at an HttpServer on this machine through two system properties
 * before each test, and checks the JSON batches posted to its /events path. The server's handler
 * puts each request body on a queue. nextBatch waits on that queue and parses one batch, and
 * lastEvent picks its final event. One test reuses SettingsTest's helpers to run two alarms in a
 * row. Another stops the server and restarts it on the same port, so kept events can be sent
 * again.
 */
package io.solmedor.subwayalarm.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import alarm.AlarmState;
import alarm.StationReport;
import app.net.AnalyticsClient;
import device.DeviceInfo;
import io.solmedor.subwayalarm.AppStartTest;
import io.solmedor.subwayalarm.SettingsTest;
import io.solmedor.subwayalarm.activity.MainActivity;

/**
 * The analytics the app starts at launch: events go as JSON to the host and port it is pointed at
 * (here a server on this machine), and events that could not be sent are kept for the next send.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    /**
     * Bodies arrive on the server's threads; the blocking queue hands them to the test thread.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private HttpServer server;
    private int port;

    @Before
    public void pointAnalyticsAtThisMachine() throws Exception {
        // Port 0 lets the system pick a free port; the chosen port is read back so the property
        // names it.
        startServer(0);
        System.setProperty(AnalyticsClient.HOST_PROPERTY, "localhost");
        System.setProperty(AnalyticsClient.PORT_PROPERTY, String.valueOf(port));
    }

    private void startServer(int wanted) throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", wanted), 0);
        server.createContext("/events", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Status 204 with length -1 sends no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            received.add(body);
        });
        server.start();
        port = server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // The server stops without waiting, and the properties are cleared so later tests do not
        // use the stopped server.
        server.stop(0);
        System.clearProperty(AnalyticsClient.HOST_PROPERTY);
        System.clearProperty(AnalyticsClient.PORT_PROPERTY);
    }

    private JsonObject nextBatch() throws InterruptedException {
        // Waits at most 10 seconds and returns null if nothing arrived, so callers fail an
        // assertion instead of blocking.
        String body = received.poll(10, TimeUnit.SECONDS);
        return body == null ? null : JsonParser.parseString(body).getAsJsonObject();
    }

    /**
     * The event tracked last. A batch also carries what a stopped alarm left queued (its DESTROY
     * state, tracked after the client stopped), sent with the next start.
     */
    private static JsonObject lastEvent(JsonObject batch) {
        JsonArray events = batch.getAsJsonArray("events");
        return events.get(events.size() - 1).getAsJsonObject();
    }

    @Test
    public void trackedMessageIsSentAsJsonAtOnce() throws Exception {
        assertTrue(AnalyticsTracker.isActive());
        StationReport session = StationReport.fromStations(null);
        AnalyticsTracker.log(session, "hello");

        JsonObject batch = nextBatch();
        assertEquals("ALARM", batch.get("source").getAsString());
        JsonObject event = lastEvent(batch);
        assertEquals("SD", event.get("code").getAsString());
        JsonObject data = event.getAsJsonObject("data");
        assertEquals("hello", data.get("msg").getAsString());
        assertEquals(DeviceInfo.getUserId(), data.get("userId").getAsString());
        assertEquals(session.sessionId, data.get("sessionId").getAsLong());
    }

    @Test
    public void scanAtStartWithNoStationEventIsSentUnderTheState() throws Exception {
        // An empty scan list and nulls elsewhere give a scan with no station, tracked in the START
        // state.
        AnalyticsTracker.logScan(StationReport.fromStations(null), new ArrayList<>(), null, null, AlarmState.START, null, null);

        JsonObject event = lastEvent(nextBatch());
        assertEquals("SR", event.get("code").getAsString());
        assertEquals("START", event.getAsJsonObject("data").get("event").getAsString());
    }

    @Test
    public void twoAlarmsInARowEachSendTheirStartAndScans() throws Exception {
        MainActivity activity = AppStartTest.startApp().get();
        SettingsTest.runAlarmUntilStationEntered(SettingsTest.openSettings(activity));
        View runningSettings = SettingsTest.openRunningSettings(activity);
        SettingsTest.stopAlarm(runningSettings);
        SettingsTest.runAlarmUntilStationEntered(runningSettings);

        // What each alarm session sent: "START" for its start state, "SR" for its scans.
        Map<Long, Set<String>> sent = new LinkedHashMap<>();
        // Loops until two distinct session ids each show both marks; a batch that times out comes
        // back null and fails the assertion with what was seen so far.
        while (sessionsWithStartAndScans(sent) < 2) {
            JsonObject batch = nextBatch();
            assertNotNull("two alarms' START and scans: " + sent, batch);
            for (JsonElement item : batch.getAsJsonArray("events")) {
                JsonObject event = item.getAsJsonObject();
                JsonObject data = event.getAsJsonObject("data");
                String code = event.get("code").getAsString();
                // Only scans ("SR") and state events ("SE") whose event is START are counted,
                // filed under their session id.
                if (code.equals("SR") || (code.equals("SE") && data.get("event").getAsString().equals("START"))) {
                    sent.computeIfAbsent(data.get("sessionId").getAsLong(), k -> new HashSet<>())
                            .add(code.equals("SR") ? "SR" : "START");
                }
            }
        }
        SettingsTest.stopAlarm(runningSettings);
    }

    private static int sessionsWithStartAndScans(Map<Long, Set<String>> sent) {
        int count = 0;
        for (Set<String> codes : sent.values()) {
            // Only "SR" and "START" are ever added, so a set of size 2 means that session sent
            // both.
            count += codes.size() == 2 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void eventsThatFailToSendAreKeptForTheNextSend() throws Exception {
        // With the server stopped, the next send cannot reach it.
        server.stop(0);
        AnalyticsTracker.log(StationReport.fromStations(null), "while offline");
        Thread.sleep(500);
        // poll without a timeout returns null at once when nothing arrived during the half-second
        // wait.
        assertNull(received.poll());

        // Restarted on the same port, because the port property still names it.
        startServer(port);
        AnalyticsTracker.dispatch();
        JsonObject batch = nextBatch();
        assertEquals("while offline", lastEvent(batch).getAsJsonObject("data").get("msg").getAsString());
    }
}
