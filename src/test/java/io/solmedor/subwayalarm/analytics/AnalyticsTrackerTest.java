package io.solmedor.subwayalarm.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import alarm.StationReport;
import app.net.AnalyticsClient;
import device.DeviceInfo;

/**
 * The analytics the app starts at launch: events go as JSON to the host and port it is pointed at
 * (here a server on this machine), and events that could not be sent are kept for the next send.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private HttpServer server;
    private int port;

    @Before
    public void pointAnalyticsAtThisMachine() throws Exception {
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
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            received.add(body);
        });
        server.start();
        port = server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty(AnalyticsClient.HOST_PROPERTY);
        System.clearProperty(AnalyticsClient.PORT_PROPERTY);
    }

    private JsonObject nextBatch() throws InterruptedException {
        String body = received.poll(10, TimeUnit.SECONDS);
        return body == null ? null : JsonParser.parseString(body).getAsJsonObject();
    }

    @Test
    public void trackedMessageIsSentAsJsonAtOnce() throws Exception {
        assertTrue(AnalyticsTracker.isActive());
        StationReport session = StationReport.fromStations(null);
        AnalyticsTracker.log(session, "hello");

        JsonObject batch = nextBatch();
        assertEquals("ALARM", batch.get("source").getAsString());
        JsonObject event = batch.getAsJsonArray("events").get(0).getAsJsonObject();
        assertEquals("SD", event.get("code").getAsString());
        JsonObject data = event.getAsJsonObject("data");
        assertEquals("hello", data.get("msg").getAsString());
        assertEquals(DeviceInfo.getUserId(), data.get("userId").getAsString());
        assertEquals(session.timestamp, data.get("sessionId").getAsLong());
    }

    @Test
    public void eventsThatFailToSendAreKeptForTheNextSend() throws Exception {
        server.stop(0);
        AnalyticsTracker.log(StationReport.fromStations(null), "while offline");
        Thread.sleep(500);
        assertNull(received.poll());

        startServer(port);
        AnalyticsTracker.dispatch();
        JsonObject batch = nextBatch();
        assertEquals("while offline", batch.getAsJsonArray("events").get(0).getAsJsonObject()
                .getAsJsonObject("data").get("msg").getAsString());
    }
}
