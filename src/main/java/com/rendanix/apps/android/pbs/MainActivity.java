/*
 * Runs the app's main screen: the user picks one of eight number-draw systems from a popup menu,
 * and the screen shows only the formula buttons that system offers, each of which opens a detail
 * or tool screen chosen by the tapped view's tag. The selected system is kept in default shared
 * preferences as both an index ("systemindex") and a value string ("system"), and switching
 * systems rebuilds the whole layout through showFormulas and then bindViews. A per-device credit
 * count is read from the Firestore document users/<ANDROID_ID> in onStart, after an anonymous
 * Firebase sign-in, and is shown in availableView. A document is created with 2 credits when none
 * exists. onCreate also counts launches to decide when to ask for an in-app review, and onClick
 * blocks touches on the window while an action starts.
 */
package com.rendanix.apps.android.pbs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import app.formula.RateAppClickListener;
import app.formula.ShareClickListener;
import app.formula.IdCopyTouchListener;
import app.formula.MessageDialogFragment;
import app.formula.RatingResultListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance is the click listener for every tappable view, dispatching by the view's String
 * tag, and also the listener for MessageDialogFragment, telling dialogs apart by their fragment
 * tag.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
		MessageDialogFragment.MessageDialogListener {

	public ImageView					logoView;
	public ImageButton					infoButton;
	public ImageButton					menuButton;

	/**
	 * Stays -1 until onCreate reads "systemindex" (default 3); the same index selects the entry in
	 * system_values, allFormulasFor and the "logo_<index>" drawable, so all three resources must
	 * share one order.
	 */
	public int							systemIndex						= -1;
	public SharedPreferences			prefs;
	public SharedPreferences.Editor		prefsEditor;
	public PopupMenu					popupMenu;
	/**
	 * Loaded from R.array.system_values; the entry at systemIndex is written to the "system"
	 * preference whenever the index is stored.
	 */
	public String[]						systemValues;

	public TextView						lineGenButton;
	public TextView						playsButton;
	public TextView						freeFormulasButton;
	public TextView						zeroPlusOneView;
	public TextView						onePlusOneView;
	public TextView						onePlusTwoView;
	public TextView						twoPlusZeroView;
	public TextView						twoPlusOneView;
	public TextView						twoPlusTwoView;
	public TextView						threeView;
	public TextView						threePlusOneView;
	public TextView						threePlusTwoView;
	public TextView						fourView;
	public TextView						fourPlusOneView;
	public TextView						fourPlusTwoView;
	public TextView						fiveView;
	public TextView						fivePlusOneView;
	public TextView						sixView;
	public TextView						sixPlusOneView;

	public TextView						availableView;
	public ProgressBar					loadingBar;
	public ProgressBar					mainProgressBar;
	public String						androidId;
	/**
	 * Last count read from the "play" field of the user's document; 0 when the field is absent.
	 */
	public int							credits;
	public Map<String, Object>			creditData;

	public ImageButton					storeButton;

	/**
	 * Static, so it outlives activity recreation within one process: the stored launch count is
	 * bumped once per process, not on every onCreate such as after a rotation.
	 */
	public static boolean				launchCounted;
	/**
	 * Only assigned when this instance did the counting; a recreated instance keeps 0, so the
	 * review threshold in onCreate is not met by it.
	 */
	public int							launchCount;
	public String						versionName						= "";

	public FirebaseAuth					auth;
	/**
	 * Obtained when the instance is constructed, before onCreate runs.
	 */
	public FirebaseFirestore			firestore						= FirebaseFirestore.getInstance();

	/**
	 * Set by the first back press and cleared by a delayed task 2000 ms later; see onBackPressed.
	 */
	public boolean backPressedOnce = false;

	// companion app packages
	public String nlwPackage = "com.rendanix.apps.android.nlw";
	/**
	 * Both package names are used twice: to test whether the app is installed and launch it, and
	 * to build its store link in onConfirmed.
	 */
	public String onnumaraPackage = "com.rendanix.apps.android.onnumara";

	public PackageManager packageManager;
	public ReviewManager reviewManager;

	/**
	 * Requests the in-app review flow and hands the result to RatingResultListener.
	 */
	public void requestReview() {
		// Only starts the asynchronous request for review info; what is done with the completed
		// task is left to RatingResultListener. Called on a logo tap and from onCreate once the
		// launch threshold is met.
		reviewManager.requestReviewFlow().addOnCompleteListener(new RatingResultListener(this));
	}

	/**
	 * Called when a message dialog is confirmed.
	 */
	@Override
	public void onConfirmed(MessageDialogFragment dialog) {

		String storePackage = null;
		// The fragment tag picks the store page: "rate" gives this app's own package,
		// "LottoSmartToStore" nlwPackage and "kenoToStore" onnumaraPackage. Any other tag, such as
		// the help dialog's "dialog", leaves it null and only re-enables touches.
		if (dialog.getTag().equals("rate")) storePackage = getApplicationContext().getPackageName();
		if (dialog.getTag().equals("LottoSmartToStore")) storePackage = nlwPackage;
		if (dialog.getTag().equals("kenoToStore")) storePackage = onnumaraPackage;
		if (storePackage != null) {
			// The market: scheme is handled by an installed store app; when no activity resolves
			// it, ActivityNotFoundException sends the same id to the web store page instead.
			final Uri uri = Uri.parse("market://details?id=" + storePackage);
			final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

			// NO_HISTORY keeps the store page off the back stack once the user leaves it, and the
			// two document/task flags open it as a separate task in recents.
			rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
					Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
					Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			try {
				startActivity(rateAppIntent);
			} catch (ActivityNotFoundException e) {

				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ storePackage)));

			}
		}

		// Undoes the FLAG_NOT_TOUCHABLE that onClick sets, so the screen accepts taps again once
		// the dialog is answered.
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

	}

	/**
	 * Called when a message dialog is cancelled.
	 */
	@Override
	public void onCancelled(MessageDialogFragment dialog) {

		// Same release of the touch block as in onConfirmed, for the dismiss path.
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

	}

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit: a press at t=0 shows the toast and arms the flag, and a
		// second at t=1.5 s reaches super. A second press at t=2.5 s finds the flag reset and
		// shows the toast again.
		if (backPressedOnce) {
			super.onBackPressed();
		} else {
			backPressedOnce = true;
			Toast.makeText(this, R.string.exit, Toast.LENGTH_LONG).show();
			// The Handler is created on the UI thread, so the reset runs on the main looper.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					backPressedOnce = false;
				}
			}, 2000 );
		}

	}

	@Override
	public void onClick(View v) {

		// Blocks all touches on the window so a second tap cannot start another action while this
		// one opens. Branches that break reach the clearFlags at the end, and the two
		// companion-app branches clear it themselves before returning.
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

		mainProgressBar.setVisibility(View.VISIBLE);

		// The cast needs every listened view to carry a String tag; formula tags such as "0+1" are
		// also the substrings showFormulas looks for in the selected system's formula list.
		switch ((String) v.getTag()) {
		case "info":
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.about_dialog, null);
			final AlertDialog alertDialogBuilder;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog is created first and given the inflated about view afterwards, so the
			// listeners below can receive the dialog instance itself.
			alertDialogBuilder = builder.create();
			alertDialogBuilder.setView(view);

			// Reset on every open; if the package lookup fails the version line is formatted with
			// an empty string.
			versionName = "";

			// get version number
			try {
				PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
				versionName = packageInfo.versionName;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			TextView info_about = (TextView) view.findViewById(R.id.about);
			info_about.setMovementMethod(LinkMovementMethod.getInstance());
			// Html.fromHtml turns the markup in the about string into spans, and
			// LinkMovementMethod makes its links respond to taps.
			info_about.setText(Html.fromHtml(getString(R.string.about)));

			TextView info_version = (TextView) view.findViewById(R.id.version);
			info_version.setText(Html.fromHtml(getString(R.string.version, versionName)));

			TextView info_privacy = (TextView) view.findViewById(R.id.privacy);
			info_privacy.setClickable(true);
			info_privacy.setMovementMethod(LinkMovementMethod.getInstance());

			Button info_ok = (Button) view.findViewById(R.id.Ok);
			Button infoRate = (Button) view.findViewById(R.id.rate);
			Button infoShare = (Button) view.findViewById(R.id.share);

			infoRate.setOnClickListener(new RateAppClickListener(MainActivity.this));

			infoShare.setOnClickListener(new ShareClickListener(MainActivity.this));

			// OK is wired through a touch listener rather than a click listener and is handed the
			// dialog.
			info_ok.setOnTouchListener(new IdCopyTouchListener(MainActivity.this, alertDialogBuilder));

			alertDialogBuilder.show();
			mainProgressBar.setVisibility(View.GONE);

			break;
		case "store":
			Intent intentS = new Intent(this, StoreActivity.class);
			startActivity(intentS);
			// Hidden right after starting the screen; onResume hides it again when this activity
			// returns.
			mainProgressBar.setVisibility(View.INVISIBLE);
			break;
		case "menu":
			mainProgressBar.setVisibility(View.INVISIBLE);
			showPopup(v);
			break;
		case "lottosmart":
			mainProgressBar.setVisibility(View.INVISIBLE);
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

			// getPackageInfo throwing NameNotFoundException is the "not installed" signal. When
			// the app is installed it is launched directly; otherwise a dialog tagged
			// "LottoSmartToStore" is shown, and confirming it opens nlwPackage's store page in
			// onConfirmed.
			packageManager = getPackageManager();
			boolean appInstalled = false;

			// check if the app is installed
			try {
				packageManager.getPackageInfo(nlwPackage, 0);
				appInstalled = true;
			} catch (PackageManager.NameNotFoundException e) {
				appInstalled = false;
			}

			if (appInstalled) {
				packageManager = getPackageManager();
				startActivity(packageManager.getLaunchIntentForPackage(nlwPackage));
				// Returning skips the final clearFlags, which is harmless because the block was
				// already cleared at the top of this branch.
				return;
			} else {
				MessageDialogFragment.newInstanceWithCancel(
						getString(R.string.LottoSmart),
						getString(R.string.LottoSmarttostore),
						true,
						getString(R.string.cancel))
						.show(getSupportFragmentManager(), "LottoSmartToStore");
			}

			return;
		case "kenosmart":
			mainProgressBar.setVisibility(View.INVISIBLE);
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

			// Mirrors the branch above, using onnumaraPackage and the dialog tag "kenoToStore".
			packageManager = getPackageManager();
			appInstalled = false;

			// check if the app is installed
			try {
				packageManager.getPackageInfo(onnumaraPackage, 0);
				appInstalled = true;
			} catch (PackageManager.NameNotFoundException e) {
				appInstalled = false;
			}

			if (appInstalled) {
				packageManager = getPackageManager();
				startActivity(packageManager.getLaunchIntentForPackage(onnumaraPackage));
				return;
			} else {
				MessageDialogFragment.newInstanceWithCancel(
						getString(R.string.kenosmart),
						getString(R.string.kenotostore),
						true,
						getString(R.string.cancel))
						.show(getSupportFragmentManager(), "kenoToStore");
			}

			return;
		case "help":

			// Tagged "dialog", which onConfirmed maps to no store package, so confirming only
			// re-enables touches.
			MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithGravity(
					"",
					getString(R.string.whatis),
					"left",
					false);
			dialog.show(getSupportFragmentManager(), "dialog");

			mainProgressBar.setVisibility(View.INVISIBLE);
			break;
		case "available":

			mainProgressBar.setVisibility(View.INVISIBLE);
			// show purchase screen
			Intent intentStore = new Intent(this, MainPurchaseKt.class);
			// Started for a result with request code 2; onActivityResult reloads credits for any
			// request code or result, so the count refreshes after a purchase attempt.
			intentStore.putExtra("fromActivity", 0);
			startActivityForResult(intentStore, 2);

			break;

		case "logo":
			// A logo tap asks for a review directly, without the launch-count and date checks in
			// onCreate.
			requestReview();

			mainProgressBar.setVisibility(View.INVISIBLE);

			break;

		case "lingen":
			// This branch and the two after it leave mainProgressBar visible; onResume hides it
			// when this screen comes back to the foreground.
			Intent linegen = new Intent(this, LineGenerator.class);
			startActivity(linegen);
			break;

		case "plays":
			Intent plays = new Intent(this, Plays.class);
			startActivity(plays);
			break;

		case "free":
			Intent freeFormulas = new Intent(this, FreeFormulas.class);
			startActivity(freeFormulas);
			break;

		case "0+1":
			// Each formula case passes its tag unchanged as the "systemX" extra. A new formula
			// needs a case here, a TextView in showFormulas and a matching tag in the layout.
			Intent a0plus1 = new Intent(this, SystemX.class);
			a0plus1.putExtra("systemX", "0+1");
			startActivity(a0plus1);
			break;

		case "1+1":
			Intent a1 = new Intent(this, SystemX.class);
			a1.putExtra("systemX", "1+1");
			startActivity(a1);
			break;

		case "1+2":
			Intent a1plus2 = new Intent(this, SystemX.class);
			a1plus2.putExtra("systemX", "1+2");
			startActivity(a1plus2);
			break;

		case "2+0":
			Intent a2 = new Intent(this, SystemX.class);
			a2.putExtra("systemX", "2+0");
			startActivity(a2);
			break;

		case "2+1":
			Intent a2plus1 = new Intent(this, SystemX.class);
			a2plus1.putExtra("systemX", "2+1");
			startActivity(a2plus1);
			break;

		case "2+2":
			Intent a2plus2 = new Intent(this, SystemX.class);
			a2plus2.putExtra("systemX", "2+2");
			startActivity(a2plus2);
			break;

		case "3+0":
			Intent a3 = new Intent(this, SystemX.class);
			a3.putExtra("systemX", "3+0");
			startActivity(a3);
			break;

		case "3+1":
			Intent a3plus1 = new Intent(this, SystemX.class);
			a3plus1.putExtra("systemX", "3+1");
			startActivity(a3plus1);
			break;

		case "3+2":
			Intent a3plus2 = new Intent(this, SystemX.class);
			a3plus2.putExtra("systemX", "3+2");
			startActivity(a3plus2);
			break;

		case "4+0":
			Intent a4 = new Intent(this, SystemX.class);
			a4.putExtra("systemX", "4+0");
			startActivity(a4);
			break;

		case "4+1":
			Intent a4plus1 = new Intent(this, SystemX.class);
			a4plus1.putExtra("systemX", "4+1");
			startActivity(a4plus1);
			break;

		case "4+2":
			Intent a4plus2 = new Intent(this, SystemX.class);
			a4plus2.putExtra("systemX", "4+2");
			startActivity(a4plus2);
			break;

		case "5+0":
			Intent a5 = new Intent(this, SystemX.class);
			a5.putExtra("systemX", "5+0");
			startActivity(a5);
			break;

		case "5+1":
			Intent a5plus1 = new Intent(this, SystemX.class);
			a5plus1.putExtra("systemX", "5+1");
			startActivity(a5plus1);
			break;

		case "5+2":
			Intent a5plus2 = new Intent(this, SystemX.class);
			a5plus2.putExtra("systemX", "5+2");
			startActivity(a5plus2);
			break;

		case "6+0":
			Intent a6 = new Intent(this, SystemX.class);
			a6.putExtra("systemX", "6+0");
			startActivity(a6);
			break;

		case "6+1":
			Intent a6plus1 = new Intent(this, SystemX.class);
			a6plus1.putExtra("systemX", "6+1");
			startActivity(a6plus1);
			break;

		default:
			return;
		}

		// Reached only by branches that break, releasing the touch block set at the top of this
		// method.
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come first: showFormulas and bindViews both look up views in this layout.
		setContentView(R.layout.main);

		// Created before the launch check below, which may call requestReview.
		reviewManager = ReviewManagerFactory.create(this);

		// The instance is obtained only so Crashlytics is set up; the returned object is not kept.
		FirebaseCrashlytics.getInstance();

		prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());

		systemValues = getResources().getStringArray(R.array.system_values);

		// Defaults to index 3 on a first run. The value is used unchecked as an index into
		// system_values, allFormulasFor and the logo name.
		systemIndex = prefs.getInt("systemindex", 3);

		prefsEditor = prefs.edit();
		// Both keys are written back even when unchanged, so "system" always matches "systemindex"
		// for anything reading the preferences.
		prefsEditor.putString("system", systemValues[systemIndex]);
		prefsEditor.putInt("systemindex", systemIndex);
		prefsEditor.apply();

		// Runs before bindViews but does not depend on it; bindViews needs systemIndex to be set,
		// which was done above.
		showFormulas(systemIndex);

		bindViews();

		// commit() writes synchronously and reports success, and the static flag is set only if
		// the write succeeded, so a failed write is retried on the next onCreate.
		if (!launchCounted) {
			launchCount = prefs.getInt("launchCount", 0);
			launchCount++;
			if (prefs.edit().putInt("launchCount", launchCount).commit()) {
				launchCounted = true;
			}
		}

		// "nextCheck" (default 10) and "dateCheck" (default 0 ms, meaning any time) are only read
		// here. With neither key stored, the tenth counted launch triggers a review request.
		if (launchCount >= prefs.getInt("nextCheck", 10)
				&& System.currentTimeMillis() > prefs.getLong("dateCheck", 0)
				&& launchCounted) {
			requestReview();
		}

	}

	@Override
	public void finish() {

		super.finish();
		// fade out when closing
		overridePendingTransition(0, R.anim.abc_fade_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// get updated user data and set text and variables
		reloadCredits();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the spinner that onClick left visible for branches that start another screen.
		mainProgressBar.setVisibility(View.GONE);

	}

	@Override
	public void onStop() {
		super.onStop();
		// Releases the touch block in case the window is still flagged when the screen stops.
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Signs in anonymously only when there is no current user. Success is only logged and
		// failure is ignored, and the Firestore read below starts without waiting for sign-in to
		// finish.
		auth = FirebaseAuth.getInstance();

		// ensure that user is signed in
		if (auth.getCurrentUser() == null) {
			auth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
				@Override
				public void onComplete(Task<AuthResult> task) {
					if (task.isSuccessful()) {
						Log.d("firebasecloud", "signInAnonymously:success");
					}
				}
			});
		}

		// The document id is the device's ANDROID_ID, so credits belong to the device, not to the
		// signed-in Firebase user.
		androidId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// create connection to credits
		final DocumentReference documentRef = firestore.collection("users").document(androidId);

		// get credits and update UI
		documentRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
			@Override
			public void onComplete(Task<DocumentSnapshot> task) {
				if (task.isSuccessful()) {
					DocumentSnapshot validate = task.getResult();
					if (validate.exists()) {
						// the uid is here, reload credits
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								reloadCredits();
							}
						});

					} else {
						// the uid doesn't exist, create with 2 credits
						creditData = new HashMap<>();
						creditData.put("play", 2);
						// The write is not awaited; the displayed count assumes it will succeed.
						documentRef.set(creditData);

						prefsEditor = prefs.edit();
						// "state" is set to 1 only when this device's document is first created.
						prefsEditor.putInt("state", 1);
						prefsEditor.apply();

						// set text
						credits = 2;
						// getQuantityString picks the plural form for 2 and formats the number
						// into it.
						availableView.setText(getResources().getQuantityString(R.plurals.available_credit_main,
								credits, credits));
					}

				}
			}
		});

	}

	/**
	 * Loads the user's credits and shows them, or offers a retry on failure.
	 */
	public final void reloadCredits() {
		// The loading bar is shown here and hidden in both the success and failure paths.
		loadingBar.setVisibility(View.VISIBLE);

		firestore.collection("users").document(androidId).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
			@Override
			public void onComplete(Task<DocumentSnapshot> task) {
				if (task.isSuccessful()) {
					DocumentSnapshot snapshot = task.getResult();
					// Firestore may return the number as a Long, so it is converted through its
					// string form: a stored 5 becomes "5" and then 5. A missing field or missing
					// document gives null and counts as 0.
					if (snapshot.get("play") != null) {
						credits = Integer.parseInt(String.valueOf(snapshot.get("play")));
					} else {
						credits = 0;
					}

					// Zero shows a buy prompt instead of a plural count.
					if (credits == 0) {
						availableView.setText(getResources().getString(R.string.buy_credit));
					} else {
						availableView.setText(getResources().getQuantityString(R.plurals.available_credit_main,
								credits, credits));
					}
					// a tap opens the purchase screen again, not another retry
					availableView.setOnClickListener(MainActivity.this);
					loadingBar.setVisibility(View.INVISIBLE);
				} else {
					task.getException();
					// On failure the text becomes a refresh prompt, and a tap on it retries this
					// method instead of going to onClick.
					loadingBar.setVisibility(View.INVISIBLE);
					availableView.setText(getResources().getString(R.string.refresh));
					// tapping the text retries loading
					availableView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							reloadCredits();
						}
					});
				}
			}
		});
	}

	/**
	 * Inflates the formula table into the main layout's container and prepares each formula
	 * TextView: it gets the prize label plus its own price line, this activity as click listener,
	 * and is hidden unless its tag occurs as a substring of allFormulasFor[spinnerSelection]. For
	 * example, if that entry were "0+1 2+0", only those two buttons would stay visible. The index
	 * must be valid for allFormulasFor.
	 */
	public void showFormulas(int spinnerSelection) {

		LinearLayout newView = (LinearLayout) findViewById(R.id.formula_table);
		// With a non-null root, inflate attaches the table and returns the container, so the
		// lookups below search the whole container. This relies on a fresh layout having been set,
		// otherwise a second table would be added.
		View formulaView = getLayoutInflater().inflate(R.layout.formula_table, newView);

		// get buttons
		lineGenButton = (TextView) formulaView.findViewById(R.id.linegen);
		lineGenButton.setOnClickListener(this);

		playsButton = (TextView) formulaView.findViewById(R.id.plays);
		playsButton.setOnClickListener(this);

		freeFormulasButton = (TextView) formulaView.findViewById(R.id.free_formulas);
		freeFormulasButton.setOnClickListener(this);

		String[] allFormulas;
		allFormulas = getResources().getStringArray(R.array.allFormulasFor);

		// Matching uses String.contains, so a tag counts as present anywhere in this string,
		// whatever separators it uses.
		String formulaPool = allFormulas[spinnerSelection];

		// 0+1

		zeroPlusOneView = (TextView) formulaView.findViewById(R.id.zeroplusone);

		zeroPlusOneView.setText(getString(R.string.prize) + "\n" + getString(R.string.price01));

		zeroPlusOneView.setOnClickListener(this);

		if (!formulaPool.contains(zeroPlusOneView.getTag().toString())) {
			zeroPlusOneView.setVisibility(View.GONE);
		}

		// 1+1

		onePlusOneView = (TextView) formulaView.findViewById(R.id.oneplusone);

		onePlusOneView.setText(getString(R.string.prize) + "\n" + getString(R.string.price11));

		onePlusOneView.setOnClickListener(this);

		if (!formulaPool.contains(onePlusOneView.getTag().toString())) {
			onePlusOneView.setVisibility(View.GONE);
		}

		// 1+2

		onePlusTwoView = (TextView) formulaView.findViewById(R.id.oneplustwo);

		onePlusTwoView.setText(getString(R.string.prize) + "\n" + getString(R.string.price12));

		onePlusTwoView.setOnClickListener(this);

		if (!formulaPool.contains(onePlusTwoView.getTag().toString())) {
			onePlusTwoView.setVisibility(View.GONE);
		}

		// 2+0

		twoPlusZeroView = (TextView) formulaView.findViewById(R.id.twopluszero);

		twoPlusZeroView.setText(getString(R.string.prize) + "\n" + getString(R.string.price20));

		twoPlusZeroView.setOnClickListener(this);

		if (!formulaPool.contains(twoPlusZeroView.getTag().toString())) {
			twoPlusZeroView.setVisibility(View.GONE);
		}

		// 2+1

		twoPlusOneView = (TextView) formulaView.findViewById(R.id.twoplusone);

		twoPlusOneView.setText(getString(R.string.prize) + "\n" + getString(R.string.price21));

		twoPlusOneView.setOnClickListener(this);

		if (!formulaPool.contains(twoPlusOneView.getTag().toString())) {
			twoPlusOneView.setVisibility(View.GONE);
		}

		// 2+2

		twoPlusTwoView = (TextView) formulaView.findViewById(R.id.twoplustwo);

		twoPlusTwoView.setText(getString(R.string.prize) + "\n" + getString(R.string.price22));

		twoPlusTwoView.setOnClickListener(this);

		if (!formulaPool.contains(twoPlusTwoView.getTag().toString())) {
			twoPlusTwoView.setVisibility(View.GONE);
		}

		// 3+0

		threeView = (TextView) formulaView.findViewById(R.id.three);

		threeView.setText(getString(R.string.prize) + "\n" + getString(R.string.price30));

		threeView.setOnClickListener(this);

		if (!formulaPool.contains(threeView.getTag().toString())) {
			threeView.setVisibility(View.GONE);
		}

		// 3+1

		threePlusOneView = (TextView) formulaView.findViewById(R.id.threeplusone);

		threePlusOneView.setText(getString(R.string.prize) + "\n" + getString(R.string.price31));

		threePlusOneView.setOnClickListener(this);

		if (!formulaPool.contains(threePlusOneView.getTag().toString())) {
			threePlusOneView.setVisibility(View.GONE);
		}

		// 3+2

		threePlusTwoView = (TextView) formulaView.findViewById(R.id.threeplustwo);

		threePlusTwoView.setText(getString(R.string.prize) + "\n" + getString(R.string.price32));

		threePlusTwoView.setOnClickListener(this);

		if (!formulaPool.contains(threePlusTwoView.getTag().toString())) {
			threePlusTwoView.setVisibility(View.GONE);
		}

		// 4+0

		fourView = (TextView) formulaView.findViewById(R.id.four);

		fourView.setText(getString(R.string.prize) + "\n" + getString(R.string.price40));

		fourView.setOnClickListener(this);

		if (!formulaPool.contains(fourView.getTag().toString())) {
			fourView.setVisibility(View.GONE);
		}

		// 4+1

		fourPlusOneView = (TextView) formulaView.findViewById(R.id.fourplusone);

		fourPlusOneView.setText(getString(R.string.prize) + "\n" + getString(R.string.price41));

		fourPlusOneView.setOnClickListener(this);

		if (!formulaPool.contains(fourPlusOneView.getTag().toString())) {
			fourPlusOneView.setVisibility(View.GONE);
		}

		// 4+2

		fourPlusTwoView = (TextView) formulaView.findViewById(R.id.fourplustwo);

		fourPlusTwoView.setText(getString(R.string.prize) + "\n" + getString(R.string.price42));

		fourPlusTwoView.setOnClickListener(this);

		if (!formulaPool.contains(fourPlusTwoView.getTag().toString())) {
			fourPlusTwoView.setVisibility(View.GONE);
		}

		// 5+0

		fiveView = (TextView) formulaView.findViewById(R.id.five);

		fiveView.setText(getString(R.string.prize) + "\n" + getString(R.string.price50));

		fiveView.setOnClickListener(this);

		if (!formulaPool.contains(fiveView.getTag().toString())) {
			fiveView.setVisibility(View.GONE);
		}

		// 5+1

		fivePlusOneView = (TextView) formulaView.findViewById(R.id.fiveplusone);

		fivePlusOneView.setText(getString(R.string.prize) + "\n" + getString(R.string.price51));

		fivePlusOneView.setOnClickListener(this);

		if (!formulaPool.contains(fivePlusOneView.getTag().toString())) {
			fivePlusOneView.setVisibility(View.GONE);
		}

		// 6+0

		sixView = (TextView) formulaView.findViewById(R.id.six);

		sixView.setText(getString(R.string.prize) + "\n" + getString(R.string.price60));

		sixView.setOnClickListener(this);

		if (!formulaPool.contains(sixView.getTag().toString())) {
			sixView.setVisibility(View.GONE);
		}

		// 6+1

		sixPlusOneView = (TextView) formulaView.findViewById(R.id.sixplusone);

		sixPlusOneView.setText(getString(R.string.prize) + "\n" + getString(R.string.price61));

		sixPlusOneView.setOnClickListener(this);

		if (!formulaPool.contains(sixPlusOneView.getTag().toString())) {
			sixPlusOneView.setVisibility(View.GONE);
		}

	}

	/*
	 * bind views and click listeners
	 */
	public void bindViews() {

		// logo image
		logoView = (ImageView) findViewById(R.id.logo);
		// The drawable is looked up by name, e.g. systemIndex 3 gives "logo_3", so bindViews must
		// run after systemIndex is set.
		int resID = getResources().getIdentifier("logo_" + systemIndex , "drawable", getPackageName());
		logoView.setImageResource(resID);
		logoView.setOnClickListener(this);

		availableView = (TextView) findViewById(R.id.available);

		loadingBar = (ProgressBar) findViewById(R.id.progressBar);

		mainProgressBar = (ProgressBar) findViewById(R.id.progressBarMain);

		// Starts hidden; onClick shows it while an action is starting.
		mainProgressBar.setVisibility(View.GONE);

		// info button
		infoButton = (ImageButton) findViewById(R.id.info);
		infoButton.setOnClickListener(this);

		// store button
		storeButton = (ImageButton) findViewById(R.id.store);
		storeButton.setOnClickListener(this);

		// menu button
		menuButton = (ImageButton) findViewById(R.id.menu);
		menuButton.setOnClickListener(this);

		// Goes through onClick by the view's tag. reloadCredits swaps this for a retry listener
		// after a failed read and restores it after a successful one.
		availableView.setOnClickListener(this);


	}

	/**
	 * Shows the system selection popup menu.
	 *
	 * @param v the anchor view
	 */
	public void showPopup(View v) {
		// A new PopupMenu is built on every tap, so the titles below are re-read from resources
		// each time.
		popupMenu = new PopupMenu(this, v);

		MenuInflater inflater = popupMenu.getMenuInflater();
		inflater.inflate(R.menu.menu_main, popupMenu.getMenu());

		Menu menu = popupMenu.getMenu();
		// Titles come from R.array.system by position 0 to 7, the same positions the click
		// listener maps items to, which also index systemValues.
		menu.findItem(R.id.action_elgordo).setTitle(getResources().getStringArray(R.array.system)[0]);
		menu.findItem(R.id.action_eurojackpot).setTitle(getResources().getStringArray(R.array.system)[1]);
		menu.findItem(R.id.action_euromillions).setTitle(getResources().getStringArray(R.array.system)[2]);
		menu.findItem(R.id.action_sanstopu).setTitle(getResources().getStringArray(R.array.system)[3]);
		menu.findItem(R.id.action_mega).setTitle(getResources().getStringArray(R.array.system)[4]);
		menu.findItem(R.id.action_uspb).setTitle(getResources().getStringArray(R.array.system)[5]);
		menu.findItem(R.id.action_za).setTitle(getResources().getStringArray(R.array.system)[6]);
		menu.findItem(R.id.action_aus).setTitle(getResources().getStringArray(R.array.system)[7]);

		// force the popup to show item icons
		try {
			// Uses reflection to reach PopupMenu's private "mPopup" helper and call
			// setForceShowIcon(true). Any exception is swallowed, so the menu still shows, just
			// without icons.
			Field field = PopupMenu.class.getDeclaredField("mPopup");
			field.setAccessible(true);
			Object menuPopupHelper = field.get(popupMenu);
			Class<?> classPopupHelper = menuPopupHelper.getClass();
			Method setForceIcons = classPopupHelper.getDeclaredMethod(
					"setForceShowIcon", boolean.class);
			setForceIcons.invoke(menuPopupHelper, true);
		} catch (Exception e) {

		}

		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				// Starts from the current index, so an item matching none of the ids below leaves
				// the system unchanged.
				int selectedMenu = systemIndex;

				// The credit text is captured before the layout is rebuilt and put back
				// afterwards, so the count stays visible without another Firestore read.
				String currentCredit = availableView.getText().toString();

				if (item.getItemId() == R.id.action_elgordo) {
					selectedMenu = 0;
				}
				if (item.getItemId() == R.id.action_eurojackpot) {
					selectedMenu = 1;
				}
				if (item.getItemId() == R.id.action_euromillions) {
					selectedMenu = 2;
				}
				if (item.getItemId() == R.id.action_sanstopu) {
					selectedMenu = 3;
				}
				if (item.getItemId() == R.id.action_mega) {
					selectedMenu = 4;
				}
				if (item.getItemId() == R.id.action_uspb) {
					selectedMenu = 5;
				}
				if (item.getItemId() == R.id.action_za) {
					selectedMenu = 6;
				}
				if (item.getItemId() == R.id.action_aus) {
					selectedMenu = 7;
				}

				systemIndex = selectedMenu;

				// Stores the new index and its value together, keeping the two preferences in step
				// as onCreate does.
				prefsEditor = prefs.edit();
				prefsEditor.putString("system", systemValues[selectedMenu]);
				prefsEditor.putInt("systemindex", selectedMenu);
				prefsEditor.apply();

				//start again
				setContentView(R.layout.main);

				showFormulas(selectedMenu);

				bindViews();

				availableView.setText(currentCredit);


				// Returning true marks the click as handled.
				return true;
			}

		});

		popupMenu.show();
	}

}
