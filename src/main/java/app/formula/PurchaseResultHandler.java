package app.formula;

import android.app.Activity;
import android.content.Intent;

import com.rendanix.apps.android.pbs.MainPurchaseKt;
import com.rendanix.apps.android.pbs.R;

public final class PurchaseResultHandler implements d.a.a.a.g_2 {
    public final MainPurchaseKt activity;

    public PurchaseResultHandler(MainPurchaseKt activity) {
        this.activity = activity;
    }

    @Override
    public final void a(d.a.a.a.e_2 billingResult, String outToken) {
        g.k.b.d_2.e(billingResult, "billingResult");
        g.k.b.d_2.e(outToken, "outToken");
        if (billingResult.a == 0) {
            MainPurchaseKt activity = this.activity;
            switch (activity.selectedSku) {
                case 1:
                    if (activity.fromActivity == 0) {
                        activity.firestore.a("users").b(activity.androidId).d("play", activity.playCount + 1);
                    }
                    activity.recordBuy(1);
                    activity.analytics.a(activity.getResources().getString(R.string.farealbuy), null);
                    break;
                case 2:
                    if (activity.fromActivity == 0) {
                        activity.playCount = activity.playCount + 5;
                    } else {
                        activity.playCount = activity.playCount + 4;
                    }
                    activity.firestore.a("users").b(activity.androidId).d("play", activity.playCount);
                    activity.recordBuy(5);
                    activity.analytics.a(activity.getResources().getString(R.string.farealbuy5), null);
                    break;
                case 3:
                    if (activity.fromActivity == 0) {
                        activity.playCount = activity.playCount + 15;
                    } else {
                        activity.playCount = activity.playCount + 14;
                    }
                    activity.firestore.a("users").b(activity.androidId).d("play", activity.playCount);
                    activity.recordBuy(15);
                    activity.analytics.a(activity.getResources().getString(R.string.farealbuy15), null);
                    break;
            }
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        }
    }
}
