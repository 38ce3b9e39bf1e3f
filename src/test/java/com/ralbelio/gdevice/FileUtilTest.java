/*
 * Robolectric tests for FileUtil's version comparison, its case-insensitive JSON lookup, the order
 * in which it looks for config files and its text file writing, and for the HttpUtils GET and POST
 * helpers. The file tests use a temporary folder, and the HTTP test serves that folder through a
 * local DeviceServer.
 */
package com.ralbelio.gdevice;

import static com.ralbelio.gdevice.DeviceTests.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import devserver.DeviceServer;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void compareVersionComparesSharedSegmentsThenAnyNonZeroRest() {
        assertEquals(0, FileUtil.compareVersion("1.2", "1.2"));
        // Segments compare as numbers, not as text, so 10 beats 9.
        assertEquals(1, FileUtil.compareVersion("1.10", "1.9"));
        // When the shared segments are equal, the longer version is greater only if an extra
        // segment is non-zero, so 1.2.0 equals 1.2.
        assertEquals(-1, FileUtil.compareVersion("1.2", "1.2.1"));
        assertEquals(1, FileUtil.compareVersion("1.2.1", "1.2"));
        assertEquals(0, FileUtil.compareVersion("1.2.0", "1.2"));
        // The empty first segments tie, and the extra 1 after the dot makes the right side
        // greater.
        assertEquals(-1, FileUtil.compareVersion("", ".1"));
    }

    @Test
    public void getIgnoreCaseFindsAKeyInAnyCaseElseEmpty() throws Exception {
        JSONObject table = new JSONObject("{\"Snapdragon 8 Gen 2\":\"ultra\"}");
        assertEquals("ultra", FileUtil.getIgnoreCase(table, "SNAPDRAGON 8 GEN 2"));
        // Only a whole key matches: a prefix of a key gives an empty string, not null.
        assertEquals("", FileUtil.getIgnoreCase(table, "Snapdragon 8"));
    }

    @Test
    public void configsAreReadFromTheGameFolderThenExternalFilesThenAssetsThenTheObb() throws Exception {
        DeviceTests.freshProcess();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With nothing else present, the copy bundled in the assets is read.
        assertTrue(FileUtil.readContentFromLocalFile(activity, "device_level.json").contains("\"config_version\": \"1\""));
        // A copy saved to external files then takes precedence over the assets.
        FileUtil.saveContentToLocalFile(new JSONObject("{\"from\":\"external\"}"), "device_level.json", activity);
        assertEquals("{\"from\":\"external\"}", FileUtil.readContentFromLocalFile(activity, "device_level.json"));
        write(new File(folder.getRoot(), "device_level.json"), "{\"from\":\"game\"}");
        // Setting file_path makes the game folder the first place searched.
        FileUtil.file_path = folder.getRoot().getAbsolutePath();
        assertEquals("{\"from\":\"game\"}", FileUtil.readContentFromLocalFile(activity, "device_level.json"));

        // A name found in no location gives null.
        assertNull(FileUtil.readContentFromLocalFile(activity, "device_extra.json"));
        // An obb entry under assets/ is used when the APK has no such asset.
        DeviceTests.writeObb(activity, "device_extra.json", "{\"from\":\"obb\"}");
        assertEquals("{\"from\":\"obb\"}", FileUtil.readContentFromLocalFile(activity, "device_extra.json"));
        // Reset so that the static folder path does not leak into later tests.
        FileUtil.file_path = "";
    }

    @Test
    public void writeTxtFileAppendsOrOverwritesAndMakesFolders() throws Exception {
        String path = folder.getRoot() + "/logs/device.txt";
        FileUtil.writeTxtFile(path, "a", false);
        FileUtil.writeTxtFile(path, "b", true);
        // false overwrites and true appends, so writing a then appending b gives ab, and the
        // missing logs folder is created.
        assertEquals("ab", new String(java.nio.file.Files.readAllBytes(new File(path).toPath())));
        FileUtil.writeTxtFile(path, "c", false);
        assertEquals("c", new String(java.nio.file.Files.readAllBytes(new File(path).toPath())));
    }

    @Test
    public void httpHelpersGiveTheBodyOrNullAndPostGivesTheErrorText() throws Exception {
        write(new File(folder.getRoot(), "a.json"), "{\"a\":1}\n{\"b\":2}\n");
        DeviceServer server = new DeviceServer(folder.getRoot());
        // requestGet joins the body's lines and drops their line breaks.
        assertEquals("{\"a\":1}{\"b\":2}", HttpUtils.requestGet(server.url("a.json")));
        // A missing resource gives null rather than an error body.
        assertNull(HttpUtils.requestGet(server.url("b.json")));
        HashMap<String, String> form = new HashMap<>();
        form.put("code", "1 2");
        assertEquals("ok", HttpUtils.httpPost(server.url("report"), form));
        // The form value, space included, reaches the server intact.
        assertEquals("1 2", server.reports().get(0).get("code"));
        String closed = server.url("report");
        server.stop();
        // Once the server is stopped, httpPost returns the exception text instead of throwing.
        assertTrue(HttpUtils.httpPost(closed, form).contains("ConnectException"));
    }
}
