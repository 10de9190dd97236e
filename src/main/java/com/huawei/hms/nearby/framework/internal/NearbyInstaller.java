package com.huawei.hms.nearby.framework.internal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Kit initializer: a provider the system creates at process start while the component is enabled
 * (the app enables it once the user has agreed). It holds no data; it only runs the kit's
 * start-up step.
 */
public class NearbyInstaller extends ContentProvider {
    @Override
    public boolean onCreate() {
        c_2.a(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
