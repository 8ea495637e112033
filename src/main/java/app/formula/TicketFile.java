/*
 * Describes one saved ticket by parsing its file name and formats those fields for display. The
 * name is split on "_" into time in milliseconds, picked, match part, bonus part, percent and line
 * count, e.g. "T_P_M_B_90_10.txt" gives percent "90" and lineNumber "10".
 */
package app.formula;

import android.content.Context;

import com.rendanix.apps.android.pbs.R;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;

public class TicketFile implements Serializable {
    public final String timeMillis;
    public final String picked;
    public final String matchPart;
    public final String bonusPart;
    public final String percent;
    public final String lineNumber;
    public final String fileName;
    public boolean selected;
    public final File file;
    public final Context context;

    public TicketFile(Context c, String f, boolean s) {
        file = new File(f);
        String tmp = file.getName();
        // file name fields are separated by '_'
        String[] fields = tmp.split("_");
        timeMillis = fields[0];
        picked = fields[1];
        matchPart = fields[2];
        bonusPart = fields[3];
        // probabilityText recognises "100", so the two-character field "00" is translated here.
        percent = (fields[4].equals("00") ? "100" : fields[4]);
        lineNumber = fields[5].replace(".txt", "");
        fileName = tmp;
        selected = s;
        context = c;
    }

    public String formatDate() {
        String result = "";
        Calendar cal = Calendar.getInstance();
        // Uses the device's default time zone; output is zero-padded day.month.year hour:minute.
        cal.setTimeInMillis(Long.parseLong(timeMillis));

        result += "" + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)) + "." +
                String.format("%02d", cal.get(Calendar.MONTH) + 1) + "." +
                cal.get(Calendar.YEAR) + " " +
                String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" +
                String.format("%02d", cal.get(Calendar.MINUTE));

        return result;
    }

    public String probabilityText() {
        String result = "";
        if (percent.equals("50") || percent.equals("90") || percent.equals("100")) {
            String str1 = context.getResources().getString(R.string.probwithpercent);
            // Any other percent value gives an empty string.
            result = String.format(str1, percent);
        }
        return result;
    }

    public String formatBonus() {
        String result;
        if (!bonusPart.equals("0")) {
            // A space goes after every character but the last, e.g. "123" becomes "1 2 3"; "0"
            // means no bonus and yields an empty string.
            result = bonusPart.replaceAll(".(?=.)", "$0 ");
        } else {
            result = "";
        }
        return result;
    }
}
