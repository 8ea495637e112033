/*
 * Shows three in-app products ("product_1", "product_5", "product_15") and runs their Play Billing
 * purchases. onCreate binds the views, hides the product layout, and connects a billing client;
 * once setup returns OK, loadSkuDetails queries the products, shows the layout, fills each
 * product's title, description and price, and attaches a click handler that starts that product's
 * billing flow. onPurchasesUpdated consumes completed purchases and already-owned items, and shows
 * an error dialog that closes the activity on pending purchases and on failures. If the billing
 * service disconnects, a new client replaces the shared billingClient field once. onStart signs in
 * anonymously when needed and reads the stored play count.
 */
package com.rendanix.apps.android.pbs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.formula.EmptyConsumeListener;
import app.formula.PurchaseResultHandler;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every handler that starts a flow reads billingClient through getBillingClient, so it uses
 * whichever client the reconnect logic has stored most recently.
 */
public final class MainPurchaseKt extends AppCompatActivity implements PurchasesUpdatedListener {

    public FirebaseAuth auth;
    public FirebaseAnalytics analytics;
    public String androidId;
    /**
     * Set to 1, 2 or 3 by the matching buy button just before its billing flow starts.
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

    /**
     * Assigned once in the constructor, so the Firestore instance exists before any lifecycle
     * method runs.
     */
    public final FirebaseFirestore firestore;
    public int playCount;

    /**
     * loadSkuDetails appends the three product ids here on each call and then queries a copy of
     * the list.
     */
    public final ArrayList<String> productIds;
    public int fromActivity;
    public TextView buy1Button;
    public TextView buy2Button;
    public TextView buy3Button;

    /**
     * Adds a document with a generated id under users/{androidId}/buys, holding the amount and a
     * timestamp set on the server.
     */
    public final void recordBuy(int amount){
        Map<String,Object> data = new HashMap<>();
        data.put("time", FieldValue.serverTimestamp());
        data.put("amount",amount);
        firestore.collection("users").document(androidId).collection("buys").document().set(data);
    }

