/*
 * Drives one cold start of CategoryListActivity under Robolectric with native graphics, so real
 * pixels can be drawn. The ads URL is pointed at a local AdSettingsServer before the activity is
 * built. The main looper is then pumped, with real sleeps in between, until a banner appears or
 * about five seconds pass, and only then are the server stopped, the rows printed and the window
 * drawn.
 */
package com.prinovex.remediesforheadache;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinovex.remediesforheadache.activity.CategoryListActivity;
import com.prinovex.remediesforheadache.ads.AdsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubs.AdSettingsServer;

/**
 * Starts the app as the launcher does, against the ad-settings stand-in, prints the names that the
 * list shows and saves the window as target/screen.png: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        AdSettingsServer server = new AdSettingsServer(AdSettingsServer.SAMPLE_SETTINGS);
        // Set before the activity is built, since the settings request made during its start goes
        // to this URL.
        AdsUtils.adsURL = server.url();
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        ViewGroup adContainer = activity.findViewById(R.id.ad_container);
        // At most 100 rounds of 50 ms: the real sleep lets the server's thread answer, and idling
        // the main looper runs whatever was posted back.
        for (int wait = 0; wait < 100 && adContainer.getChildCount() == 0; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        server.stop();
        RecyclerView list = activity.findViewById(R.id.ColorRecyclerView);
        // Only the rows the RecyclerView has laid out are its children, so this prints the visible
        // names, not the whole list.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.txtCategoryname)).getText());
        }
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory, and target must already exist or the
        // stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
