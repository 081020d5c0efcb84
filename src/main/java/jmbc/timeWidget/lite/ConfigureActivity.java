/*
 * Lets the user set the widget's general options (battery, 24-hour clock, alarm, shadow and a
 * background colour) in the default shared preferences, through one editor that onResume creates.
 * Checkbox and colour callbacks only stage values on that editor; nothing is stored until timeconf
 * or sendNotif commits it. timeconf commits, sets DetailsStarted and opens
 * ConfigureDetailsActivity in "large" mode. A back press commits, broadcasts "PreferencesUpdated"
 * to the widget provider and returns the widget id as the result. A subclass overrides timeconf
 * and update to target another widget.
 */
package jmbc.timeWidget.lite;

import afzkl.development.mColorPicker.ColorPickerDialog;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

public class ConfigureActivity extends Activity {
	/**
	 * Stays 0 until sendNotif reads it from the launching intent, so timeconf passes 0 as its
	 * request code unless a back press came first.
	 */
	int mAppWidgetId;
	private CheckBox mCheckBattery;
	private CheckBox mCheckHour24;
	private CheckBox mCheckAlarm;
	private CheckBox mCheckShadow;
	private FrameLayout mBackgroundcolor;
	private SharedPreferences mPrefs;
	/**
	 * Staged edits live only on this editor object; onResume replaces it, so changes that were
	 * never committed are dropped on each resume.
	 */
	protected SharedPreferences.Editor mEditor;
	/**
	 * Set by timeconf so that onStop skips its shutdown path while the details screen covers this
	 * one.
	 */
	protected Boolean DetailsStarted = false;

	/**
	 * Each checkbox handler stages the box's current state under its key; the value is written
	 * only when mEditor is committed.
	 */
	public void alarm(View view) {
		mEditor.putBoolean("alarm", mCheckAlarm.isChecked());
	}

	public void hour24(View view) {
		mEditor.putBoolean("hour24", mCheckHour24.isChecked());
	}

	public void battery(View view) {
		mEditor.putBoolean("battery", mCheckBattery.isChecked());
	}

	public void shadow(View view) {
		mEditor.putBoolean("shadow", mCheckShadow.isChecked());
	}

	/**
	 * Opens the picker on the stored colour, or white if none is stored. Ok stages the picked
	 * colour and repaints the swatch; Cancel leaves both unchanged.
	 */
	public void backgroundcolor(View view) {
		final ColorPickerDialog d = new ColorPickerDialog(
				ConfigureActivity.this, mPrefs.getInt("backgroundcolor",
						Color.WHITE));
		d.setAlphaSliderVisible(true);
		d.setButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mEditor.putInt("backgroundcolor", d.getColor());
				mBackgroundcolor.setBackgroundColor(d.getColor());
			}
		});
		d.setButton2("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		d.show();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Done in onResume rather than onCreate, so every return to this screen reloads the
		// checkboxes from storage. The defaults are true for battery, 24-hour and alarm, and false
		// for shadow.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mEditor = mPrefs.edit();

		mBackgroundcolor = (FrameLayout) findViewById(R.id.backgroundcolorView);
		mBackgroundcolor.setBackgroundColor(mPrefs.getInt("backgroundcolor",
				Color.WHITE));
		mCheckBattery = (CheckBox) findViewById(R.id.checkBattery);
		mCheckBattery.setChecked(mPrefs.getBoolean("battery", true));
		mCheckHour24 = (CheckBox) findViewById(R.id.checkHour24);
		mCheckHour24.setChecked(mPrefs.getBoolean("hour24", true));
		mCheckAlarm = (CheckBox) findViewById(R.id.checkAlarm);
		mCheckAlarm.setChecked(mPrefs.getBoolean("alarm", true));
		mCheckShadow = (CheckBox) findViewById(R.id.checkShadow);
		mCheckShadow.setChecked(mPrefs.getBoolean("shadow", false));

	}

	/**
	 * Commits first so the staged values are stored before control leaves this screen.
	 */
	public void timeconf(View view) {
		mEditor.commit();
		DetailsStarted = true;
		
		Intent details = new Intent(ConfigureActivity.this,
				ConfigureDetailsActivity.class);
		details.putExtra("MODE", "large");
		startActivityForResult(details, mAppWidgetId);

	}

	/**
	 * Sends the "PreferencesUpdated" action explicitly to LargeWidgetProvider;
	 * ConfigureSmallActivity overrides this to target the small provider.
	 */
	protected void update() {
		Intent updateIntent = new Intent(this, LargeWidgetProvider.class);
		updateIntent.setAction("PreferencesUpdated");
		sendBroadcast(updateIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure);
	}

	@Override
	public void onDestroy() {
		// Drops the preference references, asks for garbage collection, then ends the app's own
		// process after the framework teardown.
		mEditor = null;
		mPrefs = null;
		System.gc();
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Unless the details screen was opened, leaving this screen by any route (home, another
		// app) runs onDestroy and so kills the process.
		if(!DetailsStarted){
			onDestroy();
		}
	}
	/**
	 * Commits, notifies the widget, then returns RESULT_OK carrying the widget id from the
	 * launching intent, or INVALID_APPWIDGET_ID if the intent has none. It must run before the
	 * activity finishes so the result reaches the caller.
	 */
	private void sendNotif() {
		mEditor.commit();
		update();

		Intent intent = getIntent();
		mAppWidgetId = intent.getIntExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed, which finishes the activity.
		sendNotif();
		super.onBackPressed();
		finish();
	}
	

}
