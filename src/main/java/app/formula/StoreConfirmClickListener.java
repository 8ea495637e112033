/*
 * Click handler that shows a cancellable confirmation dialog for the package at index. It picks
 * one of two messages by whether that package name equals the first entry in packageNames, and
 * uses the name as the dialog's fragment tag.
 */
package app.formula;

import android.view.View;

import com.rendanix.apps.android.pbs.R;
import com.rendanix.apps.android.pbs.StoreActivity;

public class StoreConfirmClickListener implements View.OnClickListener
{
  public final StoreActivity activity;
  public final int index;

  public StoreConfirmClickListener(StoreActivity activity, int index)
  {
    this.activity = activity;
    this.index = index;
  }

  @Override
  public void onClick(View v)
  {
    String tag = activity.packageNames[index];
    MessageDialogFragment
      .newInstanceWithCancel("", activity.getString(tag.equals(activity.packageNames[0]) ? R.string.LottoSmarttostore : R.string.kenotostore), true, activity.getString(R.string.cancel))
      .show(activity.getSupportFragmentManager(), tag);
  }
}
