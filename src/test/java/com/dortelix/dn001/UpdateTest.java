/*
 * Drives the update check against a second server replacement whose data is a copy of
 * stubs/data.json with another versions_code. The launch test checks that declining the prompt
 * moves on to the product tour. The Me-tab test first expects the no-update toast from the normal
 * server. It then switches servers, accepts the prompt and compares the installer intent's content
 * with stubs/files/app.apk.
 */
package com.dortelix.dn001;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dortelix.dn001.activity.MainActivity;
import com.dortelix.dn001.activity.ProductTourActivity;
import com.dortelix.dn001.activity.SplashActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

/** Job 1 with a server naming another version (the update prompt), and job 18 (check for update on Me). */
public class UpdateTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * This is set only once a test calls useServerWithVersion, and it is stopped after each test.
     */
    private StubServer newer;

    @After
    public void stopNewer() {
        if (newer != null) {
            newer.stop();
        }
    }

    /** Job 1: another versionCode at the server prompts for the update; 以后再说 goes on into the app. */
    @Test
    public void launchWithAnotherVersionPromptsForUpdate() throws IOException {
        // Version 2 is taken to differ from the app's own versionCode, so the prompt must appear.
        useServerWithVersion(2);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog appears only after the server's answer arrives, hence the wait instead of a
        // direct check.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否下载更新？", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle runs the work posted by the click before the started activity is read.
        idle();
        assertEquals(ProductTourActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Job 18: the same version says 暂无更新; another one prompts, downloads versions_url and opens the installer. */
    @Test
    public void checkForUpdateDownloadsAndOpensTheInstaller() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Page 2 of the main pager is the Me fragment here; its view exists only once it is
        // attached, which is why idle runs first.
        View update = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.main_content_viewpager))
                .getAdapter()).getItem(2).getView().findViewById(R.id.ll_update);
        // This first check goes to the normal server replacement, whose version matches the app.
        update.performClick();
        waitFor(() -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));

        useServerWithVersion(2);
        // The same view is clicked again after the property switch, so this check must reach the
        // newer server.
        update.performClick();
        // instanceof is false for null, so the check also covers "no dialog yet".
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download URL points at the first server's /files/app.apk, so the bytes behind the
        // installer's URI must equal that file.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/app.apk")),
                main.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    /** Points the app at a second server replacement whose current version is versionCode (APK from the first). */
    private void useServerWithVersion(int versionCode) throws IOException {
        // The copy keeps all other data and changes only the version record: the code to compare
        // and an APK URL on the first server.
        JsonObject db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        db.getAsJsonObject("version").addProperty("versions_code", versionCode);
        db.getAsJsonObject("version").addProperty("versions_url", server.getBaseUrl() + "/files/app.apk");
        // TemporaryFolder.newFile throws if data.json already exists, so this helper can run only
        // once per test.
        File file = folder.newFile("data.json");
        Files.write(file.toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
        newer = StubServer.start(0, file.getPath());
        System.setProperty("dn001.server", newer.getBaseUrl());
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the TextView that holds an AlertDialog's message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
