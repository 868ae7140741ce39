package com.aldenex.util;

import android.content.Context;

import java.io.File;

/**
 * Deletes the app's SQLite databases. Shared preferences are kept: the caller stores its flags
 * there around the call.
 */
public class DatabaseCleaner {

    private DatabaseCleaner() {
    }

    public static void clearDatabase(Context context) {
        for (String name : context.databaseList()) {
            // databaseList also names the -journal/-wal files; deleteDatabase removes those with
            // their database.
            if (!name.endsWith("-journal") && !name.endsWith("-wal") && !name.endsWith("-shm")) {
                context.deleteDatabase(name);
            }
        }
    }

    /**
     * Empties the app's internal cache folder.
     */
    public static void cleanInternalCache(Context context) {
        deleteChildren(context.getCacheDir());
    }

    private static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            deleteChildren(f);
            f.delete();
        }
    }
}
