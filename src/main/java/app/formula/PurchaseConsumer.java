package app.formula;

import com.android.billingclient.api.Purchase;
import com.rendanix.apps.android.pbs.MainPurchaseActivity;

import java.sql.DriverManager;

public class PurchaseConsumer implements d.a.a.a.g_2 {

    public final Purchase purchase;

    public PurchaseConsumer(MainPurchaseActivity activity, Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public void a(d.a.a.a.e_2 billingResult, String outToken) {
        // Handle consuming purchase
        String log = "onPurchases some troubles happened: $responseCode";
        if (billingResult.a == 0 && purchase.a() != null) {
            log = "onPurchases Updated consumeAsync, purchases token removed: $purchaseToken";
        }
        DriverManager.println(log);
    }

}
