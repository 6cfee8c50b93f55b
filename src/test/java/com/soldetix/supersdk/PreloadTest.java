/*
 * Tests the preload path of CSSuperSDKUser against GameSourceProvider. Zips written into the
 * provider's folder decide whether preload is supported. loadFileToPath extracts them under a game
 * folder in the app's files, and deletePreLoadFile clears them. load takes the first JSON the
 * callback delivers from a one-slot queue, waiting up to ten seconds.
 */
package com.soldetix.supersdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xiaomi.gamecenter.preload.GameSourceProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class PreloadTest extends HostTest {
    private CSSuperSDKUser user;
    private File zips;
    private File target;

    @Before
    public void loadPlugin() {
        // The provider is registered under its AUTHORITY before the user is built, so the plug-in
        // can reach it.
        Robolectric.setupContentProvider(GameSourceProvider.class, GameSourceProvider.AUTHORITY);
        // This is the folder the provider lists; tests write their zips here, and mkdirs makes
        // sure it exists first.
        zips = GameSourceProvider.folder(activity);
        zips.mkdirs();
        target = new File(activity.getFilesDir(), "game");
        user = new CSSuperSDKUser(activity);
    }

    private void zip(String name, String... entries) throws Exception {
        zip(new File(zips, name), entries);
    }

    private JSONObject load() throws Exception {
        BlockingQueue<String> callback = new ArrayBlockingQueue<>(1);
        user.loadFileToPath(target.getPath(), callback::add);
        // poll returns null when no callback arrives within ten seconds, and the JSONObject
        // constructor then fails the test.
        return new JSONObject(callback.poll(10, TimeUnit.SECONDS));
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(target, path).toPath()), "UTF-8");
    }

    @Test
    public void supportFollowsTheProvidersFiles() throws Exception {
        assertFalse(user.checkSupportPreLoad());
        zip("base.zip", "a.txt", "a");
        assertTrue(user.checkSupportPreLoad());
    }

    @Test
    public void loadExtractsEveryEntryOfEveryZip() throws Exception {
        // totalBytes must come back as this param, 4096, not as a sum of the zip sizes.
        params.put("preLoadBytes", "4096");
        zip("base.zip", "maps/one.map", "first map", "readme.txt", "hello");
        zip("extra.zip", "sounds/hit.ogg", "0123456789");
        JSONObject result = load();
        assertEquals("first map", read("maps/one.map"));
        assertEquals("hello", read("readme.txt"));
        assertEquals("0123456789", read("sounds/hit.ogg"));
        assertEquals(4096, result.getLong("totalBytes"));
        // 24 is the sum of the extracted contents: 9 bytes of "first map", 5 of "hello" and 10
        // digits.
        assertEquals(24, result.getLong("extractedBytes"));
        assertTrue(result.getBoolean("isDone"));
        assertEquals(24, user.checkFileLoadProcess().getExtractedBytes());
    }

    @Test
    public void entryClimbingOutOfThePathIsRefusedWhileOtherZipsLoad() throws Exception {
        // The names sort the bad zip before the good one, and the good entry must still be written
        // after the bad entry is refused.
        zip("a-evil.zip", "../escaped.txt", "bad");
        zip("b-good.zip", "good.txt", "good");
        load();
        // ../escaped.txt resolved from the game folder would land directly in the files folder, so
        // the file must be absent there.
        assertFalse(new File(activity.getFilesDir(), "escaped.txt").exists());
        assertEquals("good", read("good.txt"));
    }

    @Test
    public void deleteEmptiesTheProvidersFolder() throws Exception {
        zip("base.zip", "a.txt", "a");
        user.deletePreLoadFile();
        // The emptied folder must list as an empty array, not null, so the folder itself is kept.
        assertArrayEquals(new File[0], zips.listFiles());
        assertFalse(user.checkSupportPreLoad());
    }
}
