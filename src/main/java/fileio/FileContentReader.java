/*
 * Reads a whole file into a String for FileScanner by opening a buffered stream on its path and
 * handing it to StreamUtils.readString.
 */
package fileio;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.text.StreamUtils;

/**
 * reads a file's content as text, for FileScanner
 */
class FileContentReader implements FileScanner.ContentReader {

    @Override
    public String readContent(File file) throws IOException {
        return readFile(file.getPath());
    }

    private static String readFile(String filePath) throws IOException {
        BufferedInputStream fis = null;
        try {
            String readtext;
            fis = new BufferedInputStream(new FileInputStream(filePath));
            readtext = StreamUtils.readString(fis);
            return readtext;
        } finally {
            // Runs on success and failure alike, so the stream is closed even when reading throws.
            StreamUtils.close(fis);
        }
    }
}
