/*
 * Every call rescans the folder, taking only names that end in .zip, sorted by path; a missing
 * folder counts as empty. A list row reports state 1 and a currentLength equal to fileLength, with
 * the zip's MD5 as 32 lowercase hex digits. openFile takes the URI's last segment and opens that
 * file read-only. insert and update change nothing.
 */
package com.xiaomi.gamecenter.preload;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Stand-in for the Xiaomi game center's preload provider (authority com.xiaomi.gamecenter.preload):
 * it serves the zip files lying in the folder that folder(context) names. query=support answers 1
 * while it holds zips and 2 when it holds none; query=list answers a row per zip, whose fileUri
 * opens it; a delete with finished=true removes them.
 */
public class GameSourceProvider extends ContentProvider {
    public static final String AUTHORITY = "com.xiaomi.gamecenter.preload";

    public static File folder(Context context) {
        return new File(context.getFilesDir(), "game_source");
    }

    private File[] zips() {
        File[] files = folder(getContext()).listFiles((dir, name) -> name.endsWith(".zip"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("support".equals(uri.getQueryParameter("query"))) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"support"});
            cursor.addRow(new Object[]{zips().length > 0 ? 1 : 2});
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"fileName", "md5", "fileLength", "state", "currentLength", "fileUri"});
        for (File zip : zips()) {
            cursor.addRow(new Object[]{zip.getName(), md5(zip), zip.length(), 1, zip.length(),
                    "content://" + AUTHORITY + "/file/" + Uri.encode(zip.getName())});
        }
        return cursor;
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, read);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(folder(getContext()), uri.getLastPathSegment());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = 0;
        if ("true".equals(uri.getQueryParameter("finished"))) {
            for (File zip : zips()) {
                deleted += zip.delete() ? 1 : 0;
            }
        }
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        return "application/zip";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
