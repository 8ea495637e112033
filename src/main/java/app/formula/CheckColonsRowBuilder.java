/*
 * Builds one titled results table for the check screen and appends it to the activity's linear
 * layout. invokeSuspend inflates the table, then registers the count TextView, arrow ImageView and
 * TableRow of each of 22 prize tiers in the activity's three shared maps, keyed by the tier's
 * label string. It then fills each tier's count from the activity's priceCounts, shows arrows for
 * tiers in the selected game, hides rows by switch and checking mode, and stripes the remaining
 * rows. The activity's maps, counts, checking flag and systemIndex must be ready before a run, and
 * each run points the 22 label keys at its own new views.
 */
package app.formula;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.rendanix.apps.android.pbs.CheckActivityKt;
import com.rendanix.apps.android.pbs.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body of arity two whose only work happens in invokeSuspend. The coroutine scope
 * argument plays no part, and each instance carries just the target activity and the table title.
 */
@DebugMetadata(c = "com.rendanix.apps.android.pbs.CheckActivityKt$CheckColons$4", f = "CheckActivityKt.kt", l = {}, m = "invokeSuspend")
public final class CheckColonsRowBuilder extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Heading text shown in the inflated table's title view; create and invoke pass it unchanged
    // to each new instance.
    public final String title;
    // Activity whose inflater, resources, preferences, view maps, counts and container this body
    // reads and writes on every run.
    public final CheckActivityKt activity;

    // Runs the body straight away on a new instance bound to the given completion. The first
    // argument is not used, and the same unit value passed to invokeSuspend is returned.
    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        CheckColonsRowBuilder builder = new CheckColonsRowBuilder(this.activity, this.title, completion);
        Unit unit = Unit.INSTANCE;
        builder.invokeSuspend(unit);
        return unit;
    }

    // The arity of 2 given to the base class matches the two parameters of invoke; the completion
    // is what the finished body reports to.
    public CheckColonsRowBuilder(CheckActivityKt checkActivityKt, String title, Continuation completion) {
        super(2, completion);
        this.activity = checkActivityKt;
        this.title = title;
    }

    // Returns a fresh instance carrying the same activity and title. The value argument is
    // ignored, so every run works from this.title.
    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new CheckColonsRowBuilder(this.activity, this.title, completion);
    }

    // Runs the whole body in one pass. Nothing in it suspends, so a single call inflates,
    // registers, fills, hides, stripes and attaches the table, then returns the unit value.
    // Because it changes views in the activity's layout, it must run on the main thread.
    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the value resumed into this body is a failed Result, so a failed start never
        // builds a table.
        ResultKt.throwOnFailure(result);
        CheckActivityKt checkActivityKt = this.activity;
        // Inflating against linearLayout with attachToRoot false gives the table layout parameters
        // suited to that container without adding it yet. It joins the screen only at the addView
        // below, after every row is set up.
        View inflate = checkActivityKt.getLayoutInflater().inflate(R.layout.activity_check_add_view, checkActivityKt.linearLayout, false);
        ((TextView) inflate.findViewById(R.id.title)).setTextColor(ContextCompat.getColor(checkActivityKt, R.color.colorPrimary));
        ((TextView) inflate.findViewById(R.id.title)).setText(title);
        // Each tier takes three puts under the same label string: its count TextView, its arrow
        // ImageView and its TableRow. HashMap.put replaces an existing entry, so keys already
        // filled by an earlier table now point at this table's views, and later lookups through
        // the maps reach only the newest table.
        HashMap<String, TextView> textMap71 = checkActivityKt.textViews;
        // Keys come from string resources, so they are the labels in the current locale. The same
        // text is the preference key read further down, and priceCounts must use it too for its
        // counts to land in these views.
        String textKey71 = checkActivityKt.getString(R.string.price71);
        textMap71.put(textKey71, (TextView) inflate.findViewById(R.id.pr71));
        HashMap<String, ImageView> arrowMap71 = checkActivityKt.imageViews;
        String arrowKey71 = checkActivityKt.getString(R.string.price71);
        arrowMap71.put(arrowKey71, (ImageView) inflate.findViewById(R.id.arrow71));
        HashMap<String, TableRow> rowMap71 = checkActivityKt.tableRows;
        String rowKey71 = checkActivityKt.getString(R.string.price71);
        rowMap71.put(rowKey71, (TableRow) inflate.findViewById(R.id.row71));
        HashMap<String, TextView> textMap70 = checkActivityKt.textViews;
        String textKey70 = checkActivityKt.getString(R.string.price70);
        textMap70.put(textKey70, (TextView) inflate.findViewById(R.id.pr70));
        HashMap<String, ImageView> arrowMap70 = checkActivityKt.imageViews;
        String arrowKey70 = checkActivityKt.getString(R.string.price70);
        arrowMap70.put(arrowKey70, (ImageView) inflate.findViewById(R.id.arrow70));
        HashMap<String, TableRow> rowMap70 = checkActivityKt.tableRows;
        String rowKey70 = checkActivityKt.getString(R.string.price70);
        rowMap70.put(rowKey70, (TableRow) inflate.findViewById(R.id.row70));
        HashMap<String, TextView> textMap61 = checkActivityKt.textViews;
        String textKey61 = checkActivityKt.getString(R.string.price61);
        textMap61.put(textKey61, (TextView) inflate.findViewById(R.id.pr61));
        HashMap<String, ImageView> arrowMap61 = checkActivityKt.imageViews;
        String arrowKey61 = checkActivityKt.getString(R.string.price61);
        arrowMap61.put(arrowKey61, (ImageView) inflate.findViewById(R.id.arrow61));
        HashMap<String, TableRow> rowMap61 = checkActivityKt.tableRows;
        String rowKey61 = checkActivityKt.getString(R.string.price61);
        rowMap61.put(rowKey61, (TableRow) inflate.findViewById(R.id.row61));
        HashMap<String, TextView> textMap60 = checkActivityKt.textViews;
        String textKey60 = checkActivityKt.getString(R.string.price60);
        textMap60.put(textKey60, (TextView) inflate.findViewById(R.id.pr60));
        HashMap<String, ImageView> arrowMap60 = checkActivityKt.imageViews;
        String arrowKey60 = checkActivityKt.getString(R.string.price60);
        arrowMap60.put(arrowKey60, (ImageView) inflate.findViewById(R.id.arrow60));
        HashMap<String, TableRow> rowMap60 = checkActivityKt.tableRows;
        String rowKey60 = checkActivityKt.getString(R.string.price60);
        rowMap60.put(rowKey60, (TableRow) inflate.findViewById(R.id.row60));
        // If two label resources ever resolved to the same text, the later put would overwrite the
        // earlier one, and only the later tier's views would be reachable under that key.
        HashMap<String, TextView> textMap52 = checkActivityKt.textViews;
        String textKey52 = checkActivityKt.getString(R.string.price52);
        textMap52.put(textKey52, (TextView) inflate.findViewById(R.id.pr52));
        HashMap<String, ImageView> arrowMap52 = checkActivityKt.imageViews;
        String arrowKey52 = checkActivityKt.getString(R.string.price52);
        arrowMap52.put(arrowKey52, (ImageView) inflate.findViewById(R.id.arrow52));
        HashMap<String, TableRow> rowMap52 = checkActivityKt.tableRows;
        String rowKey52 = checkActivityKt.getString(R.string.price52);
        rowMap52.put(rowKey52, (TableRow) inflate.findViewById(R.id.row52));
        HashMap<String, TextView> textMap51 = checkActivityKt.textViews;
        String textKey51 = checkActivityKt.getString(R.string.price51);
        textMap51.put(textKey51, (TextView) inflate.findViewById(R.id.pr51));
        HashMap<String, ImageView> arrowMap51 = checkActivityKt.imageViews;
        String arrowKey51 = checkActivityKt.getString(R.string.price51);
        arrowMap51.put(arrowKey51, (ImageView) inflate.findViewById(R.id.arrow51));
        HashMap<String, TableRow> rowMap51 = checkActivityKt.tableRows;
        String rowKey51 = checkActivityKt.getString(R.string.price51);
        rowMap51.put(rowKey51, (TableRow) inflate.findViewById(R.id.row51));
        HashMap<String, TextView> textMap50 = checkActivityKt.textViews;
        String textKey50 = checkActivityKt.getString(R.string.price50);
        textMap50.put(textKey50, (TextView) inflate.findViewById(R.id.pr50));
        HashMap<String, ImageView> arrowMap50 = checkActivityKt.imageViews;
        String arrowKey50 = checkActivityKt.getString(R.string.price50);
        arrowMap50.put(arrowKey50, (ImageView) inflate.findViewById(R.id.arrow50));
        HashMap<String, TableRow> rowMap50 = checkActivityKt.tableRows;
        String rowKey50 = checkActivityKt.getString(R.string.price50);
        rowMap50.put(rowKey50, (TableRow) inflate.findViewById(R.id.row50));
        HashMap<String, TextView> textMap42 = checkActivityKt.textViews;
        String textKey42 = checkActivityKt.getString(R.string.price42);
        textMap42.put(textKey42, (TextView) inflate.findViewById(R.id.pr42));
        HashMap<String, ImageView> arrowMap42 = checkActivityKt.imageViews;
        String arrowKey42 = checkActivityKt.getString(R.string.price42);
        arrowMap42.put(arrowKey42, (ImageView) inflate.findViewById(R.id.arrow42));
        HashMap<String, TableRow> rowMap42 = checkActivityKt.tableRows;
        String rowKey42 = checkActivityKt.getString(R.string.price42);
        rowMap42.put(rowKey42, (TableRow) inflate.findViewById(R.id.row42));
        HashMap<String, TextView> textMap41 = checkActivityKt.textViews;
        String textKey41 = checkActivityKt.getString(R.string.price41);
        textMap41.put(textKey41, (TextView) inflate.findViewById(R.id.pr41));
        HashMap<String, ImageView> arrowMap41 = checkActivityKt.imageViews;
        String arrowKey41 = checkActivityKt.getString(R.string.price41);
        arrowMap41.put(arrowKey41, (ImageView) inflate.findViewById(R.id.arrow41));
        HashMap<String, TableRow> rowMap41 = checkActivityKt.tableRows;
        String rowKey41 = checkActivityKt.getString(R.string.price41);
        rowMap41.put(rowKey41, (TableRow) inflate.findViewById(R.id.row41));
        HashMap<String, TextView> textMap40 = checkActivityKt.textViews;
        String textKey40 = checkActivityKt.getString(R.string.price40);
        textMap40.put(textKey40, (TextView) inflate.findViewById(R.id.pr40));
        HashMap<String, ImageView> arrowMap40 = checkActivityKt.imageViews;
        String arrowKey40 = checkActivityKt.getString(R.string.price40);
        arrowMap40.put(arrowKey40, (ImageView) inflate.findViewById(R.id.arrow40));
        HashMap<String, TableRow> rowMap40 = checkActivityKt.tableRows;
        String rowKey40 = checkActivityKt.getString(R.string.price40);
        rowMap40.put(rowKey40, (TableRow) inflate.findViewById(R.id.row40));
        // Registration order has no effect on the outcome, because the maps are keyed by label and
        // the loops below walk map entries, not this sequence.
        HashMap<String, TextView> textMap32 = checkActivityKt.textViews;
        String textKey32 = checkActivityKt.getString(R.string.price32);
        textMap32.put(textKey32, (TextView) inflate.findViewById(R.id.pr32));
        HashMap<String, ImageView> arrowMap32 = checkActivityKt.imageViews;
        String arrowKey32 = checkActivityKt.getString(R.string.price32);
        arrowMap32.put(arrowKey32, (ImageView) inflate.findViewById(R.id.arrow32));
        HashMap<String, TableRow> rowMap32 = checkActivityKt.tableRows;
        String rowKey32 = checkActivityKt.getString(R.string.price32);
        rowMap32.put(rowKey32, (TableRow) inflate.findViewById(R.id.row32));
        HashMap<String, TextView> textMap31 = checkActivityKt.textViews;
        String textKey31 = checkActivityKt.getString(R.string.price31);
        textMap31.put(textKey31, (TextView) inflate.findViewById(R.id.pr31));
        HashMap<String, ImageView> arrowMap31 = checkActivityKt.imageViews;
        String arrowKey31 = checkActivityKt.getString(R.string.price31);
        arrowMap31.put(arrowKey31, (ImageView) inflate.findViewById(R.id.arrow31));
        HashMap<String, TableRow> rowMap31 = checkActivityKt.tableRows;
        String rowKey31 = checkActivityKt.getString(R.string.price31);
        rowMap31.put(rowKey31, (TableRow) inflate.findViewById(R.id.row31));
        HashMap<String, TextView> textMap30 = checkActivityKt.textViews;
        String textKey30 = checkActivityKt.getString(R.string.price30);
        textMap30.put(textKey30, (TextView) inflate.findViewById(R.id.pr30));
        HashMap<String, ImageView> arrowMap30 = checkActivityKt.imageViews;
        String arrowKey30 = checkActivityKt.getString(R.string.price30);
        arrowMap30.put(arrowKey30, (ImageView) inflate.findViewById(R.id.arrow30));
        HashMap<String, TableRow> rowMap30 = checkActivityKt.tableRows;
        String rowKey30 = checkActivityKt.getString(R.string.price30);
        rowMap30.put(rowKey30, (TableRow) inflate.findViewById(R.id.row30));
        HashMap<String, TextView> textMap22 = checkActivityKt.textViews;
        String textKey22 = checkActivityKt.getString(R.string.price22);
        textMap22.put(textKey22, (TextView) inflate.findViewById(R.id.pr22));
        HashMap<String, ImageView> arrowMap22 = checkActivityKt.imageViews;
        String arrowKey22 = checkActivityKt.getString(R.string.price22);
        arrowMap22.put(arrowKey22, (ImageView) inflate.findViewById(R.id.arrow22));
        HashMap<String, TableRow> rowMap22 = checkActivityKt.tableRows;
        String rowKey22 = checkActivityKt.getString(R.string.price22);
        rowMap22.put(rowKey22, (TableRow) inflate.findViewById(R.id.row22));
        HashMap<String, TextView> textMap21 = checkActivityKt.textViews;
        String textKey21 = checkActivityKt.getString(R.string.price21);
        textMap21.put(textKey21, (TextView) inflate.findViewById(R.id.pr21));
        HashMap<String, ImageView> arrowMap21 = checkActivityKt.imageViews;
        String arrowKey21 = checkActivityKt.getString(R.string.price21);
        arrowMap21.put(arrowKey21, (ImageView) inflate.findViewById(R.id.arrow21));
        HashMap<String, TableRow> rowMap21 = checkActivityKt.tableRows;
        String rowKey21 = checkActivityKt.getString(R.string.price21);
        rowMap21.put(rowKey21, (TableRow) inflate.findViewById(R.id.row21));
        HashMap<String, TextView> textMap20 = checkActivityKt.textViews;
        String textKey20 = checkActivityKt.getString(R.string.price20);
        textMap20.put(textKey20, (TextView) inflate.findViewById(R.id.pr20));
        HashMap<String, ImageView> arrowMap20 = checkActivityKt.imageViews;
        String arrowKey20 = checkActivityKt.getString(R.string.price20);
        arrowMap20.put(arrowKey20, (ImageView) inflate.findViewById(R.id.arrow20));
        HashMap<String, TableRow> rowMap20 = checkActivityKt.tableRows;
        String rowKey20 = checkActivityKt.getString(R.string.price20);
        rowMap20.put(rowKey20, (TableRow) inflate.findViewById(R.id.row20));
        HashMap<String, TextView> textMap12 = checkActivityKt.textViews;
        String textKey12 = checkActivityKt.getString(R.string.price12);
        textMap12.put(textKey12, (TextView) inflate.findViewById(R.id.pr12));
        HashMap<String, ImageView> arrowMap12 = checkActivityKt.imageViews;
        String arrowKey12 = checkActivityKt.getString(R.string.price12);
        arrowMap12.put(arrowKey12, (ImageView) inflate.findViewById(R.id.arrow12));
        HashMap<String, TableRow> rowMap12 = checkActivityKt.tableRows;
        String rowKey12 = checkActivityKt.getString(R.string.price12);
        rowMap12.put(rowKey12, (TableRow) inflate.findViewById(R.id.row12));
        HashMap<String, TextView> textMap11 = checkActivityKt.textViews;
        String textKey11 = checkActivityKt.getString(R.string.price11);
        textMap11.put(textKey11, (TextView) inflate.findViewById(R.id.pr11));
        HashMap<String, ImageView> arrowMap11 = checkActivityKt.imageViews;
        String arrowKey11 = checkActivityKt.getString(R.string.price11);
        arrowMap11.put(arrowKey11, (ImageView) inflate.findViewById(R.id.arrow11));
        HashMap<String, TableRow> rowMap11 = checkActivityKt.tableRows;
        String rowKey11 = checkActivityKt.getString(R.string.price11);
        rowMap11.put(rowKey11, (TableRow) inflate.findViewById(R.id.row11));
        HashMap<String, TextView> textMap10 = checkActivityKt.textViews;
        String textKey10 = checkActivityKt.getString(R.string.price10);
        textMap10.put(textKey10, (TextView) inflate.findViewById(R.id.pr10));
        HashMap<String, ImageView> arrowMap10 = checkActivityKt.imageViews;
        String arrowKey10 = checkActivityKt.getString(R.string.price10);
        arrowMap10.put(arrowKey10, (ImageView) inflate.findViewById(R.id.arrow10));
        HashMap<String, TableRow> rowMap10 = checkActivityKt.tableRows;
        String rowKey10 = checkActivityKt.getString(R.string.price10);
        rowMap10.put(rowKey10, (TableRow) inflate.findViewById(R.id.row10));
        HashMap<String, TextView> textMap02 = checkActivityKt.textViews;
        String textKey02 = checkActivityKt.getString(R.string.price02);
        textMap02.put(textKey02, (TextView) inflate.findViewById(R.id.pr02));
        HashMap<String, ImageView> arrowMap02 = checkActivityKt.imageViews;
        String arrowKey02 = checkActivityKt.getString(R.string.price02);
        arrowMap02.put(arrowKey02, (ImageView) inflate.findViewById(R.id.arrow02));
        HashMap<String, TableRow> rowMap02 = checkActivityKt.tableRows;
        String rowKey02 = checkActivityKt.getString(R.string.price02);
        rowMap02.put(rowKey02, (TableRow) inflate.findViewById(R.id.row02));
        HashMap<String, TextView> textMap01 = checkActivityKt.textViews;
        String textKey01 = checkActivityKt.getString(R.string.price01);
        textMap01.put(textKey01, (TextView) inflate.findViewById(R.id.pr01));
        HashMap<String, ImageView> arrowMap01 = checkActivityKt.imageViews;
        String arrowKey01 = checkActivityKt.getString(R.string.price01);
        arrowMap01.put(arrowKey01, (ImageView) inflate.findViewById(R.id.arrow01));
        HashMap<String, TableRow> rowMap01 = checkActivityKt.tableRows;
        String rowKey01 = checkActivityKt.getString(R.string.price01);
        rowMap01.put(rowKey01, (TableRow) inflate.findViewById(R.id.row01));
        // This group completes the 22 tiers registered here. Any other keys already in the maps
        // keep pointing at views outside this table.
        HashMap<String, TextView> textMap00 = checkActivityKt.textViews;
        String textKey00 = checkActivityKt.getString(R.string.price00);
        textMap00.put(textKey00, (TextView) inflate.findViewById(R.id.pr00));
        HashMap<String, ImageView> arrowMap00 = checkActivityKt.imageViews;
        String arrowKey00 = checkActivityKt.getString(R.string.price00);
        arrowMap00.put(arrowKey00, (ImageView) inflate.findViewById(R.id.arrow00));
        HashMap<String, TableRow> rowMap00 = checkActivityKt.tableRows;
        String rowKey00 = checkActivityKt.getString(R.string.price00);
        rowMap00.put(rowKey00, (TableRow) inflate.findViewById(R.id.row00));
        // Every registered row is made visible first. Rows are only hidden
        // again in the next loop, so a key without a priceCounts entry keeps its row shown and its
        // text untouched here.
        for (Map.Entry<String, TextView> entry : checkActivityKt.textViews.entrySet()) {
            // Keys come from textViews, so a row registered only in tableRows is not made visible
            // by this loop.
            String key = entry.getKey();
            // Skips labels that have a TextView but no registered TableRow.
            if (checkActivityKt.tableRows.get(key) != null) {
                TableRow tableRow = checkActivityKt.tableRows.get(key);
                tableRow.setVisibility(View.VISIBLE);
            }
        }
        // Each priceCounts key must already be in textViews, because the lookup below is used
        // without a null check.
        for (Map.Entry<String, Integer> entry : checkActivityKt.priceCounts.entrySet()) {
            String key = entry.getKey();
            // Unboxing requires a non-null value for every key in priceCounts.
            int count = entry.getValue();
            TextView textView = checkActivityKt.textViews.get(key);
            // The count is written as plain decimal text; for example, 12 becomes "12".
            textView.setText(String.valueOf(count));
            // Only positive counts can reveal an arrow. This code never hides one, so for zero or
            // negative counts the arrow keeps its state from the layout.
            if (count > 0) {
                // Show the arrow when this prize is one of the prizes of the selected game
                String prizes = checkActivityKt.getResources().getStringArray(R.array.allPrizesFor)[checkActivityKt.systemIndex];
                // systemIndex picks one entry of the allPrizesFor array and must lie within its
                // bounds. The label loses all whitespace before a plain substring test, so a label
                // "3 + 1" is searched as "3+1", which would also be found inside a longer entry
                // such as "13+1".
                Pattern pattern = Pattern.compile("\\s+");
                String compactKey = pattern.matcher(key).replaceAll("");
                if (prizes.contains(compactKey)) {
                    // imageViews must hold the same key, since the lookup result is used directly.
                    ImageView imageView = checkActivityKt.imageViews.get(key);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
            // Rows are hidden when their tier's switch (keyed by its label) is
            // off, or while checking (show_matched) for a count of exactly zero. This must run
            // before the striping below, which skips rows that are not visible.
            if ((checkActivityKt.checking && count == 0 || !PreferenceManager.getDefaultSharedPreferences(checkActivityKt).getBoolean(key, true)) && checkActivityKt.tableRows.get(key) != null) {
                // The condition groups as (checking and count zero) or switch off, and then also
                // requires a row. With checking false and a count of 0, a row stays visible unless
                // its switch is off. A missing preference reads as true, so tiers count as
                // switched on by default.
                TableRow tableRow = checkActivityKt.tableRows.get(key);
                tableRow.setVisibility(View.GONE);
            }
        }
        // Alternate the background colour of the visible rows, skipping the header row
        int rowColor = R.color.white;
        // rowColor starts as white and flips before each paint, so the first visible row gets
        // light gray. For example, a header plus rows A, B (gone), C and D gives A light gray, C
        // white and D light gray: gone rows don't break the alternation.
        TableLayout tableLayout = (TableLayout) inflate.findViewById(R.id.table);
        // childCount includes the header at index 0, so data rows sit at indices 1 to childCount -
        // 1; a table with no children skips the loop.
        int childCount = tableLayout.getChildCount();
        if (1 <= childCount) {
            // The loop runs row up to childCount itself. That last index is past the end, where
            // ViewGroup.getChildAt returns null, so the null check lets it pass without painting.
            int row = 1;
            while (true) {
                View childAt = tableLayout.getChildAt(row);
                if (childAt != null && childAt.getVisibility() == View.VISIBLE) {
                    // rowColor only ever holds white or light gray, so exactly one branch flips it
                    // on each visible row.
                    if (rowColor == R.color.lightgray) {
                        rowColor = R.color.white;
                    } else if (rowColor == R.color.white) {
                        rowColor = R.color.lightgray;
                    }
                    // getColor turns the resource id into the colour value that setBackgroundColor
                    // expects; passing the id itself would paint the wrong colour.
                    childAt.setBackgroundColor(ContextCompat.getColor(checkActivityKt, rowColor));
                }
                // The exit test comes after the body, so index childCount is visited once before
                // the loop ends.
                if (row == childCount) {
                    break;
                }
                row++;
            }
        }
        // Appending at the end places each new table below those added by earlier runs, in run
        // order.
        LinearLayout linearLayout = checkActivityKt.linearLayout;
        linearLayout.addView(inflate);
        // Returning the unit value completes the coroutine with no result of its own.
        return Unit.INSTANCE;
    }
}
