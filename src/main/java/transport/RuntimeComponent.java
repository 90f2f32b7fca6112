package transport;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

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

    abstract EventStore getEventStore();

    abstract TransportRuntime getRuntime();

    /**
     * Closing the component closes its event store and nothing else.
     */
    @Override
    public void close() throws IOException {
        this.getEventStore().close();
    }
}
