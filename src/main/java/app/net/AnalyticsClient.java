package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import app.debug.AppInfo;
import app.debug.Logger;

import net.SendConfig;

/**
 * The app's own event client. Tracked events are kept in memory (as JSON, taken when tracked) and
 * sent in one batch as a JSON POST over plain HTTP to the host and port given to start, on a
 * background thread: every interval and on flush. A batch that fails stays queued and is tried
 * again, up to the retry count given to start; with Transport.WIFI nothing is sent off Wi-Fi.
 *
 * Batch body: {"appKey", "appVersion", "source", "mode", "events": [{"code", "time", "data"}]},
 * where data is the event object serialized with Gson and time the moment it was tracked.
 *
 * The batches go to http://host:port/events. The host and port given to start can be overridden
 * (runs and tests point them at this machine) with the Java system properties
 * subwayalarm.analytics.host and subwayalarm.analytics.port, read at each send.
 */
public class AnalyticsClient {

    /**
     * Both properties are read at every post, so setting them takes effect from the next send
     * without a restart.
     */
    public static final String HOST_PROPERTY = "subwayalarm.analytics.host";
    public static final String PORT_PROPERTY = "subwayalarm.analytics.port";

    private static final String TAG = "AnalyticsClient";

    private static final String PATH = "/events";

    /** Oldest events are dropped beyond this many, so a long time off Wi-Fi stays bounded. */
    private static final int MAX_QUEUED = 1000;
    /**
     * The timeout applies to connecting and to reading separately.
     */
    private static final int TIMEOUT_MS = 10000;

    private static AnalyticsClient instance;

    private final Gson gson = new Gson();

    /** Events not yet sent, oldest first; guarded by itself. Kept across stop and start. */
    private final ArrayDeque<QueuedEvent> queue = new ArrayDeque<>();

    private ScheduledExecutorService executor;
    private ScheduledFuture<?> periodicSend;
    private SendTask sendTask;
    private long intervalSeconds;
    private boolean autoSend;

    private static class QueuedEvent {
        final EventCode code;
        final long time;
        final JsonElement data;
        /**
         * The failure count is kept per event and is changed only while holding the queue lock.
         */
        int failures;

        QueuedEvent(EventCode code, long time, JsonElement data) {
            this.code = code;
            this.time = time;
            this.data = data;
        }
    }

    public static synchronized AnalyticsClient getInstance() {
        if (instance == null) {
            instance = new AnalyticsClient();
        }
        return instance;
    }

    private AnalyticsClient() {
    }

