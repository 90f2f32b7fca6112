package app.net;

/**
 * How cell data reaches the analytics server. The app uses only EVENT: cell data travels inside
 * the tracked events themselves (ScanEvent carries the serving cell), with no separate cell
 * collection of its own. AnalyticsClient sends the mode along with each batch.
 */
public final class CellInfoTask {

    public enum TaskMode {
        EVENT
    }

    /**
     * Not instantiable; the class only holds the TaskMode enum.
     */
    private CellInfoTask() {
    }
}
