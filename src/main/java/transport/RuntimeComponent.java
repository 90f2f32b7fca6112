package transport;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

import javax.inject.Singleton;

@Singleton
abstract class RuntimeComponent implements Closeable {

    // Builds the component from the application context.
    interface Builder {

        Builder setContext(Context context);

        RuntimeComponent build();
    }

    abstract y0.c_2 getScheduler();

    abstract TransportRuntime getRuntime();

    /**
     * Closing the component closes its scheduler and nothing else.
     */
    @Override
    public void close() throws IOException {
        this.getScheduler().close();
    }
}
