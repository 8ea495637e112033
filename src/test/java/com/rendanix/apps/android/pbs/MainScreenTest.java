/*
 * Runs every test twice with ParameterizedRobolectricTestRunner, once for lottery index 3 and once
 * for 1. The tests cover the main screen's tiles, logo and lottery menu, the about dialog, the
 * rate prompt, the store screen and companion launches, and exit by double back press. Before each
 * run, setUp writes a per-lottery ANDROID_ID and the systemindex preference, and clears the static
 * MainActivity.launchCounted. Clicks idle the main looper afterwards, and dialog fragments are
 * looked up by tag only after pending transactions are flushed.
 */
package com.rendanix.apps.android.pbs;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.flexbox.FlexboxLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import app.formula.IdCopyTouchListener;
import app.formula.MessageDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, about, rate prompt, companion apps and back to leave, each on two lotteries. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * NLW is never installed, so its tiles lead to its store page; ONNUMARA is installed with a
     * launcher activity in the store test.
     */
    private static final String NLW = "com.rendanix.apps.android.nlw";
    private static final String ONNUMARA = "com.rendanix.apps.android.onnumara";

    @ParameterizedRobolectricTestRunner.Parameters(name = "lottery {0}")
    public static Collection<Object[]> lotteries() {
        // Each inner array is one constructor argument, and {0} puts it in the run name.
        return Arrays.asList(new Object[][]{{3}, {1}});
    }

    private final int lottery;
    private SharedPreferences prefs;

    public MainScreenTest(int lottery) {
        this.lottery = lottery;
    }

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // The ID includes the lottery, so each run can find its own value in the ID dialog and on
        // the clipboard.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + lottery);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putInt("systemindex", lottery).commit();
        // Cleared before every test, as the rate-prompt test also does before each later start, so
        // the next start counts its launch.
        MainActivity.launchCounted = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View v) {
        // performClick returns true only when a click listener ran, so this also asserts that the
        // view handles clicks.
        assertTrue(v.performClick());
        idle();
    }

    private MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * Splits this lottery's entry of allFormulasFor on single spaces into a sorted set, so the
     * order of the resource entry does not matter.
     */
    private static Set<String> tiers(Context c, int idx) {
        return new TreeSet<>(Arrays.asList(c.getResources().getStringArray(R.array.allFormulasFor)[idx].split(" ")));
    }

    /**
     * Recurses only through visible views, skipping a hidden group together with its children. It
     * collects leaf tags that contain "+", which are the tier tiles.
     */
    private static void collectShownTiers(View v, Set<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectShownTiers(((ViewGroup) v).getChildAt(i), out);
        } else if (v.getTag() != null && v.getTag().toString().contains("+")) {
            out.add(v.getTag().toString());
        }
    }

    private static Set<String> shownTiers(MainActivity a) {
        Set<String> out = new TreeSet<>();
        collectShownTiers(a.findViewById(R.id.formula_table), out);
        return out;
    }

    private static void touch(View v, int action) {
        // A one-pointer event at (1, 1) with the current uptime and no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    private static MessageDialogFragment dialogFragment(android.app.Activity a, String tag) {
        a.getFragmentManager().executePendingTransactions();
        idle();
        return (MessageDialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    private static void confirm(MessageDialogFragment f) {
        ((AlertDialog) f.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void assertStorePage(String pkg, Intent i) {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=" + pkg, i.getDataString());
    }

    @Test
    public void tilesLogoAndCreditsOfLottery_menuSwitchesLottery() {
        MainActivity a = start();
        // The visible tiers must equal this lottery's resource entry, and the logo must come from
        // the drawable named "logo_" plus the index.
        assertEquals(tiers(a, lottery), shownTiers(a));
        assertEquals(a.getResources().getIdentifier("logo_" + lottery, "drawable", a.getPackageName()),
                shadowOf(a.logoView.getDrawable()).getCreatedFromResId());
        String credit = a.availableView.getText().toString();
        // The credit text is the plural string for quantity 2.
        assertEquals(a.getResources().getQuantityString(R.plurals.available_credit_main, 2, 2), credit);

        // Each tag is paired with the activity it must start; the "3+1" tile also passes its tier
        // as the systemX extra.
        String[][] opens = {{"lingen", LineGenerator.class.getName()}, {"plays", Plays.class.getName()},
                {"free", FreeFormulas.class.getName()}, {"3+1", SystemX.class.getName()}};
        for (String[] o : opens) {
            click(a.findViewById(R.id.formula_table).findViewWithTag(o[0]));
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(o[1], i.getComponent().getClassName());
            if (o[0].equals("3+1")) assertEquals("3+1", i.getStringExtra("systemX"));
        }

        click(a.menuButton);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        String[] names = a.getResources().getStringArray(R.array.system);
        assertEquals(8, popup.getMenu().size());
        for (int i = 0; i < 8; i++) assertEquals(names[i], popup.getMenu().getItem(i).getTitle().toString());
        // (lottery + 4) % 8 gives 7 for lottery 3 and 5 for lottery 1, always another of the eight
        // entries.
        int other = (lottery + 4) % 8;
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(other));
        idle();
        // Choosing an item stores both the index and the matching system_values string. The tiles
        // and logo change, while the credit text stays the same.
        assertEquals(other, prefs.getInt("systemindex", -1));
        assertEquals(a.getResources().getStringArray(R.array.system_values)[other], prefs.getString("system", null));
        assertEquals(tiers(a, other), shownTiers(a));
        assertEquals(a.getResources().getIdentifier("logo_" + other, "drawable", a.getPackageName()),
                shadowOf(a.logoView.getDrawable()).getCreatedFromResId());
        assertEquals(credit, a.availableView.getText().toString());
    }

    @Test
    public void aboutDialogRatesSharesAndOkHeldShowsIdToCopy() {
        MainActivity a = start();
        click(a.infoButton);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.version, "1.0"), ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertEquals(Html.fromHtml(a.getString(R.string.about)).toString(), ((TextView) about.findViewById(R.id.about)).getText().toString());

        click(about.findViewById(R.id.rate));
        assertStorePage(a.getPackageName(), shadowOf(a).getNextStartedActivity());
        click(about.findViewById(R.id.share));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(a.getString(R.string.advise)));

        View ok = about.findViewById(R.id.Ok);
        IdCopyTouchListener hold = (IdCopyTouchListener) shadowOf(ok).getOnTouchListener();
        // The listener stores the press time in clickTime, and the test moves it back so the
        // release counts as a long hold. That opens a second dialog showing the ID.
        touch(ok, MotionEvent.ACTION_DOWN);
        hold.clickTime -= 5001; // held over 5 s: the listener times the press by the wall clock
        touch(ok, MotionEvent.ACTION_UP);
        AlertDialog id = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(about, id);
        assertEquals("device-" + lottery, shadowOf(id).getMessage().toString());
        // The neutral button copies the ID to the clipboard.
        id.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("device-" + lottery, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A plain press on OK, with clickTime untouched, closes the about dialog instead.
        assertTrue(about.isShowing());
        touch(ok, MotionEvent.ACTION_DOWN);
        touch(ok, MotionEvent.ACTION_UP);
        assertFalse(about.isShowing());
    }

    @Test
    public void failedReviewFallsBackToRateDialog_rateOpensThisAppsPage_notNowPostpones() {
        MainActivity a = start();
        // Here a logo tap ends in the rate dialog. Its positive button opens this app's store page
        // and moves dateCheck more than 10 days ahead.
        click(a.logoView);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.rate), shadowOf(rate).getMessage().toString());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertStorePage(a.getPackageName(), shadowOf(a).getNextStartedActivity());
        assertTrue(prefs.getLong("dateCheck", 0) > System.currentTimeMillis() + 10 * 86400000L);

        // on start: the prompt comes once launchCount reaches nextCheck and dateCheck has passed
        prefs.edit().putInt("launchCount", 9).putLong("dateCheck", 0).commit();
        MainActivity.launchCounted = false;
        MainActivity b = start();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(rate, prompt);
        assertTrue(prompt.isShowing());
        // "Not now" sets nextCheck to 25 and dateCheck three days ahead (3 × 86400000 = 259200000
        // ms); the lower bound leaves 100 s for the test itself.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(prompt.isShowing());
        assertEquals(25, prefs.getInt("nextCheck", 0));
        long wait = prefs.getLong("dateCheck", 0) - System.currentTimeMillis();
        assertTrue(wait > 259100000L && wait <= 259200000L);
        assertNull(shadowOf(b).getNextStartedActivity());

        // Started again right away, dateCheck has not passed, so no dialog is created and the
        // latest one is still the old prompt.
        MainActivity.launchCounted = false;
        start();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void storeTilesLaunchOrConfirmStorePage_mainCompanionViewsAndHelp() {
        // Installs the companion package with a launcher activity so the package manager can
        // resolve a launch intent for it.
        PackageInfo keno = new PackageInfo();
        keno.packageName = ONNUMARA;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(keno);
        ComponentName kenoMain = new ComponentName(ONNUMARA, ONNUMARA + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(kenoMain);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(kenoMain, launcher);

        MainActivity a = start();
        click(a.storeButton);
        Intent toStore = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), toStore.getComponent().getClassName());
        StoreActivity s = Robolectric.buildActivity(StoreActivity.class, toStore).setup().get();
        FlexboxLayout tiles = s.findViewById(R.id.installed);
        // Two tiles are expected. The first, for the package that is not installed, asks in a
        // dialog tagged with its package name before opening the store. The second launches the
        // installed app and finishes the store screen.
        assertEquals(2, tiles.getChildCount());
        assertEquals(s.getString(R.string.LottoSmart), ((TextView) tiles.getChildAt(0).findViewById(R.id.appname)).getText().toString());

        click(tiles.getChildAt(0));
        confirm(dialogFragment(s, NLW));
        assertStorePage(NLW, shadowOf(s).getNextStartedActivity());
        click(tiles.getChildAt(1));
        assertEquals(kenoMain, shadowOf(s).getNextStartedActivity().getComponent());
        assertTrue(s.isFinishing());

        // the main screen's own views: not installed -> to-store dialog -> store page; installed -> launched
        View root = a.getWindow().getDecorView();
        click(root.findViewWithTag("lottosmart"));
        confirm(dialogFragment(a, "LottoSmartToStore"));
        assertStorePage(NLW, shadowOf(a).getNextStartedActivity());
        click(root.findViewWithTag("kenosmart"));
        assertEquals(kenoMain, shadowOf(a).getNextStartedActivity().getComponent());

        // Help opens a dialog fragment tagged "dialog" whose help text is the whatis HTML rendered
        // as plain text.
        click(root.findViewWithTag("help"));
        TextView help = dialogFragment(a, "dialog").getDialog().findViewById(R.id.help);
        assertEquals(Html.fromHtml(a.getString(R.string.whatis)).toString(), help.getText().toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity a = start();
        String exit = a.getString(R.string.exit);
        // The first back press only shows the exit toast.
        a.onBackPressed();
        assertEquals(exit, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Advancing 2.1 s lets the two-second window expire, so the next press counts as a first
        // press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowToast.reset();
        a.onBackPressed();
        assertEquals(exit, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // A second press within two seconds finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
