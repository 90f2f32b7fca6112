/*
 * Process-wide entry point for sending events. initialize builds one component, getInstance
 * returns its runtime, and newFactory gives transports bound to a destination. send stamps each
 * request with wall and uptime times and passes it to the scheduler under the event's priority.
 * initialize must run before getInstance.
 */
package transport;

import android.content.Context;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.TransportFactory;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.time.Clock;

import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

// Turns send requests into events and hands them to the scheduler for upload.

@Singleton
public class TransportRuntime implements TransportInternal {
    /**
     * Volatile, so a component published under the lock in initialize is seen fully built by
     * threads that read it without the lock.
     */
    private static volatile RuntimeComponent component = null;

    private final Clock wallClock;
    private final Clock uptimeClock;
    private final Scheduler scheduler;
    private final Uploader uploader;

    @Inject
    TransportRuntime(
            Clock wallClock,
            Clock uptimeClock,
            Scheduler scheduler,
            Uploader uploader,
            WorkInitializer runtimeInitializer) {
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
        this.scheduler = scheduler;
        this.uploader = uploader;

        // Constructing the runtime calls ensureContextsScheduled on the initializer right away.
        runtimeInitializer.ensureContextsScheduled();
    }

    /**
     * Both clocks are read when the request is sent, not when its event was created. The payload
     * is paired with the request's encoding.
     */
    private EventInternal buildJob(SendRequest sendRequest) {
        return EventInternal.builder()
                .setEventMillis(this.wallClock.getTime())
                .setUptimeMillis(this.uptimeClock.getTime())
                .setTransportName(sendRequest.getTransportName())
                .setEncodedPayload(new EncodedPayload(sendRequest.getEncoding(), sendRequest.getPayload()))
                .setCode(sendRequest.getEvent().getCode()).build();
    }

    // Returns the runtime of the initialized component.
    // Throws IllegalStateException when initialize(Context) has not been called.

    public static TransportRuntime getInstance() {

        // Read once into a local so the null check and the use see the same value.
        RuntimeComponent instance = component;
        if (instance == null) {
            throw new IllegalStateException("Not initialized!");
        }

        return instance.getRuntime();
    }

    // Encodings the destination lists, or only "proto" when it lists none.

    private static Set<Encoding> supportedEncodings(Destination backend) {
        if (backend instanceof EncodedDestination) {
            // A read-only view of the destination's set, so callers cannot add encodings through
            // it.
            return Collections.unmodifiableSet(((EncodedDestination) backend).getSupportedEncodings());

        } else {
            return Collections.singleton(Encoding.of("proto"));
        }
    }

    public static void initialize(Context applicationContext) {
        // Double-checked: the unlocked test skips locking after the first call, and the inner test
        // stops two racing threads from both building a component. Later calls ignore their
        // context.
        if (component == null) {
            synchronized (TransportRuntime.class) {
                if (component == null) {
                    component =
                            DaggerTransportRuntimeComponent.builder()
                                    .setContext(applicationContext)
                                    .build();
                }
            }
        }
    }

    @Override
    public void send(SendRequest sendRequest, TransportScheduleCallback callback) {
        // The request's transport context is copied with the event's priority before scheduling.
        this.scheduler.schedule(sendRequest.getTransportContext().withPriority(sendRequest.getEvent().getPriority()),this.buildJob(sendRequest),callback);
    }

    public Uploader getUploader() {
        return uploader;
    }


    public TransportFactory newFactory(Destination backend) {
        return new TransportFactoryImpl(
                supportedEncodings(backend),
                TransportContext.builder().setBackendName(backend.getName()).setExtras(backend.getExtras()).build(),
                this);
    }
}
