/*
 * Renders each Formula as a shaded list row showing pick and match halves and the 50, 90 and 100
 * counts. Tapping an active count cell marks the window untouchable and starts Numbers with the
 * formula, a file name built from the matching getFileName method plus an extension, the percent
 * and the line count. Tapping the packed area instead opens DialogMessage with all three counts.
 * The extension is chosen once, in the constructor, from the "systemindex" preference.
 */
package app.formula;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.rendanix.apps.android.pbs.DialogMessage;
import com.rendanix.apps.android.pbs.Numbers;
import com.rendanix.apps.android.pbs.R;

import java.util.ArrayList;

public class FormulaAdapter extends ArrayAdapter<Formula> {
    public final Context context;
    public final Activity activity;
    public final int hideFirstCell;
    public final String fileExtension;

    public FormulaAdapter(Context context, int textViewResourceId, ArrayList<Formula> objects, Activity act) {
        super(context, textViewResourceId, objects);
        this.context = context;
        // The resource id argument doubles as a flag: getView inflates its own row layout and
        // hides the pick-left cell when this equals 1.
        this.hideFirstCell = textViewResourceId;
        this.activity = act;

        // Read once, so a later change to the "systemindex" preference does not affect this
        // adapter instance.
        fileExtension = getFileExtension();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep earlier text and listeners, so every cell is set again on each call.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.formula_adapter_row, parent, false);
        }

        // Even positions get light gray and odd ones white, giving alternating row shading.
        if (position % 2 == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.lightlihgtgray));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }

        final Formula formula = getItem(position);

        LinearLayout packed_layout = (LinearLayout) view.findViewById(R.id.packed);
        TextView cell_0_pick_left = (TextView) view.findViewById(R.id.cell_0);
        TextView cell_1_pick_right = (TextView) view.findViewById(R.id.cell_1);
        TextView cell_0p_match_left = (TextView) view.findViewById(R.id.cell_0p);
        TextView cell_1p_match_right = (TextView) view.findViewById(R.id.cell_1p);
        TextView cell_2_50 = (TextView) view.findViewById(R.id.cell_2);
        TextView cell_3_90 = (TextView) view.findViewById(R.id.cell_3);
        TextView cell_4_100 = (TextView) view.findViewById(R.id.cell_4);

        cell_0_pick_left.setText(String.valueOf(formula.getPickLeft()));
        cell_1_pick_right.setText(String.valueOf(formula.getPickRight()));

        // Parsing strips leading zeros, so a match left of "03" shows as "3"; a non-numeric value
        // throws NumberFormatException.
        cell_0p_match_left.setText(String.valueOf(Integer.parseInt(formula.getMatchLeft())));
        cell_1p_match_right.setText(String.valueOf(formula.getMatchRight()));

        // The 50% cell is active only if count50 is nonzero and differs from count90: counts 12,
        // 12 and 20 show "-" here.
        if (Integer.parseInt(formula.getCount50()) != 0 && Integer.parseInt(formula.getCount50()) != Integer.parseInt(formula.getCount90())) {
            cell_2_50.setText(String.valueOf(formula.getCount50()));
            cell_2_50.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Blocks further touches on this window while Numbers starts; this adapter
                    // never clears the flag.
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    Intent abtAct = new Intent(context, Numbers.class);
                    abtAct.putExtra("formula", formula);
                    // For pick "5+1", match "3+1", suffix "ab" and system index 1 the file is
                    // "5+1_3+1_ab_50.2pb".
                    abtAct.putExtra("file", formula.getFileName50() + fileExtension);
                    abtAct.putExtra("percent", "50");
                    abtAct.putExtra("lines", formula.getCount50());
                    // Needed because startActivity is called on a Context that need not be an
                    // Activity.
                    abtAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(abtAct);
                }
            });

        } else {
            cell_2_50.setText("-");
            cell_2_50.setClickable(false);
        }

        // Same rule as the 50% cell, one step up: active only if count90 is nonzero and differs
        // from count100.
        if (Integer.parseInt(formula.getCount90()) != 0 && Integer.parseInt(formula.getCount90()) != Integer.parseInt(formula.getCount100())) {
            cell_3_90.setText(String.valueOf(formula.getCount90()));
            cell_3_90.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Intent abtAct = new Intent(context, Numbers.class);
                    abtAct.putExtra("formula", formula);
                    abtAct.putExtra("file", formula.getFileName90() + fileExtension);
                    abtAct.putExtra("percent", "90");
                    abtAct.putExtra("lines", formula.getCount90());
                    abtAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(abtAct);
                }
            });
        } else {
            cell_3_90.setText("-");
            cell_3_90.setClickable(false);
        }

        // Unlike the other two counts, the 100% cell is always shown and clickable, even when the
        // count is 0.
        cell_4_100.setText(String.valueOf(formula.getCount100()));
        cell_4_100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Intent abtAct = new Intent(context, Numbers.class);
                abtAct.putExtra("formula", formula);
                abtAct.putExtra("file", formula.getFileName100() + fileExtension);
                abtAct.putExtra("percent", "100");
                abtAct.putExtra("lines", formula.getCount100());
                abtAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(abtAct);
            }
        });

        packed_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPackedInfoDialog(formula);
            }
        });

        // hideFirstCell is fixed per adapter, so recycled rows never need the cell made visible
        // again.
        if (hideFirstCell == 1) {
            cell_0_pick_left.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Title is two lines: the localized prompt, then the pick label and the match label; the
     * counts, formula and extension go along as separate extras.
     */
    private void showPackedInfoDialog(Formula formula){

        Intent abtAct2 = new Intent(context, DialogMessage.class);
        String lottery = context.getResources().getString(R.string.choose_your_probability);

        String lottery2 = context.getResources().getString(R.string.pick) + ": "+formula.getPickLeft()+ " + " + formula.getPickRight() + " " + context.getResources().getString(R.string.match) + ": "+formula.getMatchLabel();

        lottery=lottery+"\n"+lottery2;

        abtAct2.putExtra("percent50", formula.getCount50());
        abtAct2.putExtra("percent90", formula.getCount90());
        abtAct2.putExtra("percent100", formula.getCount100());
        abtAct2.putExtra("title", lottery);

        abtAct2.putExtra("formula",formula);
        abtAct2.putExtra("fileext", fileExtension);

        abtAct2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(abtAct2);
    }

    private String getFileExtension() {
        String fileExtension;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int systemIndex = prefs.getInt("systemindex",-1);

        // System index 1 or 2 gives ".2pb", 7 gives ".7pb", and every other value, including the
        // missing-key default -1, gives ".1pb".
        switch (systemIndex) {
            case 1:
            case 2:
                fileExtension = ".2pb";
                break;
            case 7:
                fileExtension = ".7pb";
                break;
            default:
                fileExtension = ".1pb";
                break;
        }
        return fileExtension;
    }
}
