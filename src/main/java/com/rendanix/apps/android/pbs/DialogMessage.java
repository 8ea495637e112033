/*
 * Shows a single-choice dialog of percentage options for a formula, each with a line count taken
 * from intent extras. The percent50 and percent90 entries are left out when their count is zero or
 * equals the next entry's count, while the percent100 entry is always listed. Choice, OK and
 * dismiss handling go to listener classes from app.formula.
 */
package com.rendanix.apps.android.pbs;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.formula.DialogDismissListener;
import app.formula.Formula;
import app.formula.PercentChoiceListener;
import app.formula.DialogIntentListener;

import java.util.ArrayList;
import java.util.List;

public class DialogMessage extends AppCompatActivity{

  public String fileExtension;

  public String percent50Value;
  public String percent90Value;
  public String percent100Value;
  public Formula formula;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle extras = getIntent().getExtras();
    percent50Value = extras.getString("percent50");
    percent90Value = extras.getString("percent90");
    percent100Value = extras.getString("percent100");
    formula = (Formula)extras.get("formula");
    fileExtension = extras.getString("fileext");

    List<String> percents = new ArrayList<>();
    // The extras must hold integer strings, or parseInt throws. For example, percent50 "120" with
    // percent90 "120" drops the percent50 entry.
    if (Integer.parseInt(percent50Value) != 0 && Integer.parseInt(percent50Value) != Integer.parseInt(percent90Value)) {
      percents.add(getResources().getString(R.string.percent50) + " --- " + percent50Value + " " + getResources().getString(R.string.lines));
    }
    if (Integer.parseInt(percent90Value) != 0 && Integer.parseInt(percent90Value) != Integer.parseInt(percent100Value)) {
      percents.add(getResources().getString(R.string.percent90) + " --- " + percent90Value + " " + getResources().getString(R.string.lines));
    }

    percents.add(getResources().getString(R.string.percent100) + " --- " + percent100Value + " " + getResources().getString(R.string.lines));

    final CharSequence[] percentArr = percents.toArray(new CharSequence[percents.size()]);

    String title = extras.getString("title");
    // A one-element holder passed to both the choice and OK listeners, so they refer to the same
    // slot.
    final Intent[] intent = {null};
    final AlertDialog[] fsDialog = new AlertDialog[1];

    AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);

    myAlertDialog.setTitle(title);
    // -1 leaves no option checked when the dialog opens.
    myAlertDialog.setSingleChoiceItems(percentArr, -1, new PercentChoiceListener(this, percentArr, intent));
    myAlertDialog.setPositiveButton(getString(R.string.ok), new DialogIntentListener(this, intent));
    myAlertDialog.setOnDismissListener(new DialogDismissListener(this));

    fsDialog[0] = myAlertDialog.create();
    fsDialog[0].show();
  }
}
