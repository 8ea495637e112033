/*
 * Holds one parsed formula line: pick and match strings of the form left+right, a suffix, and
 * three counts, with the source line kept in raw. The String constructor splits raw on underscores
 * and spaces; getRank and getPercent re-read raw, so they need an instance built from a String
 * rather than from a Parcel, which carries only the other six fields. The nested comparators order
 * lists by suffix, count100, rank, percent, padded pick/match halves or match, each in ascending
 * and descending form. Getters format halves for display and build file names ending in _00, _50
 * or _90.
 */
package app.formula;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

@SuppressWarnings({"rawtypes", "unused"})
public class Formula implements Comparable, Parcelable {
    public int count50;
    public String match;
    public int count90;
    public String pick;
    public int count100;
    public String suffix;
    public String raw;

    // Plain lexicographic String order on suffix, reversed by comparing the second argument to the
    // first.
    public static class BySuffixDesc implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Formula formula1 = (Formula) o1;
            Formula formula2 = (Formula) o2;
            return formula2.suffix.compareTo(formula1.suffix);
        }
    }

    public static class BySuffix implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Formula formula1 = (Formula) o1;
            Formula formula2 = (Formula) o2;

            return formula1.suffix.compareTo(formula2.suffix);
        }
    }

    // Returns 1 when the first count is smaller, so larger count100 values come first.
    public static class ByCount100Desc implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Formula formula1 = (Formula) o1;
            Formula formula2 = (Formula) o2;
            int count1 = formula1.count100;
            int count2 = formula2.count100;

            if (count1 < count2) {
                return 1;
            } else if (count1 > count2) {
                return -1;
            } else {
                return 0;
            }

        }
    }

    @SuppressWarnings("rawtypes")
    public static class ByCount100 implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Formula formula1 = (Formula) o1;
            Formula formula2 = (Formula) o2;
            int count1 = formula1.count100;
            int count2 = formula2.count100;
            if (count1 > count2) {
                return 1;
            } else if (count1 < count2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    // getRank returns a String; Integer.valueOf parses it, so ranks sort numerically and a
    // non-numeric rank throws NumberFormatException.
    public static class ByRankDesc implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Formula formula1 = (Formula) o1;
            Formula formula2 = (Formula) o2;

            return Integer.valueOf(formula2.getRank()).compareTo(Integer.valueOf(formula1.getRank()));

        }
    }

    public static class ByRank implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Formula formula1 = (Formula) o1;
            Formula formula2 = (Formula) o2;

            return Integer.valueOf(formula1.getRank()).compareTo(Integer.valueOf(formula2.getRank()));

        }
    }

    // getPercent yields only "100", "50", "90" or "0", so the parse here always succeeds and
    // orders numerically.
    public static class ByPercentDesc implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Formula formula1 = (Formula) o1;
            Formula formula2 = (Formula) o2;

            return Integer.valueOf(formula2.getPercent()).compareTo(Integer.valueOf(formula1.getPercent()));

        }
    }

    public static class ByPercent implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Formula formula1 = (Formula) o1;
            Formula formula2 = (Formula) o2;

            return Integer.valueOf(formula1.getPercent()).compareTo(Integer.valueOf(formula2.getPercent()));

        }
    }

    // Key is the right half of pick followed by the right half of match, each padded to two
    // digits: pick "5+3" and match "4+12" give "0312". Padding makes "9" sort as "09", before
    // "10". Both strings must contain "+" or index 1 is out of bounds.
    public static class ByPickRightPaddedDesc implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Formula formula1 = (Formula) o1;
            Formula formula2 = (Formula) o2;
            String pickRight1 = formula1.pick.split("\\+")[1].length() == 1 ? "0" + formula1.pick.split("\\+")[1] : formula1.pick.split("\\+")[1];
            String matchRight1 = formula1.match.split("\\+")[1].length() == 1 ? "0" + formula1.match.split("\\+")[1] : formula1.match.split("\\+")[1];
            String pickRight2 = formula2.pick.split("\\+")[1].length() == 1 ? "0" + formula2.pick.split("\\+")[1] : formula2.pick.split("\\+")[1];
            String matchRight2 = formula2.match.split("\\+")[1].length() == 1 ? "0" + formula2.match.split("\\+")[1] : formula2.match.split("\\+")[1];
            String key1 = pickRight1 + matchRight1;
            String key2 = pickRight2 + matchRight2;
            return key2.compareTo(key1);
        }
    }

    public static class ByPickRightPadded implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Formula formula1 = (Formula) o1;
            Formula formula2 = (Formula) o2;
            String pickRight1 = formula1.pick.split("\\+")[1].length() == 1 ? "0" + formula1.pick.split("\\+")[1] : formula1.pick.split("\\+")[1];
            String matchRight1 = formula1.match.split("\\+")[1].length() == 1 ? "0" + formula1.match.split("\\+")[1] : formula1.match.split("\\+")[1];
            String pickRight2 = formula2.pick.split("\\+")[1].length() == 1 ? "0" + formula2.pick.split("\\+")[1] : formula2.pick.split("\\+")[1];
            String matchRight2 = formula2.match.split("\\+")[1].length() == 1 ? "0" + formula2.match.split("\\+")[1] : formula2.match.split("\\+")[1];
            String key1 = pickRight1 + matchRight1;
            String key2 = pickRight2 + matchRight2;
            return key1.compareTo(key2);
        }
    }


    // Same padded key as the right-half comparators but built from the left halves: pick "7+1" and
    // match "12+2" give "0712".
    public static class ByPickLeftPaddedDesc implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Formula formula1 = (Formula) o1;
            Formula formula2 = (Formula) o2;
            String pickLeft1 = formula1.pick.split("\\+")[0].length() == 1 ? "0" + formula1.pick.split("\\+")[0] : formula1.pick.split("\\+")[0];
            String matchLeft1 = formula1.match.split("\\+")[0].length() == 1 ? "0" + formula1.match.split("\\+")[0] : formula1.match.split("\\+")[0];
            String pickLeft2 = formula2.pick.split("\\+")[0].length() == 1 ? "0" + formula2.pick.split("\\+")[0] : formula2.pick.split("\\+")[0];
            String matchLeft2 = formula2.match.split("\\+")[0].length() == 1 ? "0" + formula2.match.split("\\+")[0] : formula2.match.split("\\+")[0];
            String key1 = pickLeft1 + matchLeft1;
            String key2 = pickLeft2 + matchLeft2;
            return key2.compareTo(key1);
        }
    }

    public static class ByPickLeftPadded implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Formula formula1 = (Formula) o1;
            Formula formula2 = (Formula) o2;
            String pickLeft1 = formula1.pick.split("\\+")[0].length() == 1 ? "0" + formula1.pick.split("\\+")[0] : formula1.pick.split("\\+")[0];
            String matchLeft1 = formula1.match.split("\\+")[0].length() == 1 ? "0" + formula1.match.split("\\+")[0] : formula1.match.split("\\+")[0];
            String pickLeft2 = formula2.pick.split("\\+")[0].length() == 1 ? "0" + formula2.pick.split("\\+")[0] : formula2.pick.split("\\+")[0];
            String matchLeft2 = formula2.match.split("\\+")[0].length() == 1 ? "0" + formula2.match.split("\\+")[0] : formula2.match.split("\\+")[0];
            String key1 = pickLeft1 + matchLeft1;
            String key2 = pickLeft2 + matchLeft2;
            return key1.compareTo(key2);
        }
    }

    // Compares whole match strings without padding, so "10+1" sorts before "9+1".
    public static class ByMatchDesc implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Formula formula1 = (Formula) o1;
            Formula formula2 = (Formula) o2;

            return formula2.match.compareTo(formula1.match);

        }
    }

    public static class ByMatch implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            Formula formula1 = (Formula) o1;
            Formula formula2 = (Formula) o2;

            return formula1.match.compareTo(formula2.match);

        }
    }

    public String getCount100() {
        return String.valueOf(count100);
    }

    public String getCount50() {
        return String.valueOf(count50);
    }

    public String getCount90() {
        return String.valueOf(count90);
    }

    // Second space-separated token of raw; raw without a space throws
    // ArrayIndexOutOfBoundsException.
    public String getRank() {
        return raw.split(" ")[1];
    }

    public String getMatchLabel() {
        return getMatchLeft() + " + " + getMatchRight();
    }

    public String getMatchLeft() {
        return match.split("\\+")[0];
    }

    public String getMatchRight() {
        // A suffix containing "+0" forces the right half to "0" regardless of what match holds.
        if (suffix.contains("+0")) return "0";
        return match.split("\\+")[1];
    }

    public String getPickLabel() {
        return getPickLeftNumber() + " + " + getPickRight();
    }

    public String getPickLeft() {
        return pick.split("\\+")[0];
    }
    // Parsing drops leading zeros, so pick "05+2" gives 5; getPickLabel uses this while
    // getPickLeft keeps the raw text.
    public Integer getPickLeftNumber() {
        return Integer.parseInt(pick.split("\\+")[0]);
    }
    public String getPickRight() {
        // Same "+0" suffix rule as getMatchRight, but the pick shows "X" instead of a number.
        if (suffix.contains("+0")) return "X";
        return pick.split("\\+")[1];
    }

    public String getPercent() {
        // Needs raw to have at least four underscore-separated fields. "00" is tested first, so a
        // field such as "_00" gives "100"; a field "90" fails the first two tests and gives "90";
        // anything matching none gives "0".
        String[] parts = raw.split("_");
        if (parts[3].contains("00")) return "100";
        else if (parts[3].contains("50")) return "50";
        else if (parts[3].contains("90")) return "90";
        else return "0";
    }

    // Every pair compares equal here, so natural-order sorting leaves the list order unchanged;
    // ordering relies on the nested comparators.
    @Override
    public int compareTo(Object object) {
        return 0;
    }

    // With pick "5+1", match "3+1" and suffix "ab" this gives "5+1_3+1_ab_00"; FormulaAdapter
    // appends the extension.
    public String getFileName100() {
        return this.pick + "_" + this.match + "_" + this.suffix + "_00";
    }

    public String getFileName50() {
        return this.pick + "_" + this.match + "_" + this.suffix + "_50";
    }

    public String getFileName90() {
        return this.pick + "_" + this.match + "_" + this.suffix + "_90";
    }

    // Reads fields in exactly the order writeToParcel writes them; the two must be changed
    // together. raw is not carried, so it stays null here.
    public Formula(Parcel in) {
        this.count50 = in.readInt();
        this.match = in.readString();
        this.count90 = in.readInt();
        this.pick = in.readString();
        this.count100 = in.readInt();
        this.suffix = in.readString();
    }

    /**
     * Parses a raw formula line: pick, match and a third part holding the suffix
     * and, optionally, the 50/90/100 counts separated by spaces.
     **/
    public Formula(String raw) {
        // Kept so getRank, getPercent and PlainFormulaAdapter can re-read fields the constructor
        // does not store.
        this.raw = raw;

        // Needs at least three underscore fields. For "5+1_3+0_ab 12 8 4" pick is "5+1", match
        // "3+0" and suffix "ab".
        String[] parts = raw.split("_");
        String[] subparts = parts[2].split(" ");

        this.pick = parts[0];
        this.match = parts[1];
        this.suffix = subparts[0];

        // A third field of only the suffix leaves all counts at 0; otherwise it must carry at
        // least three integers after the suffix, read as 50, 90 and 100 counts (12, 8 and 4 in the
        // example).
        if (subparts.length != 1) {
            this.count50 = Integer.parseInt(subparts[1]);
            this.count90 = Integer.parseInt(subparts[2]);
            this.count100 = Integer.parseInt(subparts[3]);
        }


    }

    // No file descriptors are written, so the content flags are 0.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(count50);
        parcel.writeString(match);
        parcel.writeInt(count90);
        parcel.writeString(pick);
        parcel.writeInt(count100);
        parcel.writeString(suffix);
    }

    // Required by Parcelable so the Formula put into Intents by FormulaAdapter can be rebuilt
    // through the Parcel constructor.
    public static final Creator<Formula> CREATOR = new Creator<Formula>() {
        @Override
        public Formula createFromParcel(Parcel in) {
            return new Formula(in);
        }
        @Override
        public Formula[] newArray(int size) {
            return new Formula[size];
        }
    };
}
