/*
 * Tests the Dump crash bridge together with the NTCrashHunterKit upload directory. With the crash
 * settings asset present, starting the game tells native the upload directory, and each post
 * writes one folder holding its files and a params.properties. Pointing LibGame at a missing asset
 * leaves Dump uninitialised, so posts write nothing. Device info is checked as a string and as a
 * map.
 */
package com.netease.messiah;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import com.netease.androidcrashhandler.NTCrashHunterKit;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.junit.Test;

public class DumpTest extends Bridges {
    @Test
    public void configuredDumpPostsFilesWithMappedParams() throws Exception {
        start();
        String dir = NTCrashHunterKit.sharedKit().getUploadFileDir();
        assertTrue(LibGame.calls.contains("Dump.NativeSetUploadFileDir(" + dir + ")"));
        Dump dump = Dump.getInstance();
        // Entity keys are renamed on the way out: userName to username and resVersion to
        // res_version, while server_name and level pass through; appkey, project and
        // engine_version come from the settings.
        dump.setEntityParam("userName", "bob");
        dump.setEntityParam("server_name", "s1");
        dump.setEntityParam("resVersion", "2");
        dump.setEntityParam("level", "9");
        dump.postScriptErrorWithOther("main", "trace", "extra");
        dump.postOther("log", "msg");
        String[] posts = new File(dir).list();
        Arrays.sort(posts);
        // Folder names are a type prefix plus digits; with the digits removed and the names
        // sorted, OTHER_ comes first, so posts[0] is the postOther folder and posts[1] the script
        // error.
        assertEquals("[OTHER_, SCRIPT_ERROR_]", Arrays.toString(posts).replaceAll("\\d", ""));
        // The first argument names the files: postOther("log", "msg") writes log.other, and the
        // script error writes main.script with the trace and main.other with the extra text.
        assertEquals("msg", Files.readString(Paths.get(dir, posts[0], "log.other")));
        assertEquals("extra", Files.readString(Paths.get(dir, posts[1], "main.other")));
        assertEquals("trace", Files.readString(Paths.get(dir, posts[1], "main.script")));
        Properties p = new Properties();
        p.load(new FileReader(new File(dir, posts[0] + "/params.properties")));
        assertEquals("{appkey=clx-crash-key, engine_version=1.0.0, level=9, project=clx, res_version=2, "
                + "server_name=s1, username=bob}", new TreeMap<>(p).toString());
        // The identifier names the script file, so the folder is found by looking for id1.script.
        dump.postScriptErrorWithIdentifier("stack", "id1");
        File[] withId = new File(dir).listFiles(f -> new File(f, "id1.script").isFile());
        assertTrue(withId[0].getName().startsWith("SCRIPT_ERROR_"));
        assertEquals("stack", Files.readString(new File(withId[0], "id1.script").toPath()));
    }

    @Test
    public void unconfiguredDumpOnlyRegisters() {
        // The settings asset name is read at start, so it must be changed before start(); the only
        // first native call is NativeRegisterClass.
        LibGame.crashSettingsAsset = "missing.properties";
        Activity activity = start();
        assertFalse(Dump.isInitialized);
        assertEquals("[Dump.NativeRegisterClass()]", LibGame.calls.subList(0, 1).toString());
        Dump.getInstance().postOther("log", "msg");
        assertFalse(new File(activity.getFilesDir(), "crashhunter_upload").exists());
    }

    @Test
    public void deviceInfoStringAndMap() {
        Activity activity = start();
        String info = Dump.getInstance().getDeviceInfo();
        assertTrue(info.contains("model=" + Build.MODEL));
        // Declaring the ARC device-management feature adds "@chromebook" to the same info string.
        shadowOf(activity.getPackageManager()).setSystemFeature("org.chromium.arc.device_management", true);
        assertEquals(info + "@chromebook", Dump.getInstance().getDeviceInfo());
        assertEquals(activity.getPackageName(), Dump.getInstance().getDeviceInfoDict().get("package"));
    }
}
