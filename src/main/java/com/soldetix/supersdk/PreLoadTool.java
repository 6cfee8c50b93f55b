/*
 * Copies a game's preloaded resources out of a content provider. checkSupport asks the provider
 * whether preload is available. loadFileToPath resets progress and, on a new thread, unzips every
 * archive the provider lists into one target directory. deletePreLoadFile asks the provider to
 * remove finished files. All state is static and shared: preLoadResult holds the total bytes,
 * extracted bytes and a done flag, is updated by the worker thread and is handed out live by
 * checkFileLoadProcess, while checkResult and loadSuccess feed every preload_action report.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.ly.sdk.LYSDK;
import com.ly.sdk.log.Log;
import com.ly.sdk.platform.ICallBack;
import com.ly.sdk.platform.PreLoadResult;
import com.ly.sdk.utils.LYAliyunSLS;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PreLoadTool {

    /**
     * One progress object shared by every load; it is reset rather than replaced, so references
     * returned earlier keep seeing new values.
     */
    public static PreLoadResult preLoadResult = new PreLoadResult();

    private static List<String> list = new ArrayList<>();

    /**
     * Counts bytes written across all files of the current load; loadFileToPath sets it back to 0.
     */
    private static long bytesforLog = 0L;

    /**
     * Set true once a support query returns a row, and never set back to false.
     */
    private static boolean checkResult = false;

    /**
     * Set false at the start of each load, then true only while no archive read so far has failed.
     */
    private static boolean loadSuccess = false;



    public static boolean checkSupport() {
        // The provider's first column decides support: any value but 2 counts as supported, while
        // a null or empty cursor or any throwable gives false. The check report is sent before the
        // value is read on the row path, and at the end on every other path.
        try (Cursor cursor = LYSDK.getInstance().getContext().getContentResolver().query(Uri.parse("content://com.xiaomi.gamecenter.preload/game_source?query=support"), null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                checkResult = true;
                slsReport("check");
                return cursor.getInt(0) != 2;
            }
        } catch (Throwable e) {
            Log.e("LYSDK", "checkSupport fail ", e);
        }
        slsReport("check");

        return false;
    }

    public static void slsReport(String key) {
        LYAliyunSLS.preload_action(key, preLoadResult.totalBytes, preLoadResult.extractedBytes, preLoadResult.isDone, loadSuccess, checkResult);
    }

    public static PreLoadResult checkFileLoadProcess() {
        return preLoadResult;
    }

    private static void reSetPreLoadResult(){
        preLoadResult.setDone(false);
        preLoadResult.setExtractedBytes(0L);
        preLoadResult.setTotalBytes(0L);
    }

    public static void loadFileToPath(final String path, final ICallBack callBack) {
        reSetPreLoadResult();
        // The total comes from the preLoadBytes SDK parameter, falling back to 0 when it is
        // absent; it is not measured from the archives.
        Long preLoadBytes =  LYSDK.getInstance().getSDKParams().getLong("preLoadBytes");
        preLoadResult.setTotalBytes(preLoadBytes != null ? preLoadBytes : 0);
        bytesforLog = 0;
        // The copy runs off the caller's thread, so callers read progress through
        // checkFileLoadProcess and learn of completion through callBack.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadFileToPathInThread(path, callBack);

            }
        }).start();
    }

    public static void loadFileToPathInThread(String path, ICallBack callBack) {
        Log.i("LYSDK", "loadFileToPath = " + path);
        loadSuccess = false;
        slsReport("start_load");
        // Each row of the list query is one archive. A missing column makes getColumnIndexOrThrow
        // throw, and the outer catch turns that into a failed load that still completes.
        try (Cursor cursor = LYSDK.getInstance().getContext().getContentResolver().query(Uri.parse("content://com.xiaomi.gamecenter.preload/game_source?query=list"), null, null, null, null)) {
            if (cursor != null) {
                int indexOfFileName = cursor.getColumnIndexOrThrow("fileName");
                int indexOfMd5 = cursor.getColumnIndexOrThrow("md5");
                int indexOfFileLength = cursor.getColumnIndexOrThrow("fileLength");
                int indexOfState = cursor.getColumnIndexOrThrow("state");
                int indexOfCurrentLength = cursor.getColumnIndexOrThrow("currentLength");
                int indexOfFileUri = cursor.getColumnIndexOrThrow("fileUri");
                // Failure is sticky across rows: after the first archive fails, loadSuccess stays
                // false for the rest. With a null cursor or no rows it also stays false.
                boolean failed = false;
                while (cursor.moveToNext()) {
                    String fileName = cursor.getString(indexOfFileName);
                    String md5 = cursor.getString(indexOfMd5);
                    long fileLength = cursor.getLong(indexOfFileLength);
                    int status = cursor.getInt(indexOfState);
                    long currentLength = cursor.getLong(indexOfCurrentLength);
                    String contentUri = cursor.getString(indexOfFileUri);

                    Log.i("LYSDK", "fileName = " + fileName);
                    Log.i("LYSDK", "md5" + md5);
                    Log.i("LYSDK", "fileLength " + fileLength);
                    Log.i("LYSDK", "status " + status);
                    Log.i("LYSDK", "currentLength " + currentLength);
                    Log.i("LYSDK", "contentUri " + contentUri);
                    InputStream inStream;
                    try {
                        Activity activity = LYSDK.getInstance().getContext();
                        // Every archive is extracted into the same path, so a later archive
                        // overwrites same-named files from an earlier one.
                        inStream = activity.getContentResolver().openInputStream(Uri.parse(contentUri));
                        ZipInputStream zipInputStream = new ZipInputStream(inStream);
                        try {
                            unzip(zipInputStream, path);
                        } finally {
                            zipInputStream.close();
                        }
                    } catch (FileNotFoundException e) {
                        failed = true;
                        Log.e("LYSDK", "FileNotFoundException ", e);
                    } catch (IOException e) {
                        failed = true;
                        Log.e("LYSDK", "IOException ", e);
                    }
                    loadSuccess = !failed;
                }
            }
        } catch (Throwable e) {
            loadSuccess = false;
            Log.e("LYSDK", "IOException ", e);

        } finally {
            Log.i("LYSDK", "loadFileToPath finally");
            preLoadResult.setDone(true);
            if (callBack != null) {
                String result = createResultJson();
                callBack.onResult(result);
            }
            slsReport("load_done");
        }
    }

    /**
     * isDone is written as true because this runs only after setDone(true). E.g. a total of 5000
     * with 4200 extracted gives {"totalBytes":5000,"extractedBytes":4200,"isDone":true}.
     */
    private static String createResultJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("totalBytes", preLoadResult.getTotalBytes());
            jsonObject.put("extractedBytes", preLoadResult.getExtractedBytes());
            jsonObject.put("isDone", true);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return jsonObject.toString();
    }


    public static void unzip(ZipInputStream zipIn, String destDirectory) throws IOException {
        File destDir = new File(destDirectory);
        if (!destDir.exists()) {
            // mkdir creates only the last directory level; parents of files are created later by
            // extractFile with mkdirs.
            destDir.mkdir();
        }
        String destCanonicalPath = destDir.getCanonicalPath();
        ZipEntry entry = zipIn.getNextEntry();
        while (entry != null) {
            String filePath = destDirectory + File.separatorChar + entry.getName();
            String entryCanonicalPath = new File(filePath).getCanonicalPath();
            // Each entry must resolve inside the destination. With destination /data/res, a/b.png
            // passes, but ../resx/y.png resolves to /data/resx/y.png and is rejected, because the
            // separator is appended before the prefix test. A rejected entry aborts the whole
            // archive with an IOException.
            if (!entryCanonicalPath.equals(destCanonicalPath)
                    && !entryCanonicalPath.startsWith(destCanonicalPath + File.separator)) {
                zipIn.close();
                throw new IOException("Entry is outside of the target dir: " + entry.getName());
            }
            if (!entry.isDirectory()) {
                long extractedBytes = extractFile(zipIn, filePath);
                // Extracted bytes accumulate across all archives of one load, so progress compares
                // the total uncompressed output with the configured preLoadBytes.
                preLoadResult.setExtractedBytes(preLoadResult.getExtractedBytes() + extractedBytes);
            } else {
                File dir = new File(filePath);
                // Only the last level is made here; files nested deeper rely on extractFile to
                // create their parents.
                dir.mkdir();
            }
            zipIn.closeEntry();
            entry = zipIn.getNextEntry();
        }
        zipIn.close();
    }

    private static long extractFile(ZipInputStream zipIn, String filePath) throws IOException {
        File targetFile = new File(filePath);
        File parent = targetFile.getParentFile();
        if (parent != null && !parent.exists()) {
            if (!parent.mkdirs()) {
                throw new IOException("Failed to create directory " + parent);
            }
        }
        // FileOutputStream truncates an existing file, so rerunning a load overwrites earlier
        // output.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
        byte[] bytesIn = new byte[4096];
        int read;
        long total = 0;
        try {
            // Copies in 4096-byte chunks; read returns -1 at the end of the current zip entry, not
            // at the end of the whole archive.
            while ((read = zipIn.read(bytesIn)) != -1) {
                bos.write(bytesIn, 0, read);
                total += read;
                bytesforLog += read;
            }
        } finally {
            bos.close();
        }
        return total;
    }


    public static void deletePreLoadFile() {
        try {
            Activity activity = LYSDK.getInstance().getContext();
            // finished=true selects what the provider removes; a failure is only logged, and the
            // delete_file report is still sent.
            Uri deleteUri = Uri.parse("content://com.xiaomi.gamecenter.preload/game_source?finished=true");
            activity.getContentResolver().delete(deleteUri, null, null);
        } catch (Throwable e) {
            Log.e("LYSDK", "deletePreLoadFile Throwable", e);

        }
        slsReport("delete_file");
        Log.i("LYSDK", "deletePreLoadFile done");
    }
}
