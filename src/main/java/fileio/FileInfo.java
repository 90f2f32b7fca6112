/*
 * Immutable record of one file's path, size, last-modified value and checksum, all set once in the
 * constructor.
 */
package fileio;

class FileInfo {
    public final long lastModified;
    public final long length;
    public final String path;

    public final String checksum;

    public FileInfo(long lastModified, long length, String path, String checksum) {
        this.lastModified = lastModified;
        this.length = length;
        this.path = path;
        this.checksum = checksum;
    }
}
