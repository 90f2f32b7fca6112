package transport;

import javax.inject.Provider;

import x0.d0_2;
import x0.z_2;

/**
 * Each get() asks every provider again and builds a new runtime, so keeping a single instance is
 * up to the caller.
 */
public final class TransportRuntimeFactory implements c4.b_2<TransportRuntime> {
    private final Provider<a1.a_2> wallClockProvider;
    private final Provider<a1.a_2> monotonicClockProvider;
    private final Provider<w0.e_2> storeProvider;
    private final Provider<z_2> configProvider;
    private final Provider<d0_2> initializerProvider;

    public TransportRuntimeFactory(
            Provider<a1.a_2> wallClockProvider,
            Provider<a1.a_2> monotonicClockProvider,
            Provider<w0.e_2> storeProvider,
            Provider<z_2> configProvider,
            Provider<d0_2> initializerProvider) {
        this.wallClockProvider = wallClockProvider;
        this.monotonicClockProvider = monotonicClockProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
        this.initializerProvider = initializerProvider;
    }

    public static TransportRuntimeFactory create(
            Provider<a1.a_2> wallClockProvider,
            Provider<a1.a_2> monotonicClockProvider,
            Provider<w0.e_2> storeProvider,
            Provider<z_2> configProvider,
            Provider<d0_2> initializerProvider) {
        return new TransportRuntimeFactory(
                wallClockProvider,
                monotonicClockProvider,
                storeProvider,
                configProvider,
                initializerProvider);
    }

    @Override
    public TransportRuntime get() {
        // Arguments follow the constructor order. Both clock providers have the same type, so
        // swapping them would still compile but mix wall time with uptime.
        return new TransportRuntime(
                wallClockProvider.get(),
                monotonicClockProvider.get(),
                storeProvider.get(),
                configProvider.get(),
                initializerProvider.get());
    }
}
