/*
 * Consume callback that prints one line through DriverManager telling whether consuming the given
 * purchase succeeded.
 */
package app.formula;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.rendanix.apps.android.pbs.MainPurchaseActivity;

import java.sql.DriverManager;

public class PurchaseConsumer implements ConsumeResponseListener {

    public final Purchase purchase;

    public PurchaseConsumer(MainPurchaseActivity activity, Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String outToken) {
        // Handle consuming purchase
        String log = "onPurchases some troubles happened: $responseCode";
        // Response code 0 is BillingResponseCode.OK; the success message also needs the purchase
        // to carry a token.
        if (billingResult.getResponseCode() == 0 && purchase.getPurchaseToken() != null) {
            log = "onPurchases Updated consumeAsync, purchases token removed: $purchaseToken";
        }
        // DriverManager.println writes only when a log writer has been set on DriverManager.
        DriverManager.println(log);
    }

}