    /**
     * Starts sending; does nothing while already running.
     *
     * @param appKey          key of the app at the server, sent with each batch ("" for none)
     * @param appVersion      the app's version name, sent with each batch
     * @param intervalSeconds time between two periodic sends (0 or less: only on flush)
     * @param autoSend        whether to send on the interval at all (false: only on flush)
     * @param context         any context; its application context is kept
     * @param host            server host (see HOST_PROPERTY)
     * @param port            server port (see PORT_PROPERTY)
     * @param mode            how cell data is sent, named in each batch
     * @param source          where the events come from, named in each batch
     * @param transport       ALL: any network; WIFI: only while on Wi-Fi
     * @param maxRetries      times a failed batch is tried again before its events are dropped
     */
    public synchronized void start(String appKey, String appVersion, int intervalSeconds, boolean autoSend,
                                   Context context, String host, int port, CellInfoTask.TaskMode mode,
                                   SendConfig.Source source, SendConfig.Transport transport, int maxRetries) {
        // A second start with other settings is ignored; call stop first to change the host,
        // transport or header.
        if (executor != null) {
            return;
        }
        SendConfig config = new SendConfig(host, port, source, transport, maxRetries);

        JsonObject header = new JsonObject();
        header.addProperty("appKey", appKey);
        header.addProperty("appVersion", appVersion);
        header.addProperty("source", source.name());
        header.addProperty("mode", mode.name());

        // The header is built once per start and each batch works on a copy of it, so appKey and
        // the rest stay fixed until the next start.
        sendTask = new SendTask(context.getApplicationContext(), config, header);
        this.intervalSeconds = intervalSeconds;
        this.autoSend = autoSend;
        executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, TAG);
                // The thread is a daemon, so sending never keeps the JVM alive on its own.
                thread.setDaemon(true);
                return thread;
            }
        });
        schedulePeriodicSend();

        if (AppInfo.isLoggingEnabled()) Logger.debug(TAG, "start " + config.host + ":" + config.port + " every " + intervalSeconds + "s");
    }

    public synchronized boolean isRunning() {
        return executor != null;
    }

    /**
     * Sets the time between two periodic sends, in seconds (0 or less: only on flush).
     */
    public synchronized void setInterval(long intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
        if (executor != null) {
            // This cancels the current schedule and starts a new one; the next periodic send comes
            // one full interval after this call.
            schedulePeriodicSend();
        }
    }

    /**
     * Queues an event under its code; it is sent with the next batch. Works also while stopped:
     * the event then waits for the next start.
     */
    public void track(EventCode code, Object event) {
        // The event is turned into JSON now, outside the lock, so later changes to the object are
        // not sent.
        QueuedEvent queued = new QueuedEvent(code, System.currentTimeMillis(), gson.toJsonTree(event));
        synchronized (queue) {
            // When the queue is full, one oldest event is dropped per new event, so it never holds
            // more than MAX_QUEUED.
            if (queue.size() >= MAX_QUEUED) {
                queue.pollFirst();
            }
            queue.addLast(queued);
        }
    }

    /**
     * Sends the queued events now, on the client's thread. Does nothing while stopped.
     */
    public synchronized void flush() {
        if (executor != null) {
            // The single thread runs this after any send in progress, so two sends of one start
            // never overlap.
            executor.execute(sendTask);
        }
    }

    /**
     * Makes a last send of the queued events and stops; events still unsent are kept for the next
     * start.
     */
    public synchronized void stop() {
        if (executor == null) {
            return;
        }
        if (periodicSend != null) {
            // cancel(false) lets a send that is already running finish.
            periodicSend.cancel(false);
            periodicSend = null;
        }
        // shutdown still runs tasks already submitted, so this last send happens. executor is
        // cleared at once, so isRunning is already false while the send runs.
        executor.execute(sendTask);
        executor.shutdown();
        executor = null;

        if (AppInfo.isLoggingEnabled()) Logger.debug(TAG, "stop");
    }

    private void schedulePeriodicSend() {
        if (periodicSend != null) {
            periodicSend.cancel(false);
            periodicSend = null;
        }
        if (autoSend && intervalSeconds > 0) {
            // With a fixed delay, the next send waits a full interval after the previous one ends,
            // so slow posts never pile up.
            periodicSend = executor.scheduleWithFixedDelay(sendTask, intervalSeconds, intervalSeconds, TimeUnit.SECONDS);
        }
    }

    /**
     * One send of everything queued, with the settings of the start it belongs to.
     */
    private class SendTask implements Runnable {
        private final Context context;
        private final SendConfig config;
        private final JsonObject header;

        SendTask(Context context, SendConfig config, JsonObject header) {
            this.context = context;
            this.config = config;
            this.header = header;
        }

        @Override
        public void run() {
            try {
                send();
            } catch (Throwable t) {
                Logger.logException(TAG, t);
            }
        }

        private void send() {
            // Skipping a send while off Wi-Fi counts as no failure; the events wait for the next
            // send.
            if (config.transport == SendConfig.Transport.WIFI && !isOnWifi()) {
                return;
            }
            List<QueuedEvent> batch;
            synchronized (queue) {
                // This is a snapshot, so the post runs without the lock and track is never
                // blocked. Events added meanwhile are not in this batch and stay queued.
                batch = new ArrayList<>(queue);
            }
            if (batch.isEmpty()) {
                return;
            }

            JsonArray events = new JsonArray();
            for (QueuedEvent event : batch) {
                JsonObject item = new JsonObject();
                item.addProperty("code", event.code.name());
                item.addProperty("time", event.time);
                item.add("data", event.data);
                events.add(item);
            }
            JsonObject body = header.deepCopy();
            body.add("events", events);

            // post returns false rather than throwing on network errors, so the retry count below
            // still runs.
            boolean sent = post(gson.toJson(body).getBytes(StandardCharsets.UTF_8));

            synchronized (queue) {
                for (QueuedEvent event : batch) {
                    // With maxRetries 2, failures reaches 3 on the third failed post and the event
                    // is dropped, so each event gets 1 + maxRetries tries. remove matches by
                    // identity, since QueuedEvent has no equals. An event already dropped for
                    // MAX_QUEUED is simply not found.
                    if (sent || ++event.failures > config.maxRetries) {
                        queue.remove(event);
                    }
                }
            }
            if (AppInfo.isLoggingEnabled()) Logger.debug(TAG, "send " + batch.size() + (sent ? " ok" : " failed"));
        }

        private boolean isOnWifi() {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager counts as not on Wi-Fi.
            NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }

        /**
         * True when the server answered 2xx.
         */
        private boolean post(byte[] body) {
            HttpURLConnection connection = null;
            try {
                // Integer.getInteger falls back to config.port when the property is missing or not
                // a number.
                URL url = new URL("http", System.getProperty(HOST_PROPERTY, config.host),
                        Integer.getInteger(PORT_PROPERTY, config.port), PATH);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The body is streamed without buffering, so the length given must equal the bytes
                // written exactly.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                int status = connection.getResponseCode();
                // getInputStream throws for 4xx and 5xx, so the error stream is read for those; it
                // can be null.
                InputStream in = (status < 400) ? connection.getInputStream() : connection.getErrorStream();
                if (in != null) {
                    byte[] buffer = new byte[1024];
                    while (in.read(buffer) > 0) {
                        // drain, so the connection can be reused
                    }
                    in.close();
                }
                // Only 2xx counts as sent; any other status, 3xx included, keeps the events for a
                // retry.
                return status >= 200 && status < 300;
            } catch (IOException e) {
                if (AppInfo.isLoggingEnabled()) Logger.debug(TAG, "send failed " + e);
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
