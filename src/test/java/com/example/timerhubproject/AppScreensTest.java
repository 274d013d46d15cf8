/*
 * Robolectric tests for the start screen, main menu, shortcut slots, first-start language dialog,
 * language, more and privacy screens, and the timer lists. Each test checks texts, started
 * intents, saved preferences and the review state. Every test reads the application context set in
 * setUp, and tearDown calls Ui.closeAll after each one. Most tests first store the first-start
 * flag as false so the main menu opens without the language dialog;
 * firstStartAsksForTheLanguageOnce leaves the flag alone because it expects that dialog.
 */
package com.example.timerhubproject;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import java.util.function.Supplier;

import com.example.timerhubproject.activity.LanguageActivity;
import com.example.timerhubproject.activity.LoadingActivity;
import com.example.timerhubproject.activity.MainActivity;
import com.example.timerhubproject.activity.MoreStuffActivity;
import com.example.timerhubproject.activity.PrivacyPolicyActivity;
import com.example.timerhubproject.helpers.InAppReview;
import com.example.timerhubproject.timers.ListTimersActivity;
import com.example.timerhubproject.timers.healthyBody.IntervalTimerActivity;
import com.example.timerhubproject.timers.healthyBody.RoundCounterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, main menu, shortcuts, languages, more screen, privacy, timer lists. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    private Context context;

    @After
    public void tearDown() {
        Ui.closeAll();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private SharedPreferences prefs(int nameRes) {
        // The preference file name is the package name with the resource string appended, opened
        // in MODE_PRIVATE.
        return context.getSharedPreferences(context.getPackageName() + context.getString(nameRes), Context.MODE_PRIVATE);
    }

    private void skipLanguageDialog() {
        // commit writes synchronously, so the flag is stored before any screen opened afterwards
        // reads it.
        prefs(R.string.firstStartSharedPrefName).edit().putBoolean(context.getString(R.string.firstStartKey), false).commit();
    }

    @Test
    public void loadingScreenMovesOnToMainMenuAfterItsTime() {
        LoadingActivity loading = Ui.open(LoadingActivity.class);
        assertFalse(loading.isFinishing());
        Ui.idleFor(context.getResources().getInteger(R.integer.loadingTimeHasAds));
        // After the loadingTimeHasAds period the percent label must read exactly "100%".
        assertEquals("100%", ((TextView) loading.findViewById(R.id.loadingPercent)).getText().toString());
        assertTrue(loading.isFinishing());
        Ui.follow(loading, MainActivity.class);

        LoadingActivity adFailsToShow = Ui.open(LoadingActivity.class);
        // Even with the start ad reported as loaded, the assertion requires the screen to finish
        // on time and move on.
        adFailsToShow.onInterstitialLoaded(context.getString(R.string.StartAd));
        Ui.idleFor(context.getResources().getInteger(R.integer.loadingTimeHasAds));
        assertTrue("start ad reported loaded but not shown", adFailsToShow.isFinishing());
        Ui.follow(adFailsToShow, MainActivity.class);
    }

    @Test
    public void categoryHoldersOpenTheirListsAndBackFinishesMain() {
        skipLanguageDialog();
        MainActivity main = Ui.open(MainActivity.class);
        // Each pair is a holder view id and the category type its list must receive; for example
        // category_0_Holder must pass 2. The -1 default makes a missing extra fail.
        int[][] holders = {{R.id.category_0_Holder, 2}, {R.id.category_1_Holder, 1}, {R.id.category_2_Holder, 3}};
        for (int[] holder : holders) {
            Ui.tap(main, holder[0]);
            ListTimersActivity list = Ui.follow(main, ListTimersActivity.class);
            assertEquals(holder[1], list.getIntent().getIntExtra(context.getString(R.string.timerCategoryType), -1));
        }
        // After the three lists have opened, back on the main menu must still finish it.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The system may destroy the main menu under another screen; its onDestroy drops the ads manager. */
    private void backLeavesOverReclaimedMain(Supplier<Activity> openOnTop) {
        MainActivity main = Ui.open(MainActivity.class);
        Activity screen = openOnTop.get();
        // The main menu is taken through pause, stop and destroy while the top screen stays open,
        // and back on that top screen must then still finish it.
        Ui.controllerOf(main).pause().stop().destroy();
        screen.onBackPressed();
        assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
    }

    @Test
    public void backLeavesEveryScreenWhenTheMainMenuUnderItIsGone() {
        skipLanguageDialog();
        backLeavesOverReclaimedMain(() -> Ui.open(MoreStuffActivity.class));
        backLeavesOverReclaimedMain(() -> Ui.open(LanguageActivity.class));
        backLeavesOverReclaimedMain(() -> Ui.open(PrivacyPolicyActivity.class));
        // Repeats the check for each of categories 1 to 3, first on the list itself and then on
        // every row, with Ui.ROWS indexed by category minus one.
        for (int category = 1; category <= 3; category++) {
            // Copies into final locals because the lambdas may capture only effectively final
            // values.
            final int type = category;
            backLeavesOverReclaimedMain(() -> Ui.list(type));
            for (int row = 0; row < Ui.ROWS[category - 1]; row++) {
                final int timer = row;
                backLeavesOverReclaimedMain(() -> Ui.openFromList(type, timer));
            }
        }
    }

    private RecyclerView shortcutList(MainActivity main) {
        Ui.tap(main, R.id.editShortCutsBtn);
        // The shortcut list is the RecyclerView inside the most recent dialog, which must be
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.shortCutsRV);
    }

    @Test
    public void shortcutsFillSlotsPersistOpenAndEmpty() throws Exception {
        skipLanguageDialog();
        MainActivity main = Ui.open(MainActivity.class);
        final ImageView slot0 = main.findViewById(R.id.shortCut_0);
        final ImageView slot1 = main.findViewById(R.id.shortCut_1);
        RecyclerView list = shortcutList(main);
        Ui.tapRow(list, 0, R.id.shortcut_holder);   // round counter, healthy body
        Ui.tapRow(list, 10, R.id.shortcut_holder);  // first pomodoro, healthy mind
        final int red = Color.rgb(0xC6, 0x28, 0x28);
        // Polls until both slots have the expected centre colours, since the images may not be
        // drawn at once.
        Ui.waitFor(() -> Ui.centreColour(slot0) == red && Ui.centreColour(slot1) == Color.rgb(0x15, 0x65, 0xC0));

        Ui.tapRow(list, 11, R.id.shortcut_holder);
        // After three slots are filled, a fourth pick must be refused with the shortcutsMaxText
        // toast.
        Ui.tapRow(list, 12, R.id.shortcut_holder);
        assertEquals(context.getString(R.string.shortcutsMaxText), ShadowToast.getTextOfLatestToast());
        Ui.tapRow(list, 10, R.id.shortcut_holder);  // empties slot 1 below the third pick

        // A second MainActivity must read the saved slots: slot 0 keeps the first pick and slot 2
        // shows the third, while slot 1 is not checked.
        MainActivity again = Ui.open(MainActivity.class);
        final ImageView again0 = again.findViewById(R.id.shortCut_0);
        final ImageView again2 = again.findViewById(R.id.shortCut_2);
        Ui.waitFor(() -> Ui.centreColour(again0) == red && Ui.centreColour(again2) == Color.rgb(0x19, 0x76, 0xD2));
        Ui.tap(again, R.id.shortCut_0);
        // Tapping the filled slot 0 must open RoundCounterActivity.
        Ui.follow(again, RoundCounterActivity.class);

        RecyclerView againList = shortcutList(again);
        final ImageView third = Ui.row(againList, 11).findViewById(R.id.checkBoxShortcut);
        // In the reopened list, row 11's checkbox must reach its expected colour, so the saved
        // pick is marked there.
        Ui.waitFor(() -> Ui.centreColour(third) == Color.rgb(0x2E, 0x7D, 0x32));
        Ui.tapRow(againList, 0, R.id.shortcut_holder);
        // Tapping row 0 again clears slot 0, whose centre pixel must then be 0.
        Ui.waitFor(() -> Ui.centreColour(again0) == 0);
        Ui.tap(again, R.id.shortCut_0);
        // An empty slot starts no activity; the assertions require a dialog to be showing instead.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firstStartAsksForTheLanguageOnce() {
        MainActivity main = Ui.open(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Picks row 1 in the first-start dialog and confirms it; the MainActivity that follows
        // must show German category text.
        Ui.tapRow(dialog.findViewById(R.id.shortCutsRV), 1, R.id.lng_holder);
        assertTrue(dialog.findViewById(R.id.updateChangesBtn).performClick());
        MainActivity german = Ui.follow(main, MainActivity.class);
        assertEquals("Gesunder Geist", ((TextView) german.findViewById(R.id.categoryName0)).getText().toString());
        // The latest dialog is still the first one, so the restarted menu asks no second time.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void enteringTimersFromListsMakesReviewDue() {
        skipLanguageDialog();
        ListTimersActivity list = Ui.list(1);
        // The number of entries comes from a resource; before each entry the review is not yet
        // due, and after exactly that many it is.
        int needed = context.getResources().getInteger(R.integer.ReviewMinTimerEntersNumber);
        for (int i = 0; i < needed; i++) {
            assertFalse(InAppReview.shouldReviewBeShown(context));
            Ui.tapRow(list.findViewById(R.id.timerListRV), 0, R.id.rootView);
            Ui.follow(list, RoundCounterActivity.class);
        }
        assertTrue(InAppReview.shouldReviewBeShown(context));
        Ui.open(MainActivity.class);
        // The review stand-in never offers a review, so it is still due.
        assertTrue(InAppReview.shouldReviewBeShown(context));
    }

    @Test
    public void moreScreenThemeLinksAndRows() {
        MoreStuffActivity more = Ui.start(MoreStuffActivity.class, new Intent()).get();
        View theme = more.findViewById(R.id.switch_theme);
        // The switch state is read first, so the expected night mode is the opposite of whatever
        // the theme was at the start.
        boolean wasDark = ((android.widget.Checkable) theme).isChecked();
        Ui.tap(more, R.id.switch_theme);
        int expected = wasDark ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES;
        assertEquals(expected, AppCompatDelegate.getDefaultNightMode());

        Ui.tap(more, R.id.rateHolder);
        Intent rate = shadowOf(more).getNextStartedActivity();
        // The rate and more-apps rows must start intents whose data strings are the link
        // resources.
        assertEquals(context.getString(R.string.rateLink), rate.getDataString());
        Ui.tap(more, R.id.moreAppsHolder);
        assertEquals(context.getString(R.string.moreAppsLink), shadowOf(more).getNextStartedActivity().getDataString());
        Ui.tap(more, R.id.shareHolder);
        Intent share = shadowOf(more).getNextStartedActivity();
        // Share must be a chooser whose wrapped intent carries the rate link as EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(context.getString(R.string.rateLink),
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        Ui.tap(more, R.id.privacyPolicyHolder);
        Ui.follow(more, PrivacyPolicyActivity.class);
        Ui.tap(more, R.id.languageHolder);
        Ui.follow(more, LanguageActivity.class);

        more.finish();
        Ui.idle();
        // The default night mode is reset and Application.onCreate run again; the expected mode
        // must come back, so the choice is both stored and applied at start.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        ((Application) context).onCreate();
        assertEquals(expected, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void languageScreenSavesOnlyOnSave() {
        LanguageActivity backOnly = Ui.open(LanguageActivity.class);
        // The save button is invisible until a language row is tapped.
        assertEquals(View.INVISIBLE, backOnly.findViewById(R.id.saveBtn).getVisibility());
        Ui.tapRow(backOnly.findViewById(R.id.languageRV), 1, R.id.lng_holder);
        assertEquals(View.VISIBLE, backOnly.findViewById(R.id.saveBtn).getVisibility());
        Ui.tap(backOnly, R.id.backBtn);
        assertTrue(backOnly.isFinishing());
        // Leaving through back after a pick must start no activity and leave the stored Language
        // at "en".
        assertNull(shadowOf(backOnly).getNextStartedActivity());
        assertEquals("en", context.getSharedPreferences("Locale", 0).getString("Language", "en"));

        LanguageActivity language = Ui.open(LanguageActivity.class);
        Ui.tapRow(language.findViewById(R.id.languageRV), 1, R.id.lng_holder);
        Ui.tap(language, R.id.saveBtn);
        assertTrue(language.isFinishing());
        // Saving must finish the screen and open MainActivity with German category text.
        MainActivity german = Ui.follow(language, MainActivity.class);
        assertEquals("Gesunder Körper", ((TextView) german.findViewById(R.id.categoryName1)).getText().toString());
    }

    @Test
    public void privacyScreenShowsTextAndTappableLink() {
        PrivacyPolicyActivity privacy = Ui.open(PrivacyPolicyActivity.class);
        TextView body = privacy.findViewById(R.id.txtPrivacyPolicyBody);
        TextView link = privacy.findViewById(R.id.txtPrivacyPolicyLink);
        assertEquals(context.getString(R.string.privacyPolicyBody), body.getText().toString());
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        // The link must use LinkMovementMethod and carry exactly one URLSpan, which makes it
        // tappable.
        assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void timerListsShowNamesAndIconsAndOpenTimers() throws Exception {
        // Expected first-row names for types 1, 2 and 3, in that order.
        String[] firstNames = {"Round counter", "Pomodoro 25/5", "Chef"};
        for (int type = 1; type <= 3; type++) {
            ListTimersActivity list = Ui.list(type);
            RecyclerView rv = list.findViewById(R.id.timerListRV);
            assertEquals(Ui.ROWS[type - 1], rv.getAdapter().getItemCount());
            View row = Ui.row(rv, 0);
            assertEquals(firstNames[type - 1], ((TextView) row.findViewById(R.id.timerName)).getText().toString());
            final ImageView icon = row.findViewById(R.id.timerIcon);
            // Waits until the icon's centre pixel is non-zero, meaning an image has been drawn
            // there.
            Ui.waitFor(() -> Ui.centreColour(icon) != 0);
        }
        ListTimersActivity body = Ui.list(1);
        Ui.tapRow(body.findViewById(R.id.timerListRV), 6, R.id.rootView);
        IntervalTimerActivity interval = Ui.follow(body, IntervalTimerActivity.class);
        // Row 6 of category 1 must open IntervalTimerActivity with workOutTimerType 0 and a
        // non-empty name.
        assertEquals(0, interval.getIntent().getIntExtra(context.getString(R.string.workOutTimerType), -1));
        assertNotEquals("", ((TextView) interval.findViewById(R.id.timerName)).getText().toString());
    }
}
