/*
 * Provider-based factory that builds TransportRuntime instances, resolving each dependency from
 * its Provider only when get() is called.
 */
package transport;

import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

public final class TransportRuntimeFactory implements c4.b_2<TransportRuntime> {
    /**
     * The two Clock providers share a type, so swapping them still compiles. The first is the wall
     * clock and the second the uptime clock passed to TransportRuntime.
     */
    private final Provider<Clock> wallClockProvider;
    private final Provider<Clock> monotonicClockProvider;
    private final Provider<Scheduler> schedulerProvider;
    private final Provider<Uploader> uploaderProvider;
    private final Provider<WorkInitializer> initializerProvider;

    public TransportRuntimeFactory(
            Provider<Clock> wallClockProvider,
            Provider<Clock> monotonicClockProvider,
            Provider<Scheduler> schedulerProvider,
            Provider<Uploader> uploaderProvider,
            Provider<WorkInitializer> initializerProvider) {
        this.wallClockProvider = wallClockProvider;
        this.monotonicClockProvider = monotonicClockProvider;
        this.schedulerProvider = schedulerProvider;
        this.uploaderProvider = uploaderProvider;
        this.initializerProvider = initializerProvider;
    }

    /**
     * Same as the constructor; the argument order must match it.
     */
    public static TransportRuntimeFactory create(
            Provider<Clock> wallClockProvider,
            Provider<Clock> monotonicClockProvider,
            Provider<Scheduler> schedulerProvider,
            Provider<Uploader> uploaderProvider,
            Provider<WorkInitializer> initializerProvider) {
        return new TransportRuntimeFactory(
                wallClockProvider,
                monotonicClockProvider,
                schedulerProvider,
                uploaderProvider,
                initializerProvider);
    }

    @Override
    public TransportRuntime get() {
        // Every call builds a new runtime, and each construction calls ensureContextsScheduled
        // again, so callers wanting one shared runtime must keep the result.
        return new TransportRuntime(
                wallClockProvider.get(),
                monotonicClockProvider.get(),
                schedulerProvider.get(),
                uploaderProvider.get(),
                initializerProvider.get());
    }
}
