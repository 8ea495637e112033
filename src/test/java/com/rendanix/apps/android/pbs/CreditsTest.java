/*
 * Robolectric tests of the credit count kept in Firestore under users/<device id> in the field
 * play: how MainActivity shows it, reads it again after the purchase screen, and falls back to a
 * retry label when offline, and how MainPurchaseKt adds credits and records buys under the
 * device's buys collection. Each test uses a fresh device id, so documents left by earlier tests
 * in the same store do not interfere. Billing is replaced where needed by a BillingClient whose
 * flow answers at once with a chosen result and purchase.
 */
package com.rendanix.apps.android.pbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Credits read from the Firestore stand-in, and buying credits through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CreditsTest {

    private Context app;
    private String device;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the in-memory store lives as long as the process: each test is a device of its own
        device = "device-" + UUID.randomUUID();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        MainActivity.launchCounted = true;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setPlay(int play) {
        Map<String, Object> data = new HashMap<>();
        data.put("play", play);
        // set replaces the whole document, so only the play field remains.
        FirebaseFirestore.getInstance().collection("users").document(device).set(data);
    }

    private Object play() {
        // getResult() is called straight away, so this relies on the task from get() being
        // complete already. Numbers come back as Long, hence 2L in the asserts.
        return FirebaseFirestore.getInstance().collection("users").document(device).get().getResult().get("play");
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network reads as offline; Utils.isNetworkAvailable treats null network info as
        // not connected.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private String credits(int n) {
        // n is both the plural quantity and the format argument, giving the text the label shows
        // for n credits.
        return app.getResources().getQuantityString(R.plurals.available_credit_main, n, n);
    }

    private static TextView available(MainActivity main) {
        return main.findViewById(R.id.available);
    }

    @Test
    public void newDeviceGetsTwoCredits() {
        // No play value is set first, so the activity starts on an empty document and is expected
        // to store and show 2.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(credits(2), available(main).getText().toString());
        assertEquals(2L, play());
    }

    @Test
    public void existingCountShowsAndIsReadAgainWhenThePurchaseScreenReturns() {
        setPlay(7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(credits(7), available(main).getText().toString());

        // With credits shown, tapping the label opens the purchase screen with fromActivity 0.
        available(main).performClick();
        Intent purchase = shadowOf(main).getNextStartedActivity();
        assertEquals(MainPurchaseKt.class.getName(), purchase.getComponent().getClassName());
        assertEquals(0, purchase.getIntExtra("fromActivity", -1));

        // The count changes while the purchase screen is open, so the new label proves it is read
        // again when the result arrives; at 0 the label asks to buy instead of showing a count.
        setPlay(0);
        shadowOf(main).receiveResult(purchase, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(app.getString(R.string.buy_credit), available(main).getText().toString());
    }

    @Test
    public void failedReadOffersRetryAndTheRetryShowsTheCount() {
        setPlay(3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        available(main).performClick();
        Intent purchase = shadowOf(main).getNextStartedActivity();
        setOnline(false);
        // Even a cancelled result triggers a reload; offline, the label turns into a retry prompt,
        // and tapping it while still offline leaves it there.
        shadowOf(main).receiveResult(purchase, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertEquals(app.getString(R.string.refresh), available(main).getText().toString());

        available(main).performClick();
        idle();
        assertEquals(app.getString(R.string.refresh), available(main).getText().toString());

        setOnline(true);
        available(main).performClick();
        idle();
        assertEquals(credits(3), available(main).getText().toString());
    }

    @Test
    public void afterASuccessfulRetryATapOpensThePurchaseScreen() {
        setPlay(3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        setOnline(false);
        // reloadCredits is called directly, not through a purchase result, to reach the retry
        // state.
        main.reloadCredits();
        idle();
        setOnline(true);
        available(main).performClick();
        idle();
        assertEquals(credits(3), available(main).getText().toString());
        // Once the retry has shown the count, the label goes back to opening the purchase screen.
        available(main).performClick();
        Intent purchase = shadowOf(main).getNextStartedActivity();
        assertNotNull(purchase);
        assertEquals(MainPurchaseKt.class.getName(), purchase.getComponent().getClassName());
    }

    private MainPurchaseKt purchaseScreen(int fromActivity) {
        // The purchase screen is built directly, with the fromActivity extra a caller would pass.
        Intent intent = new Intent(app, MainPurchaseKt.class).putExtra("fromActivity", fromActivity);
        MainPurchaseKt screen = Robolectric.buildActivity(MainPurchaseKt.class, intent).setup().get();
        idle();
        return screen;
    }

    @Test
    public void buyThroughTheStandInStaysUnpaid() {
        setPlay(3);
        MainPurchaseKt screen = purchaseScreen(0);
        assertEquals(View.VISIBLE, screen.viewLayout.getVisibility());
        assertEquals("product_1", screen.sku1Title.getText().toString());
        assertEquals("product_5", screen.sku2Title.getText().toString());
        assertEquals("product_15", screen.sku3Title.getText().toString());

        for (int id : new int[]{R.id.buy1, R.id.buy2, R.id.buy3}) {
            screen.findViewById(id).performClick();
            idle();
        }
        // With the screen's own billingClient no purchase completes: the screen stays open, no
        // dialog appears, the count stays 3 and no buy is recorded.
        assertFalse(screen.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3L, play());
        assertTrue(buys().isEmpty());
    }

    /** Test-only billing: the flow answers with the given result and purchase, and consuming succeeds. */
    private static void billing(final MainPurchaseKt screen, final int code, final String purchaseJson) {
        screen.billingClient = new BillingClient(screen, screen) {
            @Override
            public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
                // A null purchaseJson yields a null purchase list, which the error case uses.
                List<Purchase> purchases = null;
                try {
                    // Purchase parses the JSON; a malformed string fails the test with
                    // AssertionError.
                    purchases = purchaseJson == null ? null : Collections.singletonList(new Purchase(purchaseJson, "signature"));
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
                // The purchase result is delivered synchronously, before launchBillingFlow returns
                // OK.
                screen.onPurchasesUpdated(result(code), purchases);
                return result(BillingClient.BillingResponseCode.OK);
            }

            @Override
            public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
                // Consumption always succeeds and echoes the purchase token.
                listener.onConsumeResponse(result(BillingClient.BillingResponseCode.OK), params.getPurchaseToken());
            }
        };
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> buys() {
        try {
            // Reads the store's private documents map, keyed by document path, through reflection;
            // a missing field fails the test.
            Field field = FirebaseFirestore.class.getDeclaredField("documents");
            field.setAccessible(true);
            Map<String, Map<String, Object>> documents = (Map<String, Map<String, Object>>) field.get(FirebaseFirestore.getInstance());
            List<Map<String, Object>> buys = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
                if (document.getKey().startsWith("users/" + device + "/buys/")) {
                    buys.add(document.getValue());
                }
            }
            return buys;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void paidPurchaseAddsCreditsForEachCallerAndRecordsTheBuy() {
        int[] buttons = {R.id.buy1, R.id.buy2, R.id.buy3};
        int[] amounts = {1, 5, 15};
        // Credits added per caller and product: fromActivity 0 adds the full amount, fromActivity
        // 1 one less, so product 5 from caller 1 takes 10 to 14.
        int[][] added = {{1, 5, 15}, {0, 4, 14}};
        for (int fromActivity = 0; fromActivity < 2; fromActivity++) {
            for (int sku = 0; sku < 3; sku++) {
                // A new device per case, so buys from earlier cases are not counted.
                setUp();
                setPlay(10);
                MainPurchaseKt screen = purchaseScreen(fromActivity);
                billing(screen, BillingClient.BillingResponseCode.OK, "{\"purchaseToken\":\"token\",\"purchaseState\":1}");
                screen.findViewById(buttons[sku]).performClick();
                idle();
                String label = "fromActivity " + fromActivity + ", product " + amounts[sku];
                assertEquals(label, 10L + added[fromActivity][sku], play());
                List<Map<String, Object>> buys = buys();
                assertEquals(label, 1, buys.size());
                // The buy record holds the product amount as a Long and the time as a Date.
                assertEquals(label, (long) amounts[sku], buys.get(0).get("amount"));
                assertTrue(label, buys.get(0).get("time") instanceof Date);
                assertTrue(label, screen.isFinishing());
                assertEquals(label, Activity.RESULT_OK, shadowOf(screen).getResultCode());
            }
        }
    }

    @Test
    public void pendingPurchaseAndBillingErrorShowPurchaseErrorAndCancel() {
        String pending = "{\"purchaseToken\":\"token\",\"purchaseState\":4}";
        for (int code : new int[]{BillingClient.BillingResponseCode.OK, BillingClient.BillingResponseCode.ERROR}) {
            setUp();
            setPlay(2);
            MainPurchaseKt screen = purchaseScreen(0);
            // Two failing cases: an OK result carrying the purchase JSON named pending, and an
            // ERROR result with no purchase.
            billing(screen, code, code == BillingClient.BillingResponseCode.OK ? pending : null);
            screen.findViewById(R.id.buy2).performClick();
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(dialog);
            assertEquals(app.getString(R.string.purchaseerror), shadowOf(dialog).getTitle().toString());
            // Dismissing the dialog closes the screen as cancelled, with the count and buys
            // untouched.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
            assertEquals(2L, play());
            assertTrue(buys().isEmpty());
            // Clears the recorded dialogs so the next case's getLatestAlertDialog cannot return
            // this one.
            ShadowAlertDialog.reset();
        }
    }
}
