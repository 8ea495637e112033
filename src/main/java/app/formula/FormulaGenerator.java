/*
 * Turns a downloaded formula template into concrete number lines and opens ResultActivity with
 * them. Each template character from lowerAlphabet stands for a main number and each from
 * upperAlphabet for a plus number, by position in the shuffled lists, so every run gives a
 * different mapping. All work reads and writes FormulasActivity fields, so it runs on the UI
 * thread after FormulaFileLoader has filled formulaFileText.
 */
package app.formula;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.rendanix.apps.android.pbs.FormulasActivity;
import com.rendanix.apps.android.pbs.FormulasActivity.FormulaItemClickListener;
import com.rendanix.apps.android.pbs.R;
import com.rendanix.apps.android.pbs.ResultActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public final class FormulaGenerator implements Runnable {

    public final FormulaItemClickListener owner;

    public FormulaGenerator(FormulaItemClickListener o) {
        owner = o;
    }

    @Override
    public final void run() {
        FormulasActivity tmp = owner.activity;
        // Template characters per line; substitution turns each character into a two-digit number,
        // which is why lineSize below is exactly double (6 → 12, 7 → 14, 8 → 16).
        int mainLineNumbers = (tmp.systemIndex == 1 || tmp.systemIndex == 2 ? 7 : (tmp.systemIndex == 7 ? 8 : 6));
        // The template must hold exactly selectedFormulaLines lines of that width, e.g. 10 lines
        // of 6 characters is 60 characters; any other length shows the error dialog.
        if (tmp.formulaFileText.length() == (mainLineNumbers * Integer.parseInt(tmp.selectedFormulaLines))) {
            for (int j=0; j<tmp.mainNumberList.size(); j++) {
                // Padding "7" to "07" keeps every number two characters wide, which the
                // fixed-width slicing and string sorts below rely on.
                if (tmp.mainNumberList.get(j).length() == 1) {
                    tmp.mainNumberList.set(j, "0" + tmp.mainNumberList.get(j));
                }
            }
            for (int j=0; j<tmp.plusNumberList.size(); j++) {
                if (tmp.plusNumberList.get(j).length() == 1) {
                    tmp.plusNumberList.set(j, "0" + tmp.plusNumberList.get(j));
                }
            }

            // Shuffling in place decides which number each template letter gets; the lists are
            // sorted again before being sent on.
            Collections.shuffle(tmp.mainNumberList);
            Collections.shuffle(tmp.plusNumberList);
            if (tmp.selectedFormulaSuffix.contains("+0")) {
                int no = 0;
                ArrayList<String> spareList = new ArrayList<>();
                // Two spare entries per line, cycling through the plus list, e.g. 3 plus numbers
                // and 4 lines give p0,p1,p2,p0,p1,p2,p0,p1.
                for (int j=0; j<(Integer.parseInt(tmp.selectedFormulaLines) * 2); j++) {
                    spareList.add(tmp.plusNumberList.get(j%tmp.plusNumberList.size()));
                }
                int index1 = tmp.formulaFileText.indexOf("A");
                while (index1>=0) {
                    if (tmp.systemIndex == 1 || tmp.systemIndex == 2) {
                        // Each "A" and the character after it become two consecutive spare
                        // numbers, so no advances by two.
                        tmp.formulaFileText = tmp.formulaFileText.substring(0,index1)+spareList.get(no)+spareList.get(no+1)+tmp.formulaFileText.substring(index1+2);
                        no = no + 2;
                    } else {
                        tmp.formulaFileText = tmp.formulaFileText.substring(0,index1)+tmp.plusNumberList.get(no)+tmp.formulaFileText.substring(index1+1);
                        no++;
                        // Wraps round so the plus list is reused when there are more "A"s than
                        // plus numbers.
                        if (no==tmp.plusNumberList.size())
                            no = 0;
                    }
                    index1 = tmp.formulaFileText.indexOf("A",index1+1);
                }
            } else {
                for (int j = 0; j < tmp.plusNumberList.size(); j++) {
                    // upperAlphabet[j] becomes plusNumberList.get(j); a single letter is a literal
                    // regex, and the inserted digits can never match a later letter.
                    tmp.formulaFileText = tmp.formulaFileText.replaceAll("" + tmp.upperAlphabet[j], tmp.plusNumberList.get(j));
                }
            }

            for (int j=0; j<tmp.mainNumberList.size(); j++) {
                tmp.formulaFileText = tmp.formulaFileText.replaceAll(""+tmp.lowerAlphabet[j], tmp.mainNumberList.get(j));
            }

            for (int j=0; j<tmp.plusNumberList.size(); j++) {
                tmp.formulaFileText = tmp.formulaFileText.replaceAll(""+tmp.upperAlphabet[j], tmp.plusNumberList.get(j));
            }

            tmp.formulaSelection = new ArrayList<>();
            // each line is a block of two-digit numbers: main numbers first, then plus numbers
            int lineSize = 12;
            int numberCount = 10;
            if (tmp.systemIndex == 1 || tmp.systemIndex == 2) {
                lineSize = 14;
            } else if (tmp.systemIndex == 7) {
                lineSize = 16;
                numberCount = 14;
            }
            for (int j=0; j<tmp.formulaFileText.length()/lineSize; j++) {
                // Each expanded line is numberCount digits of main numbers followed by the plus
                // digits; with lineSize 12 the first 10 characters are five main numbers and the
                // last 2 one plus number.
                String mainString0 = tmp.formulaFileText.substring(j*lineSize, j*lineSize+numberCount);
                String spareString0 = tmp.formulaFileText.substring(j*lineSize+numberCount, j*lineSize+lineSize);
                // Puts a space after every pair but the last, so "0512" becomes "05 12" and splits
                // into two numbers.
                mainString0 = mainString0.replaceAll("..(?!$)", "$0 ");
                spareString0 = spareString0.replaceAll("..(?!$)", "$0 ");
                String[] tmpString0 = mainString0.split(" ");
                String[] tmpString1 = spareString0.split(" ");
                // Because every number has two digits, this string sort orders them numerically.
                Arrays.sort(tmpString0);
                Arrays.sort(tmpString1);
                String finalString0 = "";
                for (String s : tmpString0) {
                    finalString0 += s + " ";
                }
                for (String s : tmpString1) {
                    finalString0 += s + " ";
                }
                tmp.formulaSelection.add(finalString0);
            }
            Intent showResultIntent = new Intent(tmp, ResultActivity.class);
            Collections.sort(tmp.mainNumberList);
            Collections.sort(tmp.plusNumberList);
            String[] mainNumbers = tmp.mainNumberList.toArray(new String[0]);
            String[] plusNumbers = tmp.plusNumberList.toArray(new String[0]);
            String[] selection = tmp.formulaSelection.toArray(new String[0]);
            showResultIntent.putExtra("file", tmp.selectedFormulaLabel);
            showResultIntent.putExtra("percent", tmp.selectedFormula.getPercent());
            showResultIntent.putExtra("lines", tmp.selectedFormula.getRank());
            showResultIntent.putExtra("formula", tmp.selectedFormula);
            showResultIntent.putExtra("mainnumbers", mainNumbers);
            showResultIntent.putExtra("plusnumbers", plusNumbers);
            showResultIntent.putExtra("result", selection);
            tmp.startActivity(showResultIntent);
            if (tmp.progressBar != null) {
                tmp.progressBar.setVisibility(View.GONE);
            }
        } else {
            // The screen is made touchable again and the progress bar hidden before the error
            // dialog appears.
            tmp.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            tmp.progressBar.setVisibility(View.GONE);
            MessageDialogFragment newFragment = MessageDialogFragment.newInstance("", tmp.getString(R.string.somethingwrong));
            newFragment.show(tmp.getSupportFragmentManager(), "dialog");
        }
    }
}
