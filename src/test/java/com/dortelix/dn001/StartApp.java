/*
 * Walks the app from its launcher activity to MainActivity under Robolectric, one screen at a
 * time. Each screen either starts the next activity by itself or waits for a click on btn_enter.
 * Once MainActivity is up, the test waits for the home tab to fill and gives images about a second
 * more. It then prints the visible texts and draws the decor view into a PNG under target/.
 */
package com.dortelix.dn001;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortelix.dn001.activity.MainActivity;
import com.dortelix.dn001.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): the app as Robolectric hosts it, from the launcher screen to the main screen,
 * against the server replacement; prints the texts shown there and saves a screenshot under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("server replacement at " + server.getBaseUrl());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each pass handles one screen, and the loop ends only when the activity just built is a
        // MainActivity.
        while (!(activity instanceof MainActivity)) {
            Activity current = activity;
            // The copy is needed because the lambda needs an effectively final variable while
            // activity is reassigned below.
            waitFor(() -> shadowOf(current).peekNextStartedActivity() != null
                    || current.findViewById(R.id.btn_enter) != null);
            Intent next = shadowOf(current).getNextStartedActivity();
            // If nothing was started, the wait ended because btn_enter appeared, so the click is
            // what starts the next screen.
            if (next == null) {
                current.findViewById(R.id.btn_enter).performClick();
                next = shadowOf(current).getNextStartedActivity();
            }
            System.out.println(current.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            // The next activity is built from the started intent's class name, with the intent
            // itself, so its extras reach the new screen.
            activity = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
        }
        View root = activity.getWindow().getDecorView();
        // the home tab is filled when the server's promotions are shown; images come a little later
        waitFor(() -> ((TextView) root.findViewById(R.id.tv_goods1)).getText().length() > 0);
        // Fifty rounds of idle plus 20 ms of sleep give about one second for the late images to
        // arrive and be drawn.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(20);
        }
        System.out.println("texts shown on " + activity.getClass().getSimpleName() + ":");
        System.out.println(texts(root, new StringBuilder()));
        // createBitmap throws on a zero width or height, so this relies on setup() having laid out
        // the decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start-main.png");
    }

    /**
     * Depth-first, in child order: an invisible or gone view is skipped together with its whole
     * subtree. Each visible TextView with text (buttons included) adds one line indented by two
     * spaces.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
