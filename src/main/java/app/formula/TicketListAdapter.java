/*
 * Shows saved tickets as list rows and reacts to taps in one of two modes fixed at construction.
 * getView fills each row from its TicketFile, building a summary label from the picked and match
 * fields, then colours the row by the ticket's selected flag. In mode 0 a tap opens
 * ShowPlayActivity for that ticket's file; in mode 1 a tap toggles selected and calls
 * notifyDataSetChanged, which re-runs getView so the colours follow the flag. Selection lives on
 * the TicketFile objects, so the list's holder can read it.
 */
package app.formula;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rendanix.apps.android.pbs.R;
import com.rendanix.apps.android.pbs.ShowPlayActivity;

import java.util.ArrayList;
import java.util.List;

public class TicketListAdapter extends ArrayAdapter {

    public Context context;
    /**
     * The same list passed to the ArrayAdapter constructor; getCount and getItem read it directly.
     */
    public ArrayList<TicketFile> tickets;
    public List<Boolean> checked;
    /**
     * 0 opens the tapped ticket, 1 toggles its selection, any other value ignores taps.
     */
    public int mode;

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Rows are recycled, so every text and colour is set on each bind, or a reused row would
        // keep another ticket's look.
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.tickets_list_row, parent, false);
        }
        final TextView label = rowView.findViewById(R.id.listitemtext);
        final TextView date = rowView.findViewById(R.id.date);
        final TextView line = rowView.findViewById(R.id.lines);
        final TextView match = rowView.findViewById(R.id.match);
        final TextView percent = rowView.findViewById(R.id.warpercent);
        final TextView lineNum = rowView.findViewById(R.id.linesnumber);
        final TextView wRanty = rowView.findViewById(R.id.warantyString);
        final ConstraintLayout ticketLayout = rowView.findViewById(R.id.itemLayout);

        TicketFile currentTicket = tickets.get(position);
        // Expects picked in "a+b" form and shows it as "a + b"; a value without "+" throws an
        // index error here.
        String picked = currentTicket.picked.split("\\+")[0] + " + " + currentTicket.picked.split("\\+")[1];
        String foundMain = "";
        if (currentTicket.bonusPart.contains("+")) {
            // parseInt drops leading zeros, so a match part "05" shows as 5; a "+" in the bonus
            // part appends " + 1".
            foundMain = Integer.parseInt(currentTicket.matchPart.split("\\+")[0]) + " + 1";
        } else {
            foundMain = "" + Integer.parseInt(currentTicket.matchPart.split("\\+")[0]);
        }
        String lab = currentTicket.context.getResources().getString(R.string.picked) + ": " + picked;
        lab = lab + "   " + currentTicket.context.getResources().getString(R.string.match) + ": " + foundMain;

        // A match of 0 with no bonus replaces the whole label with the randomly-generated text.
        if (foundMain.equals("0")) {
            lab = currentTicket.context.getResources().getString(R.string.randomly_generated);
        }

        label.setText(lab);
        date.setText(tickets.get(position).formatDate());
        percent.setText(tickets.get(position).probabilityText());
        lineNum.setText(tickets.get(position).lineNumber);
        line.setText(context.getString(R.string.lines));
        match.setText(tickets.get(position).formatBonus());
        // The warranty text shows only when there is a bonus to display; INVISIBLE keeps its space
        // in the layout.
        wRanty.setVisibility(tickets.get(position).formatBonus().equals("") ? View.INVISIBLE : View.VISIBLE);

        ticketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case 0: // Ziskaj uloziste
                        Intent intent = new Intent(context, ShowPlayActivity.class);
                        Bundle basket = new Bundle();
                        basket.putString("FileName", tickets.get(position).fileName);
                        intent.putExtras(basket);
                        // Starting an activity from a non-Activity context requires this flag, and
                        // context may be one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    case 1: // Oznac uloziste
                        if (tickets.get(position).selected) {
                            ticketLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                            label.setTextColor(Color.WHITE);
                            date.setTextColor(Color.WHITE);
                            line.setTextColor(Color.WHITE);
                            lineNum.setTextColor(Color.WHITE);
                            percent.setTextColor(Color.WHITE);
                            wRanty.setTextColor(Color.WHITE);
                            match.setTextColor(Color.WHITE);
                        } else {
                            ticketLayout.setBackgroundColor(context.getResources().getColor(R.color.colorBackground));
                            label.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
                            date.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
                            line.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
                            lineNum.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
                            percent.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
                            wRanty.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
                            match.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
                        }
                        // Flipping the flag and notifying the adapter makes getView recolour the
                        // row from the new state.
                        tickets.get(position).selected = !tickets.get(position).selected;
                        TicketListAdapter.this.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });

        // Selected rows get the accent background with white text.
        if (tickets.get(position).selected) {
            ticketLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            label.setTextColor(Color.WHITE);
            date.setTextColor(Color.WHITE);
            line.setTextColor(Color.WHITE);
            lineNum.setTextColor(Color.WHITE);
            percent.setTextColor(Color.WHITE);
            wRanty.setTextColor(Color.WHITE);
            match.setTextColor(Color.WHITE);
        } else {
            // Unselected rows get the theme's selectableItemBackground for touch feedback;
            // setBackgroundResource replaces the plain colour set just before it.
            int attr = android.R.attr.selectableItemBackground;
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(attr, outValue, true);
            ticketLayout.setBackgroundColor(context.getResources().getColor(R.color.colorBackground));
            ticketLayout.setBackgroundResource(outValue.resourceId);
            label.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
            date.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
            line.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
            lineNum.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
            percent.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
            wRanty.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
            match.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
        }

        return rowView;
    }

    public TicketListAdapter(Context ctx, ArrayList<TicketFile> o, int m) {
        super(ctx, R.layout.tickets_list_row, o);
        context = ctx;
        tickets = o;
        mode = m;
        checked = new ArrayList<>();
        for (int j=0; j<o.size(); j++) {
            checked.add(false);
        }
    }
}
