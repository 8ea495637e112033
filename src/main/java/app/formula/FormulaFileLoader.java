/*
 * Downloads the text of the activity's selected formula into its formulaFileText, then hands
 * control to FormulaGenerator on the UI thread, which checks and expands that text.
 */
package app.formula;

import com.rendanix.apps.android.pbs.FormulasActivity;
import com.rendanix.apps.android.pbs.FormulasActivity.FormulaItemClickListener;

import java.io.IOException;

public final class FormulaFileLoader implements Runnable {

    public final FormulaItemClickListener owner;

    public FormulaFileLoader(FormulaItemClickListener o) {
        owner = o;
    }

    @Override
    public final void run() {
        FormulasActivity tmp = owner.activity;
        String formulaToOpen = tmp.selectedFormulaLabel;
        try {
            tmp.formulaFileText = Utils.downloadFormula(formulaToOpen);
        } catch (IOException e) {
            e.printStackTrace();
        }
        owner.activity.runOnUiThread(new FormulaGenerator(owner));
    }
}
