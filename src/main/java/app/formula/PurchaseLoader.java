package app.formula;

import android.text.TextUtils;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.rendanix.apps.android.pbs.MainPurchaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PurchaseLoader implements d.a.a.a.c_2 {

    public final MainPurchaseActivity activity;

    public PurchaseLoader(MainPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(d.a.a.a.e_2 billingResult) {
        if (billingResult.a == 0) {
            MainPurchaseActivity activity = this.activity;
            // Query the owned in-app purchases so each of them can be consumed
            d.a.a.a.b_2 client = (d.a.a.a.b_2) activity.billingClient;
            Purchase.a purchasesResult;
            if (!client.e()) {
                purchasesResult = new Purchase.a(d.a.a.a.s.j, null);
            } else if (TextUtils.isEmpty("inapp")) {
                d.b.a.c.f.g.a.b("BillingClient", "Please provide a valid SKU type.");
                purchasesResult = new Purchase.a(d.a.a.a.s.e, null);
            } else {
                Future future = client.h(new d.a.a.a.l(client, "inapp"), 5000L, null);
                try {
                    purchasesResult = (Purchase.a) future.get(5000L, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | CancellationException e) {
                    purchasesResult = new Purchase.a(d.a.a.a.s.k, null);
                } catch (Exception e) {
                    purchasesResult = new Purchase.a(d.a.a.a.s.h, null);
                }
            }
            for (Purchase purchase : purchasesResult.a) {
                String token = purchase.a();
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                d.a.a.a.f_2 consumeParams = new d.a.a.a.f_2();
                consumeParams.a = token;
                activity.billingClient.a(consumeParams, new PurchaseConsumer(activity, purchase));
            }
            this.activity.skuList.clear();
            this.activity.skuInfo.clear();
            this.activity.skuList.add("product_1");
            this.activity.skuList.add("product_5");
            this.activity.skuList.add("product_15");
            ArrayList skus = new ArrayList<>(this.activity.skuList);
            d.a.a.a.i params = new d.a.a.a.i();
            params.a = "inapp";
            params.b = skus;
            this.activity.billingClient.c(params, new d.a.a.a.j() {
                @Override
                public void a(d.a.a.a.e_2 result, List<SkuDetails> skuDetails) {
                    PurchaseLoader.this.activity.skuDetailsList = new ArrayList<>(skuDetails);
                    for (SkuDetails details : skuDetails) {
                        PurchaseLoader.this.activity.skuInfo.add(details.d());
                        PurchaseLoader.this.activity.skuInfo.add(details.a());
                        PurchaseLoader.this.activity.skuInfo.add(details.b());
                    }
                    PurchaseLoader.this.activity.purchaseLayout.setVisibility(View.VISIBLE);
                    PurchaseLoader.this.activity.progressBar.setVisibility(View.INVISIBLE);
                    MainPurchaseActivity screen = PurchaseLoader.this.activity;
                    screen.firstSkuTitle.setText(screen.skuInfo.get(0));
                    screen.firstSkuDescription.setText(screen.skuInfo.get(1));
                    screen.firstSkuPrice.setText(screen.skuInfo.get(2));
                    screen.thirdSkuTitle.setText(screen.skuInfo.get(6));
                    screen.thirdSkuDescription.setText(screen.skuInfo.get(7));
                    screen.thirdSkuPrice.setText(screen.skuInfo.get(8));
                    screen.secondSkuTitle.setText(screen.skuInfo.get(3));
                    screen.secondSkuDescription.setText(screen.skuInfo.get(4));
                    screen.secondSkuPrice.setText(screen.skuInfo.get(5));
                }
            });
        }
    }

    @Override
    public void a() {

    }

}
