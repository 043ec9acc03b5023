/*
 * Gives the app a read-write handle on a SQLite database shipped as an asset.
 * CopyDataBaseFromAsset must run first so the file exists at the app's database path. openDataBase
 * then opens that path and stores the handle in the public database field for callers to use.
 */
package com.zenrania.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the database that ships in assets, copying it to the app's database path on first use.
 */
public class SqlLiteDbHelper {

    public static final String DATABASE_NAME = "ringtones.db";

    private Context context;
    public SQLiteDatabase database;

    public SqlLiteDbHelper(Context context) {
        this.context = context;
    }

    /**
     * Copies the packaged database only when the database path holds no copy yet.
     */
    public void CopyDataBaseFromAsset() throws IOException {
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        // An existing file is never overwritten, so a changed asset does not replace a copy
        // already on the device.
        if (dbFile.exists()) {
            return;
        }
        // The databases folder may not exist yet on a fresh install, and FileOutputStream cannot
        // create it.
        dbFile.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(DATABASE_NAME);
        OutputStream out = new FileOutputStream(dbFile);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop after the last chunk of up to 1024
        // bytes.
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.close();
        in.close();
    }

    public void openDataBase() {
        // Without a create flag, openDatabase throws if the file is absent, so the asset copy must
        // have run first.
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }
}
