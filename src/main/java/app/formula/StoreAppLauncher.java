/*
 * Click handler that gets the package manager's launch intent for the package name at index in the
 * store activity's packageNames, starts it, and then finishes the store activity.
 */
package app.formula;

import android.content.Intent;
import android.view.View;

import com.rendanix.apps.android.pbs.StoreActivity;

public class StoreAppLauncher implements View.OnClickListener
{
  public final StoreActivity activity;
  public final int index;

  public StoreAppLauncher(StoreActivity activity, int index)
  {
    this.activity = activity;
    this.index = index;
  }

  @Override
  public void onClick(View v)
  {
    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.packageNames[index]);
    activity.startActivity(intent);
    activity.finish();
  }
}
