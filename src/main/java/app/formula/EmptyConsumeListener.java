/*
 * Billing consume callback that ignores the outcome; one shared INSTANCE serves every caller.
 */
package app.formula;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

public final class EmptyConsumeListener implements ConsumeResponseListener {
    public static final EmptyConsumeListener INSTANCE = new EmptyConsumeListener();

    public EmptyConsumeListener() {
    }

    @Override
    public final void onConsumeResponse(BillingResult billingResult, String outToken) {
        // These Kotlin checks throw if either argument is null; otherwise the response is dropped,
        // whether it succeeded or failed.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outToken, "outToken");
    }
}
