/*
 * After a purchase is consumed, it credits the bought plays to the user's Firestore document,
 * records the buy and logs an analytics event, then finishes the purchase screen with RESULT_OK.
 * selectedSku picks the pack of 1, 5 or 15 plays, and fromActivity decides how many of them are
 * added. A non-OK response leaves the screen open and changes nothing.
 */
package app.formula;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import com.rendanix.apps.android.pbs.MainPurchaseKt;
import com.rendanix.apps.android.pbs.R;

public final class PurchaseResultHandler implements ConsumeResponseListener {
    public final MainPurchaseKt activity;

    public PurchaseResultHandler(MainPurchaseKt activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsumeResponse(BillingResult billingResult, String outToken) {
        // A null argument throws before anything else runs.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outToken, "outToken");
        if (billingResult.getResponseCode() == 0) {
            MainPurchaseKt activity = this.activity;
            // A selectedSku other than 1, 2 or 3 skips crediting but still finishes with
            // RESULT_OK.
            switch (activity.selectedSku) {
                case 1:
                    // The single-play pack writes playCount + 1 only when fromActivity is 0;
                    // otherwise nothing is stored, and playCount itself is not raised in this
                    // case.
                    if (activity.fromActivity == 0) {
                        activity.firestore.collection("users").document(activity.androidId).update("play", activity.playCount + 1);
                    }
                    activity.recordBuy(1);
                    activity.analytics.logEvent(activity.getResources().getString(R.string.farealbuy), null);
                    break;
                case 2:
                    // fromActivity 0 adds the full 5 plays and any other value adds 4, so
                    // playCount 2 becomes 7 or 6.
                    if (activity.fromActivity == 0) {
                        activity.playCount = activity.playCount + 5;
                    } else {
                        activity.playCount = activity.playCount + 4;
                    }
                    // playCount is raised locally first, so the value written matches the
                    // in-memory count.
                    activity.firestore.collection("users").document(activity.androidId).update("play", activity.playCount);
                    activity.recordBuy(5);
                    activity.analytics.logEvent(activity.getResources().getString(R.string.farealbuy5), null);
                    break;
                case 3:
                    if (activity.fromActivity == 0) {
                        activity.playCount = activity.playCount + 15;
                    } else {
                        // The same rule applies to 15 plays: playCount 2 becomes 17, or 16 when
                        // fromActivity is not 0.
                        activity.playCount = activity.playCount + 14;
                    }
                    activity.firestore.collection("users").document(activity.androidId).update("play", activity.playCount);
                    activity.recordBuy(15);
                    activity.analytics.logEvent(activity.getResources().getString(R.string.farealbuy15), null);
                    break;
            }
            // RESULT_OK reaches a caller that started this screen for a result, such as the result
            // screen's request code 1.
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        }
    }
}
