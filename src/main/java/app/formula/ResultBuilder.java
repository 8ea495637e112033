/*
 * Runs on the UI thread after FileLoadTask and turns the downloaded formula template into number
 * lines. The template must have the expected length. Its lowercase letters are replaced by the
 * user's main numbers and its uppercase letters by plus numbers, by position after shuffling. In
 * "+0" formulas, each "A" is an open plus slot. The filled text is cut into fixed-width lines,
 * each part sorted, and ResultActivity starts with the picks and lines. A wrong length shows an
 * error dialog instead.
 */
package app.formula;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;

import com.rendanix.apps.android.pbs.Numbers;
import com.rendanix.apps.android.pbs.R;
import com.rendanix.apps.android.pbs.ResultActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public final class ResultBuilder implements Runnable {
    public final Numbers numbers;

    public ResultBuilder(final Numbers n) {
        numbers = n;
    }
    @Override
    public final void run() {
        // Template characters per line: 6 by default, 7 for systemIndex 1 or 2, and 8 for 7. Ten
        // lines of a 6-character system need exactly 60 characters.
        int digits = (numbers.systemIndex == 7 ) ? 8 : (numbers.systemIndex == 1
                || numbers.systemIndex == 2) ? 7 : 6;
        // Any length other than digits × lines leads to the error dialog.
        if (numbers.formulaFileText.length() == digits * Integer.parseInt(numbers.lines)) {

            // Pads single-digit numbers, so "7" becomes "07" and every number fills two characters
            // when lines are split later.
            for (int i = 0; i < numbers.selectedMain.size(); i++) {
                if (numbers.selectedMain.get(i).length() == 1) {
                    numbers.selectedMain.set(i, "0" + numbers.selectedMain.get(i));
                }
            }
            String tag;
            // With no plus numbers chosen, maxPlus of them are drawn at random from the plus views
            // and checked, using GenerateClickListener's tag scheme.
            if (numbers.selectedPlus.size() == 0) {
                numbers.pendingPlus.clear();
                for (int i = 1; i <= numbers.plusPoolSize; i++) {
                    tag = "p" + ((numbers.systemIndex != 0) ? i : i - 1);
                    final CheckedTextView check = (CheckedTextView) numbers.plusTable.findViewWithTag(tag);
                    if (check == null) continue;
                    tag = (numbers.systemIndex != 0) ? i + "" : (i - 1) + "";
                    numbers.pendingPlus.add(tag);
                }
                while (numbers.selectedPlus.size() < numbers.maxPlus) {

                    int index = new Random().nextInt(numbers.pendingPlus.size());

                    tag = numbers.pendingPlus.get(index);
                    final CheckedTextView check = (CheckedTextView) numbers.plusTable.findViewWithTag("p" + Integer.parseInt(tag));
                    if (check == null) continue;
                    check.setChecked(true);
                    numbers.pendingPlus.remove(index);
                    numbers.selectedPlus.add(tag);
                }
            }
            for (int i = 0; i < numbers.selectedPlus.size(); i++) {
                if (numbers.selectedPlus.get(i).length() == 1) {
                    numbers.selectedPlus.set(i, "0" + numbers.selectedPlus.get(i));
                }
            }

            // Shuffling changes which picked number each letter receives, so the mapping differs
            // between runs.
            Collections.shuffle(numbers.selectedMain);
            Collections.shuffle(numbers.selectedPlus);
            if (numbers.formulaText.contains("+0")) {
                int pos = 0;
                int x = 0;
                // spareList repeats the plus numbers cyclically to lines × 2 entries. Plus [03,
                // 08, 11] with 2 lines gives 03 08 11 03. Systems 1 and 2 take two entries per
                // slot.
                ArrayList<String> spareList = new ArrayList<>();
                for (int i = 0; i < Integer.parseInt(numbers.lines) * 2; i++) {
                    spareList.add(numbers.selectedPlus.get(x));
                    x = (x + 1) % numbers.selectedPlus.size();
                }
                String plusSlot = "A";
                int index = new StringBuilder(numbers.formulaFileText).indexOf(plusSlot);

                while (index >= 0) {
                    if (numbers.systemIndex == 1 || numbers.systemIndex == 2) {
                        // For systems 1 and 2, a slot covers the "A" and the character after it,
                        // and gets two numbers, four digits in all.
                        numbers.formulaFileText = numbers.formulaFileText.substring (0, index) + spareList.get(pos)
                                + spareList.get(pos + 1 ) +
                                numbers.formulaFileText.substring((index + 2));
                        pos += 2;
                        index += plusSlot.length();
                    } else {
                        // Other systems put one plus number per "A", wrapping pos to 0 after the
                        // last one.
                        numbers.formulaFileText = numbers.formulaFileText.substring(0, index) + numbers
                                .selectedPlus.get(pos) +
                                numbers.formulaFileText.substring((index +
                                        plusSlot.length()));
                        index += plusSlot.length();
                        pos++;
                        if (pos == numbers.selectedPlus.size())
                            pos = 0;
                    }
                    // The search resumes past the inserted digits, which contain no "A".
                    index = numbers.formulaFileText.indexOf(plusSlot, index);
                }
            } else {
                // Outside "+0", the i-th character of upperAlphabet becomes the i-th plus number.
                for (int i = 0; i < numbers.selectedPlus.size(); i++) {
                    numbers.formulaFileText = numbers.formulaFileText.replaceAll(("" + numbers.upperAlphabet
                            .charAt(i)), numbers.selectedPlus.get(i));
                }
            }
            // Each letter is used as a regex, and a single letter matches only itself. The i-th
            // character of lowerAlphabet becomes the i-th main number.
            for (int i = 0; i < numbers.selectedMain.size(); i++) {
                numbers.formulaFileText = numbers.formulaFileText.replaceAll(("" + numbers.lowerAlphabet
                        .charAt(i)), numbers.selectedMain.get(i));
            }
            for (int i = 0; i < numbers.selectedPlus.size(); i++) {
                numbers.formulaFileText = numbers.formulaFileText.replaceAll(("" + numbers.upperAlphabet
                        .charAt(i)), numbers.selectedPlus.get(i));
            }
            String[] subTextArray;
            String aux;
            numbers.extraNumbers = new ArrayList<>();
            // bSize is the filled line length, and bSize2nd is where its second part starts: 14/10
            // for systems 1 and 2, 16/14 for 7, else 12/10. A 12-character line "051223074109"
            // splits into "0512230741" and "09".
            int bSize = (numbers.systemIndex == 1 || numbers.systemIndex == 2) ? 14 : (numbers
                    .systemIndex == 7) ? 16 : 12;
            int bSize2nd = (numbers.systemIndex == 1 || numbers.systemIndex == 2) ? 10 :
                    (numbers.systemIndex == 7) ? 14 : 10;
            for (int i = 0; i < numbers.formulaFileText.length() / bSize; i++) {
                subTextArray = new String[2];
                subTextArray[0] = numbers.formulaFileText.substring(i * bSize, ((i * bSize) +
                        bSize2nd));
                subTextArray[1] = numbers.formulaFileText.substring(((i * bSize) + bSize2nd), ((i *
                        bSize) + bSize));
                // Inserts a space after every two characters except the last pair, so "0512230741"
                // becomes "05 12 23 07 41".
                subTextArray[0] = subTextArray[0].replaceAll("..(?!$)", "$0 ");
                subTextArray[1] = subTextArray[1].replaceAll("..(?!$)", "$0 ");
                aux = "";
                String[] auxiliar1 = subTextArray[0].split(" ");
                String[] auxiliar2 = subTextArray[1].split(" ");
                // String sorting matches numeric order only because every number has two digits;
                // "07" sorts before "12".
                Arrays.sort(auxiliar1);
                Arrays.sort(auxiliar2);
                // Each line is the sorted first part, then the sorted second part, space-separated
                // with a trailing space, such as "05 07 12 23 41 09 ".
                for (String s : auxiliar1) {
                    aux += s + " ";
                }
                for (String s : auxiliar2) {
                    aux += s + " ";
                }
                numbers.extraNumbers.add(aux);
            }

            final Intent intent = new Intent(numbers, ResultActivity.class);

            // Padded picks sort into numeric order for display.
            Collections.sort(numbers.selectedMain);
            Collections.sort(numbers.selectedPlus);

            String[] mainNums = numbers.selectedMain.toArray(new String[0]);
            String[] plusNums = numbers.selectedPlus.toArray(new String[0]);
            String[] resultNums = numbers.extraNumbers.toArray(new String[0]);
            intent.putExtra("file", numbers.file);
            intent.putExtra("percent", numbers.percent);
            intent.putExtra("lines", numbers.lines);
            intent.putExtra("formula", numbers.formula);
            intent.putExtra("mainnumbers", mainNums);
            intent.putExtra("plusnumbers", plusNums);
            intent.putExtra("result", resultNums);
            numbers.startActivity(intent);

            // The progress bar is hidden only on success; the error branch leaves it as it is.
            if (numbers.progressBar != null) numbers.progressBar.setVisibility(View.GONE);
        }else
        {
            final MessageDialogFragment dialogFragment = MessageDialogFragment
                    .newInstance("", numbers.getString(R.string.somethingwrong));
            dialogFragment.show(numbers.getSupportFragmentManager(), "dialog");
        }
    }
}
