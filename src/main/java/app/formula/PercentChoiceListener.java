/*
 * Turns a list choice in a message dialog into an Intent for the Numbers activity, stored at index
 * 0 of the array given at construction, so whoever holds that array sees the choice. The chosen
 * item's text is matched against three percent labels. A match fills the intent with the dialog's
 * formula, that percent's file name plus the dialog's file extension, the percent as text, and
 * that percent's line count.
 */
package app.formula;

import android.content.DialogInterface;
import android.content.Intent;

import com.rendanix.apps.android.pbs.DialogMessage;
import com.rendanix.apps.android.pbs.Numbers;
import com.rendanix.apps.android.pbs.R;

public class PercentChoiceListener implements DialogInterface.OnClickListener
{
  public final DialogMessage message;
  public final CharSequence[] sequences;
  public final Intent[] intents;

  public PercentChoiceListener(DialogMessage message, CharSequence[] sequences,
                        Intent[] intents)
  {
    this.message = message;
    this.sequences = sequences;
    this.intents = intents;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The three tests are separate ifs checked in the order 50, 90, 100, so an item whose text
    // contains several labels ends with the last matching intent. An item matching none leaves
    // index 0 as it was, including an earlier choice.
    if(sequences[which].toString().contains(message.getResources().getString(R.string.percent50)))
    {
      intents[0] = new Intent(message.getApplicationContext(), Numbers.class);
      intents[0].putExtra("formula", message.formula);
      intents[0].putExtra("file", message.formula.getFileName50() + message.fileExtension);
      intents[0].putExtra("percent", "50");
      intents[0].putExtra("lines", message.formula.getCount50());
      intents[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    if(sequences[which].toString().contains(message.getResources().getString(R.string.percent90)))
    {
      intents[0] = new Intent(message.getApplicationContext(), Numbers.class);
      intents[0].putExtra("formula", message.formula);
      intents[0].putExtra("file", message.formula.getFileName90() + message.fileExtension);
      intents[0].putExtra("percent", "90");
      intents[0].putExtra("lines", message.formula.getCount90());
      intents[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    if(sequences[which].toString().contains(message.getResources().getString(R.string.percent100)))
    {
      intents[0] = new Intent(message.getApplicationContext(), Numbers.class);
      intents[0].putExtra("formula", message.formula);
      intents[0].putExtra("file", message.formula.getFileName100() + message.fileExtension);
      intents[0].putExtra("percent", "100");
      intents[0].putExtra("lines", message.formula.getCount100());
      intents[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
  }
}
