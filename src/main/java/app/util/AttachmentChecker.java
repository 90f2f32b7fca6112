package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Builds the report attachment: a zip of the log files. Logger attaches the zip only when it
 * exists and is not empty.
 */
public class AttachmentChecker {

    /**
     * Writes the zip from the given log files, replacing an older zip of that name. Null paths and
     * files that are missing or unreadable are skipped; each file goes in under its own name, once.
     * Returns true when at least one file went in.
     */
    public static boolean checkAttachment(String[] logs, String zip) {
        File zipFile = new File(zip);
        // Deleted first so that a failed or empty run never leaves an older zip behind for Logger
        // to send.
        zipFile.delete();
        if (logs == null) {
            return false;
        }
        int count = 0;
        // Entry names must be unique in a zip, so of two paths with the same file name only the
        // first goes in.
        Set<String> names = new HashSet<>();
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (String path : logs) {
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                // names.add runs last, so a missing or unreadable file does not reserve its name
                // for a later path.
                if (!file.isFile() || !file.canRead() || !names.add(file.getName())) {
                    continue;
                }
                // An error on one file is printed and the loop goes on to the next. count rises
                // only after closeEntry.
                try (InputStream in = new FileInputStream(file)) {
                    out.putNextEntry(new ZipEntry(file.getName()));
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.closeEntry();
                    count++;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            // The zip stream itself failed, so the half-written zip is removed and nothing is
            // attached.
            e.printStackTrace();
            zipFile.delete();
            return false;
        }
        // No entry went in, so the empty zip is removed rather than attached.
        if (count == 0) {
            zipFile.delete();
        }
        return count > 0;
    }

    /**
     * Like checkAttachment, then reads the written zip back entry by entry; a zip that cannot be
     * read back is deleted, so no broken attachment is sent. Returns true when the zip is sound.
     */
    public static boolean verifyAttachment(String[] logs, String zip) {
        if (!checkAttachment(logs, zip)) {
            return false;
        }
        byte[] buffer = new byte[8192];
        // Opening reads the zip's directory, so a truncated file already fails here.
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                try (InputStream in = zipFile.getInputStream(entries.nextElement())) {
                    while (in.read(buffer) > 0) {
                        // read through, so a damaged entry fails its checksum
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // As in checkAttachment's failure path, no file is left for Logger to send.
            new File(zip).delete();
            return false;
        }
    }
}