    public final void loadSkuDetails(){
        productIds.add("product_1");
        productIds.add("product_5");
        productIds.add("product_15");


        List<String> productIdList = new ArrayList<>(productIds);
        BillingClient billingClient = this.billingClient;
        // Only in-app products are queried; the response arrives later on the listener below, not
        // before this method returns.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(productIdList).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // The layout is revealed and the spinner hidden on every response, even a failed
                // one, so the user may see empty product rows.
                viewLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                // A null list leaves all three rows unfilled and their buttons without click
                // handlers.
                if (skuDetailsList != null){
                    for (final SkuDetails details : skuDetailsList) {
                        String sku = details.getSku();
                        // Each case still checks equals, because different strings can share a
                        // hash code; an id outside the three known ones matches no case and
                        // changes nothing.
                        switch (sku.hashCode()){
                            case -1051830047:
                                if(sku.equals("product_1")){
                                    sku1Title.setText(details.getTitle());
                                    sku1Description.setText(details.getDescription());
                                    sku1Price.setText(details.getPrice());
                                    // The handler captures this SkuDetails object, so tapping buy1
                                    // always starts the flow for product_1, whatever order the
                                    // response list used.
                                    buy1Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View it) {
                                            selectedSku = 1;
                                            // selectedSku is set before the flow launches, so it
                                            // is already in place when onPurchasesUpdated runs.
                                            BillingFlowParams flowParams = new BillingFlowParams.Builder().setSkuDetails(details).build();
                                            getBillingClient(MainPurchaseKt.this).launchBillingFlow(MainPurchaseKt.this,flowParams);
                                        }
                                    });
                                }
                                break;
                            case -1051830043:
                                if(sku.equals("product_5")) {
                                    sku2Title.setText(details.getTitle());
                                    sku2Description.setText(details.getDescription());
                                    sku2Price.setText(details.getPrice());
                                    // product_5 is bound to the second row, with selectedSku 2.
                                    buy2Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View it) {
                                            selectedSku = 2;
                                            BillingFlowParams flowParams = new BillingFlowParams.Builder().setSkuDetails(details).build();
                                            getBillingClient(MainPurchaseKt.this).launchBillingFlow(MainPurchaseKt.this,flowParams);
                                        }
                                    });
                                }
                                break;
                            case 1753006964:
                                if(sku.equals("product_15")) {
                                    sku3Title.setText(details.getTitle());
                                    sku3Description.setText(details.getDescription());
                                    sku3Price.setText(details.getPrice());
                                    // product_15 is bound to the third row, with selectedSku 3.
                                    buy3Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View it) {
                                            selectedSku = 3;
                                            BillingFlowParams flowParams = new BillingFlowParams.Builder().setSkuDetails(details).build();
                                            getBillingClient(MainPurchaseKt.this).launchBillingFlow(MainPurchaseKt.this,flowParams);
                                        }
                                    });
                                }
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // An OK result with a null purchase list skips this branch and the already-owned branch,
        // and ends in the error dialog.
        if(result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {

                // A purchase state of 4 in the purchase JSON marks a pending purchase
                boolean pending = purchase.getPurchaseState() == Purchase.PurchaseState.PENDING;
                if (pending) {
                    // A pending purchase is not consumed here; the dialog closes the activity with
                    // RESULT_CANCELED once confirmed.
                    showPurchaseErrorDialog();
                } else {
                    String purchaseToken = purchase.getPurchaseToken();

                    final ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

                    // A new PurchaseResultHandler is made for each consumed purchase and receives
                    // that purchase's result.
                    billingClient.consumeAsync(params, new PurchaseResultHandler(this));
                }

            }
        }else if(result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
            // The user cancelled; nothing to do.
        }else if(result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            // Items already owned are consumed so they can be bought again; their results go to
            // EmptyConsumeListener.INSTANCE.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    String purchaseToken = purchase.getPurchaseToken();

                    final ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

                    billingClient.consumeAsync(params, EmptyConsumeListener.INSTANCE);
                }
            }
        } else{
            showPurchaseErrorDialog();
        }
    }

    /**
     * Tapping the positive button sets RESULT_CANCELED with an empty intent and then finishes the
     * activity, so the caller sees the purchase as cancelled.
     */
    public final void showPurchaseErrorDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.purchaseerror);
        builder.setMessage(R.string.purchaseerrormessage);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        Intent intent = getIntent();
        // The current field value, 0 on a new instance, is the fallback when the extra is missing.
        fromActivity = intent.getIntExtra("fromActivity",fromActivity);

        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this);
        analytics = instance;
        // The "android_id" key is the value of Settings.Secure.ANDROID_ID; it replaces the
        // placeholder set in the constructor and is later used as the Firestore document key.
        String deviceId = Settings.Secure.getString(getContentResolver(),
                "android_id");
        androidId = deviceId;

        View viewLayoutView = findViewById(R.id.viewLayout);
        viewLayout = (LinearLayout) viewLayoutView;
        // The layout stays hidden until the product query returns, when loadSkuDetails makes it
        // visible.
        viewLayout.setVisibility(View.INVISIBLE);

        View progressBarView = findViewById(R.id.progressBar);
        progressBar = (ProgressBar) progressBarView;

        View sku1TitleView = findViewById(R.id.sku1title);
        sku1Title = (TextView)sku1TitleView;

        View sku2TitleView = findViewById(R.id.sku2title);
        sku2Title = (TextView)sku2TitleView;

        View sku3TitleView = findViewById(R.id.sku3title);
        sku3Title = (TextView)sku3TitleView;

        View sku1DescriptionView = findViewById(R.id.sku1description);
        sku1Description = (TextView)sku1DescriptionView;

        View sku2DescriptionView = findViewById(R.id.sku2description);
        sku2Description = (TextView)sku2DescriptionView;

        View sku3DescriptionView = findViewById(R.id.sku3description);
        sku3Description = (TextView)sku3DescriptionView;

        View sku1PriceView = findViewById(R.id.sku1price);
        sku1Price = (TextView)sku1PriceView;

        View sku2PriceView = findViewById(R.id.sku2price);
        sku2Price = (TextView)sku2PriceView;

        View sku3PriceView = findViewById(R.id.sku3price);
        sku3Price = (TextView)sku3PriceView;

        View buy1View = findViewById(R.id.buy1);
        // The buy views are held as TextView, which is enough to attach click handlers; handlers
        // are only attached once product details arrive.
        buy1Button = (TextView) buy1View;

        View buy2View = findViewById(R.id.buy2);
        buy2Button = (TextView) buy2View;

        View buy3View = findViewById(R.id.buy3);
        buy3Button = (TextView) buy3View;

        // This first client is built with the activity as its context, while the reconnect path
        // below uses the application context.
        BillingClient client = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient = client;
        client.startConnection(new BillingClientStateListener(){
            // The connection was lost: build a new client and connect again
            @Override
            public void onBillingServiceDisconnected() {
                PurchasesUpdatedListener purchaseListener = MainPurchaseKt.this;
                BillingClient billingClient;
                Context context = MainPurchaseKt.this.getApplicationContext();
                // The replacement client uses the same purchase listener, so purchase results keep
                // reaching onPurchasesUpdated after a reconnect.
                billingClient = BillingClient.newBuilder(context).setListener(purchaseListener).enablePendingPurchases().build();
                MainPurchaseKt.this.billingClient = billingClient;
                // Reading the field back through getBillingClient returns the client just stored.
                billingClient = getBillingClient(MainPurchaseKt.this);
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // A successful reconnect queries the products again, which appends the
                            // three ids to productIds a second time.
                            loadSkuDetails();
                        }
                    }
                });
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Products are queried only when setup returns OK; any other code leaves the
                    // spinner showing and the layout hidden.
                    loadSkuDetails();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The auth field is first assigned here rather than in onCreate, so it is null until the
        // first onStart.
        FirebaseAuth instance = FirebaseAuth.getInstance();
        auth = instance;
        if(instance.getCurrentUser() == null) {
            // Sign-in runs without being awaited, so the Firestore read below may run before the
            // user is signed in.
            instance.signInAnonymously().addOnCompleteListener(this, MainPurchaseKt.SignInCallback.INSTANCE);
        }

        firestore.collection("users").document(androidId).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public final void onComplete(Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if(document.get("play") != null){
                        // A stored 12 gives playCount 12, and a missing field keeps the previous
                        // value; a non-integer value makes parseInt throw.
                        playCount = Integer.parseInt(String.valueOf(document.get("play")));
                    }
                } else {
                    task.getException();
                }
            }
        });
    }

    /**
     * One shared stateless instance serves every sign-in; it only logs the outcome, with the
     * exception on failure, and its type parameter is not used.
     */
    public static final class SignInCallback<TResult> implements OnCompleteListener<Object> {
        public static final MainPurchaseKt.SignInCallback INSTANCE = new MainPurchaseKt.SignInCallback();

        @Override
        public final void onComplete(Task<Object> task) {
            if ((task.isSuccessful())) {
                Log.d("firebasecloud", "signInAnonymously:success");
            } else {
                Log.d("firebasecloud", "signInAnonymously:failure", task.getException());
            }
        }
    }

    /**
     * Runs before onCreate, so the Firestore instance and the product id list exist before any
     * lifecycle or billing callback touches them.
     */
    public MainPurchaseKt() {
        FirebaseFirestore commonFirebaseFirestore = FirebaseFirestore.getInstance();
        this.firestore = commonFirebaseFirestore;
        this.androidId = "";
        this.productIds = new ArrayList<String>();
    }

    /**
     * Reads the field at the moment of the call, not when a handler was created, so click handlers
     * follow the client replaced on reconnect.
     */
    public static final BillingClient getBillingClient(MainPurchaseKt activity) {
        BillingClient billingClient = activity.billingClient;
        return billingClient;
    }
}
