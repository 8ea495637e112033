/*
 * Forwards any click to ResultActivity.setupBuyButton, ignoring which view was clicked.
 */
package app.formula;

import android.view.View;

import com.rendanix.apps.android.pbs.ResultActivity;

public final class ShowResultClickListener implements View.OnClickListener {

    public final ResultActivity activity;

    public ShowResultClickListener(final ResultActivity r) {
        activity = r;
    }

	@Override
	public final void onClick(final View v) {
		activity.setupBuyButton();
	}
}
