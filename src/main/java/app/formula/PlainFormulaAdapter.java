/*
 * Renders each Formula as a shaded list row without click handling. It shows pick and match
 * halves, the third underscore field of raw spaced out character by character, the value from
 * getPercent and the rank. Because it re-reads raw, every item must come from the String
 * constructor.
 */
package app.formula;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rendanix.apps.android.pbs.R;

import java.util.ArrayList;

public class PlainFormulaAdapter extends ArrayAdapter<Formula> {
    public Context context;
    public int hideFirstCell;

    public PlainFormulaAdapter(Context context, int textViewResourceId, ArrayList<Formula> objects) {

        super(context, textViewResourceId, objects);
        this.context = context;
        // The resource id argument doubles as a flag; 1 hides the pick-left cell.
        this.hideFirstCell = textViewResourceId;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.formula_adapter2_row, parent, false);
        }

        if (position % 2 == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.lightlihgtgray));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }

        Formula formula = getItem(position);

        TextView cell_pick_left = (TextView) view.findViewById(R.id.cell_0);
        TextView cell_pick_left_pad = (TextView) view.findViewById(R.id.cell_0p);
        TextView cell_pick_right = (TextView) view.findViewById(R.id.cell_1);
        TextView cell_pick_right_pad = (TextView) view.findViewById(R.id.cell_1p);
        TextView cell_percents = (TextView) view.findViewById(R.id.cell_2);
        TextView cell_huundreds = (TextView) view.findViewById(R.id.cell_3);
        TextView cell_rank = (TextView) view.findViewById(R.id.cell_4);


        cell_pick_left.setText(formula.getPickLeft());
        // Despite its name, this cell shows the match left half, parsed to drop leading zeros.
        cell_pick_left_pad.setText(String.valueOf(Integer.parseInt(formula.getMatchLeft())));


        cell_pick_right.setText(formula.getPickRight());
        cell_pick_right_pad.setText(String.valueOf(formula.getMatchRight()));


        String percents = formula.raw.split("_")[2];

        // The lookahead matches each character that has another after it and appends a space, so
        // "123" becomes "1 2 3".
        String outp = percents.replaceAll(".(?=.)", "$0 ");

        cell_percents.setText(outp);
        cell_huundreds.setText(formula.getPercent());
        cell_rank.setText(String.valueOf(formula.getRank()));

        if (hideFirstCell == 1) {
            cell_pick_left.setVisibility(View.GONE);
        }
        return view;
    }
}
