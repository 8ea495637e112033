/*
 * Button handler for a message dialog that starts whatever Intent sits at index 0 of its array. A
 * list listener such as PercentChoiceListener fills that slot when an item is picked; with nothing
 * chosen, the click does nothing.
 */
package app.formula;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import com.rendanix.apps.android.pbs.DialogMessage;

public class DialogIntentListener implements DialogInterface.OnClickListener
{
  public final DialogMessage message;
  public final Intent[] intents;

  public DialogIntentListener(DialogMessage message, Intent[] intents)
  {
    this.message = message;
    this.intents = intents;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if(intents[0] != null)
    {
      // Ignore further touches while the chosen activity starts
      message.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
      message.startActivity(intents[0]);
    }
  }
}
