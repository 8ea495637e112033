/*
 * Shows a tile for each package in packageNames except the running app's own, opening the app if
 * it is installed or offering its store page if not. onCreate sets packageManager and inflater,
 * which createStoreLogo needs, then adds one tile per listed package to the flexbox. When the
 * confirm dialog is accepted, onConfirmed opens the store listing for the package carried in the
 * dialog's tag.
 */
package com.rendanix.apps.android.pbs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.flexbox.FlexboxLayout;

import app.formula.MessageDialogFragment;
import app.formula.StoreAppLauncher;
import app.formula.StoreConfirmClickListener;

public class StoreActivity extends AppCompatActivity implements MessageDialogFragment.MessageDialogListener {

    /**
     * packageNames, appNameIds and logoIds are parallel arrays: index i in each describes the same
     * app, so they must keep equal length and order.
     */
    public String[] packageNames = {"com.rendanix.apps.android.nlw",
            "com.rendanix.apps.android.onnumara"
    };
    public int[] appNameIds = {R.string.LottoSmart,
            R.string.kenosmart
    };
    public int[] logoIds = {R.drawable.ic_logo_lotto_smart,
            R.drawable.keno_logo
    };
    public Drawable logoDrawable;
    public PackageManager packageManager;
    public LayoutInflater inflater;

    public View createStoreLogo(final int index) {
        View logos = inflater.inflate(R.layout.store_logo_layout, null);

        LinearLayout layout = (LinearLayout) logos.findViewById(R.id.layout);
        TextView appName = (TextView) logos.findViewById(R.id.appname);
        appName.setText(appNameIds[index]);
        ImageView storeLogo = (ImageView) logos.findViewById(R.id.storelogo);
        logoDrawable = getResources().getDrawable(logoIds[index], null);
        storeLogo.setImageDrawable(logoDrawable);

        final String packageName = packageNames[index];

        boolean packageAppeared = false;

        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // is how installation is detected here.
            packageManager.getPackageInfo(packageName, 0);
            packageAppeared = true;
        } catch (PackageManager.NameNotFoundException e) {
            packageAppeared = false;
        }

        // Installed apps get a StoreAppLauncher and the rest a StoreConfirmClickListener; both
        // receive the index into the arrays above.
        layout.setOnClickListener(packageAppeared ? new StoreAppLauncher(this, index) :
                new StoreConfirmClickListener(this, index));

        return logos;

    }

    @Override
    public void finish() {
        super.finish();
        // Plays the closing scale animation whenever finish is called, matching the opening
        // animation set in onCreate.
        overridePendingTransition(0, R.anim.activity_close_scale);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_scale,
                R.anim.activity_close_scale);
        setContentView(R.layout.activity_store);
        packageManager = getPackageManager();
        FlexboxLayout installed = (FlexboxLayout) findViewById(R.id.installed);
        inflater = LayoutInflater.from(getBaseContext());

        for (int i = 0; i < packageNames.length; i++) {
            // Compares against the running app's package, so an app never lists itself.
            if (!packageNames[i].equals(getApplicationContext().getPackageName()))
                installed.addView(createStoreLogo(i));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onConfirmed(MessageDialogFragment dialog) {
        // The dialog's tag is expected to hold the package name of the chosen app.
        String packageName = dialog.getTag();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            // If no installed app handles the market scheme, the same listing is opened as a web
            // page by whatever handles http.
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void onCancelled(MessageDialogFragment dialog) {

    }
}
