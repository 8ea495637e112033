/*
 * Handles the result of consuming an in-app purchase. On success it credits plays according to
 * activity.selectedSku, writes the play count to the Firestore "users" document keyed by
 * androidId, and records the buy. It then logs an analytics event and finishes the activity with
 * RESULT_OK. Any other response leaves the activity open with nothing credited.
 */
package app.formula;

import android.app.Activity;
import android.content.Intent;

import com.rendanix.apps.android.pbs.MainPurchaseActivity;
import com.rendanix.apps.android.pbs.R;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

public class PurchaseResultListener implements ConsumeResponseListener {

    public final MainPurchaseActivity activity;

    public PurchaseResultListener(final MainPurchaseActivity a)
    {
        activity = a;
    }

    @Override
    public void onConsumeResponse(final BillingResult billingResult, final String purchaseToken) {
        // 0 is the billing library's OK response code.
        if (billingResult.getResponseCode() == 0) {
            switch (activity.selectedSku) {
                case 1:
                    activity.analytics.logEvent(activity.getResources().getString(R.string.farealbuy), null);
                    // For a single play, playCount + 1 is written only when fromActivity is 0, and
                    // the local playCount field is left unchanged.
                    if (activity.fromActivity==0) activity.firestore.collection("users").document(activity
                            .androidId).update("play", activity.playCount + 1);
                    MainPurchaseActivity.recordBuy(activity, 1);
                    break;
                case 2:
                    // Packs add one less when fromActivity is not 0. The 5-pack gives playCount +
                    // 5 from activity 0 and + 4 otherwise; the 15-pack gives + 15 or + 14.
                    activity.playCount = (activity.fromActivity == 0) ? activity.playCount + 5 : activity.playCount + 4;
                    activity.firestore.collection("users").document(activity.androidId).update("play", activity.playCount);
                    MainPurchaseActivity.recordBuy(activity, 5);
                    activity.analytics.logEvent(activity.getResources().getString(R.string.farealbuy5), null);
                    break;
                case 3:
                    activity.playCount = (activity.fromActivity == 0) ? activity.playCount + 15 : activity.playCount + 14;
                    activity.firestore.collection("users").document(activity.androidId).update("play", activity.playCount);
                    MainPurchaseActivity.recordBuy(activity, 15);
                    activity.analytics.logEvent(activity.getResources().getString(R.string.farealbuy15), null);
                    break;
                default:
                    break;
            }
            // An empty result intent signals success to the caller.
            final Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

    }
}
