package transport;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import x0.d0_2;
import x0.z_2;

// Turns send requests into events and hands them to the store for upload.

@Singleton
public class TransportRuntime implements Uploader {
    /**
     * Volatile so the unlocked null checks in getInstance and initialize see a fully built
     * component once another thread has set it.
     */
    private static volatile RuntimeComponent component = null;

    private final a1.a_2 wallClock;
    private final a1.a_2 uptimeClock;
    private final w0.e_2 store;
    private final z_2 config;

    @Inject
    TransportRuntime(
            a1.a_2 wallClock,
            a1.a_2 uptimeClock,
            w0.e_2 store,
            z_2 config,
            d0_2 runtimeInitializer) {
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
        this.store = store;
        this.config = config;

        // The initializer runs inside the constructor, so it has already run before any runtime is
        // handed out.
        runtimeInitializer.a();
    }

    private h_2 buildJob(l_2 transportContext) {
        return h_2.a()
                .i(this.wallClock.a())
                .k(this.uptimeClock.a())
                .j(transportContext.g())
                .h(new g_2(transportContext.b(), transportContext.d()))
                .g(transportContext.c().a()).d();
    }

    // Returns the runtime of the initialized component.
    // Throws IllegalStateException when initialize(Context) has not been called.

    public static TransportRuntime getInstance() {

        RuntimeComponent instance = component;
        if (instance == null) {
            throw new IllegalStateException("Not initialized!");
        }

        return instance.getRuntime();
    }

    // Encodings the destination lists, or only "proto" when it lists none.

    private static Set<q0.b_2> supportedEncodings(e_2 backend) {
        // The returned set is read-only, so callers cannot change the destination's own set
        // through it.
        if (backend instanceof f_2) {
            return Collections.unmodifiableSet(((f_2) backend).a());

        } else {
            return Collections.singleton(q0.b_2.b("proto"));
        }
    }

    public static void initialize(Context applicationContext) {
        // Double-checked: the outer check skips the lock once a component exists, and the inner
        // check stops two threads that both saw null from building two. Later calls with another
        // context are ignored.
        if (component == null) {
            synchronized (TransportRuntime.class) {
                if (component == null) {
                    component =
                            d_2.f()
                                    .setContext(applicationContext)
                                    .build();
                }
            }
        }
    }

    @Override
    public void upload(l_2 transportContext, q0.h_2 callback) {
        this.store.a(transportContext.f().e(transportContext.c().c()),this.buildJob(transportContext),callback);
    }

    public z_2 getConfig() {
        return config;
    }


    public q0.g_2 createEventFactory(e_2 backend) {
        return new n_2(
                supportedEncodings(backend),
                m_2.a().b(backend.getName()).c(backend.getExtras()).a(),
                this);
    }
}
