package app.formula;

public final class EmptyConsumeListener implements d.a.a.a.g_2 {
    public static final EmptyConsumeListener INSTANCE = new EmptyConsumeListener();

    public EmptyConsumeListener() {
    }

    @Override
    public final void a(d.a.a.a.e_2 billingResult, String outToken) {
        g.k.b.d_2.e(billingResult, "billingResult");
        g.k.b.d_2.e(outToken, "outToken");
    }
}
