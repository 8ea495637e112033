/*
 * Runs once the billing client connects. It consumes every owned in-app purchase so each can be
 * bought again, then asks for details of the three credit packs and fills the purchase screen with
 * them. SKU ids go into skuIds. The title, description and price of each returned SKU are appended
 * to productIds as a triple, and the screen reads those triples by fixed position. The content is
 * shown and the progress bar hidden only after the details arrive.
 */
package app.formula;

import android.view.View;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.rendanix.apps.android.pbs.MainPurchaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PurchaseLoader implements BillingClientStateListener {

    public final MainPurchaseActivity activity;

    public PurchaseLoader(MainPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Response code 0 is OK; for any other setup result none of the steps below run.
        if (billingResult.getResponseCode() == 0) {
            MainPurchaseActivity activity = this.activity;
            // Query the owned in-app purchases so each of them can be consumed
            Purchase.PurchasesResult purchasesResult = activity.billingClient.queryPurchases("inapp");
            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                String token = purchase.getPurchaseToken();
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
                // Each consume reports back asynchronously through its own PurchaseConsumer, so
                // these may finish after the details query below.
                activity.billingClient.consumeAsync(consumeParams, new PurchaseConsumer(activity, purchase));
            }
            // Both lists are cleared first, so a repeated setup does not append a second set of
            // ids and triples.
            this.activity.skuIds.clear();
            this.activity.productIds.clear();
            this.activity.skuIds.add("product_1");
            this.activity.skuIds.add("product_5");
            this.activity.skuIds.add("product_15");
            // The query gets its own copy of the ids rather than the skuIds list itself.
            ArrayList skus = new ArrayList<>(this.activity.skuIds);
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setType("inapp").setSkusList(skus).build();
            this.activity.billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetails) {
                    // The triples follow the order of skuDetails as returned.
                    PurchaseLoader.this.activity.skuDetailsList = new ArrayList<>(skuDetails);
                    for (SkuDetails details : skuDetails) {
                        PurchaseLoader.this.activity.productIds.add(details.getTitle());
                        PurchaseLoader.this.activity.productIds.add(details.getDescription());
                        PurchaseLoader.this.activity.productIds.add(details.getPrice());
                    }
                    PurchaseLoader.this.activity.viewLayout.setVisibility(View.VISIBLE);
                    PurchaseLoader.this.activity.progressBar.setVisibility(View.INVISIBLE);
                    MainPurchaseActivity screen = PurchaseLoader.this.activity;
                    // Indexes select triples: 0-2 belong to the first returned SKU, 3-5 to the
                    // second and 6-8 to the third, which feeds the sku3 views while the second
                    // feeds sku2. If fewer than three SKUs come back, get throws
                    // IndexOutOfBoundsException.
                    screen.sku1Title.setText(screen.productIds.get(0));
                    screen.sku1Description.setText(screen.productIds.get(1));
                    screen.sku1Price.setText(screen.productIds.get(2));
                    screen.sku3Title.setText(screen.productIds.get(6));
                    screen.sku3Description.setText(screen.productIds.get(7));
                    screen.sku3Price.setText(screen.productIds.get(8));
                    screen.sku2Title.setText(screen.productIds.get(3));
                    screen.sku2Description.setText(screen.productIds.get(4));
                    screen.sku2Price.setText(screen.productIds.get(5));
                }
            });
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

}
