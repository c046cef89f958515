/*
 * Checks how server answers are turned into a BaseBean. Text that is not a JSON object gives
 * errcode -1, the JSON error message and null data, while missing keys fall back to 0 or empty
 * strings. The first test works on the parser alone, including VersionJson, which reads data into
 * a VersionBean. The second points the app at a local HttpServer that answers HTML and launches
 * the splash screen. It expects the same message as a toast and the usual move on to the tour.
 */
package com.dortelix.dn001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dortelix.dn001.activity.ProductTourActivity;
import com.dortelix.dn001.activity.SplashActivity;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.VersionBean;
import com.dortelix.dn001.json.BaseJson;
import com.dortelix.dn001.json.VersionJson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** BaseJson, which every server answer goes through, on malformed and incomplete answers. */
public class BaseJsonTest extends AppTest {

    @Test
    public void malformedAnswerGivesErrcodeMinus1AndMissingKeysGiveDefaults() {
        BaseBean bad = new BaseJson("<html>502 Bad Gateway</html>").getBean();
        assertEquals(-1, bad.getErrcode());
        assertEquals("json格式不正确！！！", bad.getErrmsg());
        assertNull(bad.getData());
        // A JSON array counts as malformed even when it holds an errcode, so only an object at the
        // top level is read.
        assertEquals(-1, new BaseJson("[{\"errcode\":100}]").getBean().getErrcode());

        BaseBean bare = new BaseJson("{\"errcode\":2}").getBean();
        assertEquals(2, bare.getErrcode());
        // With errmsg and data absent, both come back as empty strings, not null as in the
        // malformed case above.
        assertEquals("", bare.getErrmsg());
        assertEquals("", bare.getData());
        // A missing errcode defaults to 0.
        assertEquals(0, new BaseJson("{\"errmsg\":\"x\"}").getBean().getErrcode());

        // data stays JSON text for the subclass to read into its bean; malformed leaves no data
        BaseBean<VersionBean> version = new VersionJson("{\"errcode\":\"100\",\"data\":{\"versions_code\":3}}").getJson();
        // An errcode given as the string "100" is still read as the number 100.
        assertEquals(100, version.getErrcode());
        assertEquals(3, version.getData().getVersions_code());
        // A truncated object counts as malformed, so the subclass gets no data to read into its
        // bean.
        assertNull(new VersionJson("{\"errcode\":100,").getJson().getData());
    }

    /** Launch against a server that answers no JSON: the message shows and the app goes on. */
    @Test
    public void launchShowsTheJsonErrorOnAMalformedAnswer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress().
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8);
            // Status 200 with a fixed body length means the answer fails only as JSON, not as
            // HTTP.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        broken.start();
        try {
            // The property is set before the splash is built, so the request made during setup
            // goes to this server.
            System.setProperty("dn001.server", "http://127.0.0.1:" + broken.getAddress().getPort());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("json格式不正确！！！", ShadowToast.getTextOfLatestToast());
            assertEquals(ProductTourActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            broken.stop(0);
        }
    }
}
