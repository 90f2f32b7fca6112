package app.util;

import android.content.Context;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

/**
 * The 64-byte key of the encrypted station database. It is made from a secure random source on
 * first use and kept in a file in the app's private files folder, so every later start gets the
 * same key.
 */
public class KeyProvider {
    private static final String KEY_FILE = "db.key";
    private static final int KEY_SIZE = 64;

    private static volatile KeyProvider instance;

    private byte[] key;

    private KeyProvider() {
    }

    /**
     * Double-checked locking. The field is volatile, so other threads see a fully built instance.
     */
    public static KeyProvider getInstance() {
        if (instance == null) {
            synchronized (KeyProvider.class) {
                if (instance == null) {
                    instance = new KeyProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Needs Realm.init(Context) to have run (the app does it at start): the key file lives in that
     * context's files folder.
     */
    public synchronized byte[] getKey() {
        // Synchronized so that two first calls do not both create and write a key.
        if (key == null) {
            Context context = Realm.getApplicationContext();
            if (context == null) {
                throw new IllegalStateException("Realm.init(Context) has not been called");
            }
            File file = new File(context.getFilesDir(), KEY_FILE);
            try {
                key = read(file);
                // With no key of the right size, a new one is written to the file before it is
                // kept, so the key in memory always matches the file.
                if (key == null) {
                    byte[] created = new byte[KEY_SIZE];
                    new SecureRandom().nextBytes(created);
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(created);
                    }
                    key = created;
                }
            } catch (IOException e) {
                // key is still null here, so the next call tries again.
                throw new IllegalStateException("Cannot keep the database key in " + file, e);
            }
        }
        // Returns a copy, so callers cannot change the cached key.
        return key.clone();
    }

    /** The stored key, or null when there is none of the right size yet. */
    private static byte[] read(File file) throws IOException {
        // A file of any other length, including a missing file (length 0), counts as no key and is
        // overwritten.
        if (file.length() != KEY_SIZE) {
            return null;
        }
        byte[] stored = new byte[KEY_SIZE];
        try (FileInputStream in = new FileInputStream(file)) {
            int offset = 0;
            while (offset < KEY_SIZE) {
                int count = in.read(stored, offset, KEY_SIZE - offset);
                // The file ended before 64 bytes, which counts as no key.
                if (count < 0) {
                    return null;
                }
                offset += count;
            }
        }
        return stored;
    }
}
