/*
 * Drives the plug-ins end to end the way the game SDK host would. It builds the user and share
 * plug-ins on the shared test Activity, then runs login, a payment and exit. It sends each share
 * type and reports which app Intent that share started, answers one QQ share as the QQ app would,
 * and finally preloads two zips through GameSourceProvider and extracts them. Every host callback
 * is printed by record, so the printed output is the result, not assertions; the steps run in this
 * order because later ones read the Activity and files that earlier ones leave.
 */
package com.soldetix.supersdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.soldetix.supersdk.CSSuperSDKManager;
import com.soldetix.supersdk.CSSuperSDKUser;
import com.soldetix.supersdk.HostTest;
import com.soldetix.supersdk.ShareSDKShare;
import com.xiaomi.gamecenter.preload.GameSourceProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * The example host: it does what the game SDK host does with this plug-in, once each, and prints
 * what comes back. Run with: mvn -q test -Dtest=HostExample
 */
public class HostExample extends HostTest {

    /**
     * Overrides HostTest's hook for results reaching the host, printing each one to standard
     * output.
     */
    @Override
    protected void record(String result, String msg) {
        System.out.println("host <- " + result + " " + msg);
    }

    @Test
    public void run() throws Exception {
        configureShareSdks();
        params.put("preLoadBytes", "1024");
        installApps(activity);

        System.out.println("== the host loads the plug-ins");
        CSSuperSDKUser user = new CSSuperSDKUser(activity);
        ShareSDKShare share = new ShareSDKShare(activity);

        System.out.println("== channel: login, pay 6.00 yuan, exit");
        user.login();
        PayParams pay = new PayParams();
        pay.setOrderID("order-1");
        // 600 fen is the 6.00 yuan named above, since PayParams prices are in fen.
        pay.setPrice(600);
        CSSuperSDKManager.getInstance().pay(pay);
        user.exit();

        System.out.println("== share: what reaches each app");
        // A solid 200x120 picture; its PNG copy in the cache dir gives shareRequest a file URI as
        // well as the bitmap.
        Bitmap picture = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(Color.rgb(30, 144, 255));
        File thumbnail = new File(activity.getCacheDir(), "event.png");
        try (FileOutputStream out = new FileOutputStream(thumbnail)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Types 8 and 9 are left out of the run.
        for (int type : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12, 13, 14}) {
            if (type == 14) {
                System.out.println("(the Weibo SDK takes one share every five seconds: waiting)");
                // Waits a little over the five seconds named in the message before sending type
                // 14.
                Thread.sleep(5100);
            }
            share.share(shareRequest(type, picture, thumbnail.toURI().toString()));
            // Runs any tasks still queued on the main looper, so a share that posts its work has
            // started its Activity before the next line reads it.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the oldest started Intent not yet read, or null, so
            // each line shows only what this share started.
            System.out.println("type " + type + " -> " + describe(shadowOf(activity).getNextStartedActivity()));
        }
        File image = activity.getFileStreamPath("share_image.jpg");
        // A type 0 share with no thumbnail URI, whose answer is sent on the next line.
        share.share(shareRequest(0, picture, null));
        // 10103 is Tencent.REQUEST_QQ_SHARE; LYSDK passes the result to every registered callback,
        // and Tencent.handleResultData reads the absent key_error_code as 0, which hands
        // "{\"ret\":0}" to onComplete.
        LYSDK.getInstance().onActivityResult(10103, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        System.out.println("QQ answered ok: the shared image is " + (image.exists() ? "kept" : "deleted"));

        System.out.println("== preload from the game center");
        // Registers GameSourceProvider under its authority so the plug-in's content queries reach
        // it.
        Robolectric.setupContentProvider(GameSourceProvider.class, GameSourceProvider.AUTHORITY);
        File zips = GameSourceProvider.folder(activity);
        // The folder must exist before the zips are written into it.
        zips.mkdirs();
        // With no zips, GameSourceProvider's support query answers 2; after the two zips below it
        // answers 1.
        System.out.println("supported with no files: " + user.checkSupportPreLoad());
        zip(new File(zips, "base.zip"), "maps/level1.map", "level one", "config.json", "{\"lang\":\"zh\"}");
        zip(new File(zips, "audio.zip"), "sounds/hit.ogg", "0123456789");
        System.out.println("supported with 2 zips: " + user.checkSupportPreLoad());
        File target = new File(activity.getFilesDir(), "game");
        BlockingQueue<String> done = new ArrayBlockingQueue<>(1);
        // The callback's result goes into a one-slot queue; poll waits up to 30 seconds and prints
        // null if nothing arrived.
        user.loadFileToPath(target.getPath(), done::add);
        System.out.println("callback: " + done.poll(30, TimeUnit.SECONDS));
        System.out.println("progress: extracted " + user.checkFileLoadProcess().getExtractedBytes() + " bytes, done "
                + user.checkFileLoadProcess().isDone);
        // The try closes the walk's stream, which releases its directory handles.
        try (Stream<Path> files = Files.walk(target.toPath())) {
            files.filter(Files::isRegularFile).forEach(f -> System.out.println("extracted " + target.toPath().relativize(f)));
        }
        user.deletePreLoadFile();
        // GameSourceProvider deletes zips only for a delete with finished=true, so any zips left
        // here mean no such delete reached it.
        System.out.println("after delete, zips left: " + zips.list().length);
    }

    /** The app an Intent goes to and its extras, less binary data. */
    private static String describe(Intent sent) {
        // A share that started no Activity leaves getNextStartedActivity with null.
        if (sent == null) {
            return "nothing";
        }
        // Shows the package if the Intent names one, otherwise the short name of its explicit
        // component.
        StringBuilder out = new StringBuilder(sent.getPackage() != null ? sent.getPackage() : sent.getComponent().flattenToShortString());
        Bundle extras = sent.getExtras();
        // Sorting the keys keeps the printed line the same from run to run.
        for (String key : new TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            // Null values and byte arrays, such as raw image data, are left out.
            if (value != null && !(value instanceof byte[])) {
                out.append(' ').append(key).append('=').append(value);
            }
        }
        return out.toString();
    }
}
