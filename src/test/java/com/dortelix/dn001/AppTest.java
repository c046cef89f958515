package com.dortelix.dn001;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dortelix.dn001.tools.NetTools;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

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

    /** Runs what the main looper has queued. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
