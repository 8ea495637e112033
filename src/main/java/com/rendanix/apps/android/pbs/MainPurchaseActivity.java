/*
 * Shows three in-app products and starts a Play Billing purchase when one of their buttons is
 * tapped. onCreate binds the views, hides the product layout behind the progress bar, builds a
 * billing client that reports purchase updates back to this activity, and starts its connection
 * with a PurchaseLoader that receives this activity. Fields such as skuDetailsList and the text
 * views are public, so other objects can fill them in. Successful purchases are consumed through
 * purchaseListener, while cancels and errors are logged to analytics. onStart signs in anonymously
 * when there is no user and loads the stored play count from Firestore.
 */
package com.rendanix.apps.android.pbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.formula.PurchaseLoader;
import app.formula.PurchaseResultListener;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.BillingClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPurchaseActivity extends AppCompatActivity implements PurchasesUpdatedListener, View.OnClickListener {

    /**
     * Set from the "fromActivity" intent extra in onCreate; it stays 0 when the extra is absent,
     * because the field's default is passed as the fallback.
     */
    public int fromActivity;
    public FirebaseAuth auth;
    public FirebaseAnalytics analytics;
    public String androidId;
    /**
     * Set to 1, 2 or 3 by onClick just before the billing flow starts, and not cleared afterwards.
     */
    public int selectedSku;
    public TextView sku1Title;
    public TextView sku2Title;
    public TextView sku3Title;
    public TextView sku1Description;
    public TextView sku2Description;
    public TextView sku3Description;
    public TextView sku1Price;
    public TextView sku2Price;
    public TextView sku3Price;
    public LinearLayout viewLayout;
    public ProgressBar progressBar;

    public BillingClient billingClient;
    public ConsumeResponseListener purchaseListener;
    /**
     * onClick reads indexes 0, 1 and 2 directly, so this list must hold at least three entries
     * before any buy button is tapped; a null or shorter list throws at the tap.
     */
    public List<SkuDetails> skuDetailsList;
    public List<String> skuIds = new ArrayList<>();

    public FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    public int playCount;

    public ArrayList<String> productIds = new ArrayList<>();

    /**
     * Adds a new document with a generated id under users/{androidId}/buys, holding the amount and
     * a timestamp that Firestore fills in on the server; androidId must already be set by
     * onCreate.
     */
    public static void recordBuy(MainPurchaseActivity activity, int amount){
        Map<String,Object> data = new HashMap<>();
        data.put("time",FieldValue.serverTimestamp());
        data.put("amount",amount);
        activity.firestore.collection("users").document(activity.androidId).collection("buys").document().set(data);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // An OK result with a null purchase list skips this branch and lands in the last one, so
        // it is logged as an error with error_code "0".
        if(result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {

                String purchaseToken = purchase.getPurchaseToken();

                // One consume request is built per purchase token, and each result goes to
                // purchaseListener, so a list of two purchases produces two separate callbacks.
                final ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();


                billingClient.consumeAsync(params, purchaseListener);
            }
        }else if(result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
            analytics.logEvent(getResources().getString(R.string.fabuycancelled), null);
        }else{
            Bundle bundle = new Bundle();
            // The response code is logged as decimal text, so a code of 6 is sent as "6".
            bundle.putString("error_code",String.valueOf(result.getResponseCode()));
            analytics.logEvent(getResources().getString(R.string.buyerror), bundle);
        }
    }

    @Override
    public void onClick(View v) {
        BillingFlowParams flowParams;
        // Buttons map to list indexes as buy1 to 0, buy2 to 2 and buy3 to 1, so the order of
        // skuDetailsList decides which product each button buys.
        switch (v.getId()){
            case R.id.buy1:
                selectedSku = 1;
                flowParams = new BillingFlowParams.Builder().setSkuDetails(skuDetailsList.get(0)).build();
                break;
            case R.id.buy2:
                selectedSku = 2;
                flowParams = new BillingFlowParams.Builder().setSkuDetails(skuDetailsList.get(2)).build();
                break;
            case R.id.buy3:
                selectedSku = 3;
                flowParams = new BillingFlowParams.Builder().setSkuDetails(skuDetailsList.get(1)).build();
                break;
            default:
                // Any other view leaves without starting a flow, which also ensures flowParams is
                // always assigned before launchBillingFlow.
                return;
        }
        billingClient.launchBillingFlow(this,flowParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        Intent intent = getIntent();
        fromActivity = intent.getIntExtra("fromActivity",fromActivity);

        auth = FirebaseAuth.getInstance();

        analytics = FirebaseAnalytics.getInstance(this);
        // The device id is the Firestore document key used by recordBuy and by the read in
        // onStart.
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        viewLayout = findViewById(R.id.viewLayout);
        // The product layout stays invisible until something outside onCreate shows it; only the
        // progress bar is visible at first.
        viewLayout.setVisibility(View.INVISIBLE);
        progressBar = findViewById(R.id.progressBar);

        sku1Title = findViewById(R.id.sku1title);
        sku2Title = findViewById(R.id.sku2title);
        sku3Title = findViewById(R.id.sku3title);
        sku1Description = findViewById(R.id.sku1description);
        sku2Description = findViewById(R.id.sku2description);
        sku3Description = findViewById(R.id.sku3description);
        sku1Price = findViewById(R.id.sku1price);
        sku2Price = findViewById(R.id.sku2price);
        sku3Price = findViewById(R.id.sku3price);

        Button button1 = findViewById(R.id.buy1);
        Button button2 = findViewById(R.id.buy2);
        Button button3 = findViewById(R.id.buy3);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);

        // Created before the billing client, so the listener already exists when the first
        // purchase update is consumed.
        purchaseListener = new PurchaseResultListener(this);

        Context context = getApplicationContext();

        // Registering this activity as the listener routes every purchase result to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();

        billingClient.startConnection(new PurchaseLoader(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseAuth firebaseAuth = auth;
        // Sign-in starts only when there is no current user, and it is not awaited: the Firestore
        // read below is issued at once.
        if(firebaseAuth.getCurrentUser() == null) {
            firebaseAuth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    task.isSuccessful();
                }
            });
        }

        firestore.collection("users").document(androidId).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if(document.get("play") != null){
                        // The field is read as text and then parsed, so a stored 7 gives playCount
                        // 7, while a missing field leaves the previous value; a non-integer value
                        // such as 7.5 makes parseInt throw.
                        playCount = Integer.parseInt(String.valueOf(document.get("play")));
                    }
                } else {
                    task.getException();
                }
            }
        });
    }
}
