/*
 * Stand-in for the phone's contacts and call-log providers, which Robolectric lacks. Registered
 * for the authorities com.android.contacts and call_log, it keeps the rows inserted under each
 * authority in one SQLite table and answers query() with the given projection, selection,
 * arguments and order, whatever the path of the URI.
 */
package com.caltalia;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class TelefonVerisi extends ContentProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "telefon_verisi", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String tablo : new String[]{"com_android_contacts", "call_log"}) {
                    db.execSQL("CREATE TABLE " + tablo + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                            + " has_phone_number INTEGER, data1 TEXT, photo_uri TEXT, number TEXT, name TEXT, type INTEGER, date INTEGER)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String tablo(Uri uri) {
        return uri.getAuthority().replace('.', '_');
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(tablo(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(tablo(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(tablo(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(tablo(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
