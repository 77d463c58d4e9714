/*
 * Exercises the main list screen through its views: the order of the listed remedies, a tap that
 * opens a remedy's page, each popup-menu entry and the two dialogs behind the back button. Before
 * each test the current day is stored under sCURRENT_DATE and Constant.rater is cleared, then a
 * fresh activity is built. Started intents are read back from the Robolectric shadow rather than
 * really launched.
 */
package com.prinovex.remediesforheadache.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinovex.remediesforheadache.R;
import com.prinovex.remediesforheadache.adapter.CategoryListAdapter;
import com.prinovex.remediesforheadache.ads.PrefUtils;
import com.prinovex.remediesforheadache.apprater.Constant;
import com.prinovex.remediesforheadache.model.StickerCategoryModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryListActivityTest {
    private static final String PACKAGE = "com.prinovex.remediesforheadache";
    private CategoryListActivity activity;

    @Before
    public void launch() {
        // today's ad settings are already stored, so the start fetches none
        PrefUtils.setPref(RuntimeEnvironment.getApplication(), "sCURRENT_DATE", PrefUtils.getCurrentDate("dd MM yyyy"));
        // Constant.rater is static and outlives a test, and backAsksForARatingThenAsksToExit sets
        // it to true. Clearing it here lets each test's first back press meet the rating dialog.
        Constant.rater = false;
        activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
    }

    @Test
    public void listShowsTheRemediesInOrder() {
        RecyclerView list = activity.findViewById(R.id.ColorRecyclerView);
        List<String> names = new ArrayList<>();
        for (StickerCategoryModule module : ((CategoryListAdapter) list.getAdapter()).CategoryList) {
            names.add(module.getCat_category());
        }
        assertEquals(64, names.size());
        // The adapter's list must hold the activity's own CategoryName array entry for entry, all
        // 64 in the same order.
        assertEquals(Arrays.asList(activity.CategoryName), names);
        // The first row on screen must show the first array entry, so the laid-out views match the
        // model.
        assertEquals("Peppermint Oil", ((TextView) list.getChildAt(0).findViewById(R.id.txtCategoryname)).getText());
    }

    @Test
    public void tapOpensThatRemedysPage() {
        RecyclerView list = activity.findViewById(R.id.ColorRecyclerView);
        // Child 1 is the second row, so its page is expected to get the name Lavender Oil and Pos
        // "2", a one-based position passed as a string.
        list.getChildAt(1).findViewById(R.id.LinClicke).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemediesDeatilscreentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Lavender Oil", intent.getStringExtra("CategoryName"));
        assertEquals("2", intent.getStringExtra("Pos"));

        // The detail page is built from the captured intent, so it sees exactly the extras the
        // list sent.
        RemediesDeatilscreentActivity page = Robolectric.buildActivity(RemediesDeatilscreentActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        // The page content is checked through the HTML last handed to loadDataWithBaseURL.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h2>Lavender Oil</h2>"));
        page.findViewById(R.id.btnBack).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Opens the popup from the menu button, fires one item by its id and returns the activity
     * intent that item started, or null when none was started.
     */
    private Intent chooseFromMenu(int itemId) {
        activity.findViewById(R.id.btnMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(itemId, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuOpensTheDisclaimer() {
        Intent intent = chooseFromMenu(R.id.Disclaimer);
        assertEquals(DisclaimerActivity.class.getName(), intent.getComponent().getClassName());
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.disclaimer), ((TextView) disclaimer.findViewById(R.id.TxtDisc)).getText().toString());
        disclaimer.findViewById(R.id.btnBack).performClick();
        assertTrue(disclaimer.isFinishing());
    }

    @Test
    public void menuRateOpensTheStore() {
        Intent intent = chooseFromMenu(R.id.action_rate);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The same URI shape that GoogleMarket builds from the package name.
        assertEquals("market://details?id=" + PACKAGE, intent.getDataString());
    }

    /**
     * A share goes out as an ACTION_CHOOSER wrapping an ACTION_SEND of plain text. The text must
     * name the app and carry its Play link, and it is passed as the failure message so a mismatch
     * shows what was sent.
     */
    private static void assertSharesTheApp(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Home remedies for headache"));
        assertTrue(text, text.contains("play.google.com/store/apps/details?id=" + PACKAGE));
    }

    @Test
    public void menuInviteAndShareAppShareTheApp() {
        assertSharesTheApp(chooseFromMenu(R.id.action_invite));
        // ShareApp is reached through onOptionsItemSelected directly, which must report the item
        // as handled with true.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.ShareApp)));
        assertSharesTheApp(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAsksForARatingThenAsksToExit() {
        activity.onBackPressed();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Home remedies for headache", shadowOf(rating).getTitle().toString());
        assertEquals("Rate", rating.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", rating.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("No thanks", rating.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog button clicks are delivered through a message on the main looper, so the
        // looper is idled before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + PACKAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        // With rater now true, the next back press is expected to ask about exiting instead.
        assertTrue(Constant.rater);

        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure, You want to exit?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative answer keeps the activity open and clears rater again, so a later back
        // press starts over at the rating dialog.
        assertFalse(activity.isFinishing());
        assertFalse(Constant.rater);
    }
}
