package com.dortelix.dn001;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortelix.dn001.tools.NetTools;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StubServer;

/**
 * Base of the tests: a fresh server replacement on a free loopback port for each test, the app's
 * server setting pointed at it, and AsyncTasks run in place so that idling the main looper
 * delivers their results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, "stubs/data.json");
        System.setProperty("dn001.server", server.getBaseUrl());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        System.clearProperty("dn001.server");
        server.stop();
    }

    /** A server on a copy of the data as change leaves it; the app is pointed at it. */
    protected static StubServer serverWith(Consumer<JsonObject> change) throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        StubServer empty = StubServer.start(0, file.getPath());
        System.setProperty("dn001.server", empty.getBaseUrl());
        return empty;
    }

    /** Runs the main looper until the condition holds (or fails after ten seconds). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs the user in at the server and stores the session as LoginActivity does; returns its data. */
    protected static JsonObject loginAs(String username) {
        Map<String, String> form = new HashMap<>();
        form.put("device_id", "test");
        form.put("username", username);
        form.put("password", "123456");
        form.put("device_token", "test");
        JsonObject data = JsonParser.parseString(NetTools.doPost("http://localhost/api/login.php", form))
                .getAsJsonObject().getAsJsonObject("data");
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("identification_id", data.get("identification_id").getAsString())
                .putString("pier_id", data.get("pier_id").getAsString())
                .putString("pier_name", data.get("pier_name").getAsString())
                .putString("username", username)
                .commit();
        return data;
    }

    /** Calls the server as the stored user; returns data. */
    protected static JsonObject api(String name, String... keyValues) {
        Map<String, String> form = new HashMap<>();
        form.put("identification_id", prefs().getString("identification_id", ""));
        for (int i = 0; i < keyValues.length; i += 2) {
            form.put(keyValues[i], keyValues[i + 1]);
        }
        return JsonParser.parseString(NetTools.doPost("http://localhost/api/" + name + ".php", form))
                .getAsJsonObject().getAsJsonObject("data");
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether ActivityTool's loading or empty view still covers the screen. */
    protected static boolean covered(Activity activity) {
        return activity.findViewById(android.R.id.content).findViewWithTag("activity_overlay") != null;
    }

    /** Data rows of a list (without header and footer views); -1 while it has no adapter. */
    protected static int rows(ListView lv) {
        return lv.getAdapter() == null ? -1 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The view the list's adapter makes for a data row. */
    protected static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    protected static void clickRow(ListView lv, int i) {
        int position = i + lv.getHeaderViewsCount();
        lv.performItemClick(row(lv, i), position, lv.getItemIdAtPosition(position));
    }

    /** Clicks the caller's button, runs the screen it starts for a result with choose, hands the result back. */
    protected static void pick(Activity caller, int button, Consumer<Activity> choose) {
        caller.findViewById(button).performClick();
        pickFrom(caller, choose);
    }


    @SuppressWarnings("unchecked")
    protected static void pickFrom(Activity caller, Consumer<Activity> choose) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        Activity screen;
        try {
            screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    request.intent.getComponent().getClassName()), request.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        choose.accept(screen);
        shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /** Runs what the main looper has queued. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
