/*
 * Background job started by StartClickListener. It downloads the formula file into
 * Numbers.formulaFileText, then posts ResultBuilder to the UI thread.
 */
package app.formula;

import com.rendanix.apps.android.pbs.Numbers;

import java.io.IOException;

public final class FileLoadTask implements Runnable {
    public final Numbers numbers;

    public FileLoadTask(final Numbers n) {
        numbers = n;
    }
    @Override
    public final void run() {
        //read file to text field
        try {
            numbers.formulaFileText = Utils.downloadFormula(numbers.file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        numbers.runOnUiThread(new ResultBuilder(numbers));
    }
}
