/*
 * Edits per-section text styling for a widget (font, size, scale, fill, bold and colour) and
 * redraws a preview after each change. A sections spinner chooses which group of preference keys
 * ("_time", "_batt", "_day", "_daynumber", "_month", "_year") the controls are bound to. The
 * preferences come from JSONSharedPreferences.loadAllJSONObject and are kept in a static field.
 * Each control change calls write, which commits every control's current value under the current
 * keys, and then drawPreview, which renders through MakeLargeWidget or MakeSmallWidget depending
 * on the "MODE" extra. initValues fills the controls from storage while canWrite is false, so
 * listeners fired by those updates do not write partly loaded values back.
 */
package jmbc.timeWidget.lite;

import afzkl.development.mColorPicker.ColorPickerDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONException;

public class ConfigureDetailsActivity extends Activity implements
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Static, so the value survives across instances of this activity for as long as the process
	 * lives.
	 */
	private static SharedPreferences mPrefs = null;
	/**
	 * Cleared by initValues while it sets the controls, and checked by write to skip storing
	 * during that time.
	 */
	private static Boolean canWrite = true;
	private SeekBar mSeekFontBar;
	private SeekBar mSeekScaleBar;
	private TextView mProgressText;
	private FrameLayout mColor;
	private Spinner mSpinnerFont;
	private Spinner mSpinnerSections;
	private CheckBox mCheckFill;
	private CheckBox mCheckBold;

	private ImageView mPreview;
	/**
	 * These hold preference key names, not values. Each change of section switches all seven
	 * together, so every control reads and writes the same section.
	 */
	private String mTextcolor = null;
	private String mTextfont = null;
	private String mTextfontId = null;
	private String mTextfontSize = null;
	private String mTextfontScale = null;
	private String mTextFill = null;
	private String mTextBold = null;

	int mAppWidgetId;
	private Boolean backPressed = false;
	private static MakeLargeWidget mk = null;
	protected Bitmap bmp = null;

	/**
	 * Static, with "large" as its default; onCreate replaces it whenever the launching intent
	 * carries extras.
	 */
	private static String mMode = "large";
	/**
	 * Passed unchanged as the level argument of every preview draw.
	 */
	private static int mLevel = 80;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent myIntent = getIntent();
		Bundle extras = myIntent.getExtras();
		if (extras != null) {
			mMode = extras.getString("MODE");
		}
		setContentView(R.layout.configuredetails);

		// Starts with the keys of spinner position 0 (time), so the first load matches the
		// spinner's initial selection.
		mTextcolor = "color_time";
		mTextfont = "font_time";
		mTextfontId = "fontId_time";
		mTextfontSize = "fontsize_time";
		mTextfontScale = "fontscale_time";
		mTextFill = "fill_time";
		mTextBold = "bold_time";

		mSeekFontBar = (SeekBar) findViewById(R.id.seekFontSize);
		mSeekScaleBar = (SeekBar) findViewById(R.id.seekFontScale);
		mColor = (FrameLayout) findViewById(R.id.colorView);

		mCheckFill = (CheckBox) findViewById(R.id.checkFill);
		mCheckBold = (CheckBox) findViewById(R.id.checkBold);
		mSpinnerFont = (Spinner) findViewById(R.id.spinnerFonts);
		mSpinnerSections = (Spinner) findViewById(R.id.spinnerSections);
		mPreview = (ImageView) findViewById(R.id.imageView);
		mProgressText = (TextView) findViewById(R.id.fontlabel);

		// Fonts spinner
		ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(this,
				R.array.fonts, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerFont.setAdapter(adapter);
		mSpinnerFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				write(mPrefs);
				drawPreview(mPrefs);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Sections spinner
		ArrayAdapter<?> adapterSections = ArrayAdapter.createFromResource(this,
				R.array.sections, android.R.layout.simple_spinner_item);
		adapterSections
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerSections.setAdapter(adapterSections);
		mSpinnerSections.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Each case writes the controls under the old section's keys before switching
				// keys, then loads the new section. If the keys were switched first, the previous
				// section's settings would be copied into the new section, for example battery
				// styling saved under the "_day" keys. Positions beyond 5 change nothing.
				switch (position) {
				case 0:// Time
					write(mPrefs);
					mTextcolor = "color_time";
					mTextfont = "font_time";
					mTextfontId = "fontId_time";
					mTextfontSize = "fontsize_time";
					mTextfontScale = "fontscale_time";
					mTextFill = "fill_time";
					mTextBold = "bold_time";

					initValues(mPrefs);
					break;
				case 1:// Battery
					write(mPrefs);
					mTextcolor = "color_batt";
					mTextfont = "font_batt";
					mTextfontId = "fontId_batt";
					mTextfontSize = "fontsize_batt";
					mTextfontScale = "fontscale_batt";
					mTextFill = "fill_batt";
					mTextBold = "bold_batt";

					initValues(mPrefs);
					break;
				case 2:// Day
					write(mPrefs);
					mTextcolor = "color_day";
					mTextfont = "font_day";
					mTextfontId = "fontId_day";
					mTextfontSize = "fontsize_day";
					mTextfontScale = "fontscale_day";
					mTextFill = "fill_day";
					mTextBold = "bold_day";

					initValues(mPrefs);
					break;
				case 3:// Daynumber
					write(mPrefs);
					mTextcolor = "color_daynumber";
					mTextfont = "font_daynumber";
					mTextfontId = "fontId_daynumber";
					mTextfontSize = "fontsize_daynumber";
					mTextfontScale = "fontscale_daynumber";
					mTextFill = "fill_daynumber";
					mTextBold = "bold_daynumber";

					initValues(mPrefs);
					break;
				case 4:// Month
					write(mPrefs);
					mTextcolor = "color_month";
					mTextfont = "font_month";
					mTextfontId = "fontId_month";
					mTextfontSize = "fontsize_month";
					mTextfontScale = "fontscale_month";
					mTextFill = "fill_month";
					mTextBold = "bold_month";

					initValues(mPrefs);
					break;
				case 5:// Year
					write(mPrefs);
					mTextcolor = "color_year";
					mTextfont = "font_year";
					mTextfontId = "fontId_year";
					mTextfontSize = "fontsize_year";
					mTextfontScale = "fontscale_year";
					mTextFill = "fill_year";
					mTextBold = "bold_year";

					initValues(mPrefs);
					break;

				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mSeekFontBar.setOnSeekBarChangeListener(this);
		mSeekScaleBar.setOnSeekBarChangeListener(this);

		// If loading throws, the stack trace is printed and mPrefs keeps the value it held before.
		try {
			mPrefs = JSONSharedPreferences.loadAllJSONObject(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initValues(mPrefs);
	}

	/**
	 * Defaults when a key is absent: size 20, scale 10, font index 0, fill on, colour white. Bold
	 * defaults to on only for the time and day-number sections.
	 */
	private void initValues(SharedPreferences prefs) {
		canWrite = false;

		mSeekFontBar.setProgress(prefs.getInt(mTextfontSize, 20));
		mSeekScaleBar.setProgress(prefs.getInt(mTextfontScale, 10));
		mSpinnerFont.setSelection(prefs.getInt(mTextfontId, 0));
		mCheckFill.setChecked(prefs.getBoolean(mTextFill, true));
		if (mTextBold.equals("bold_time") || mTextBold.equals("bold_daynumber")) {
			mCheckBold.setChecked(prefs.getBoolean(mTextBold, true));
		} else {
			mCheckBold.setChecked(prefs.getBoolean(mTextBold, false));
		}
		mColor.setBackgroundColor(prefs.getInt(mTextcolor, Color.WHITE));
		// Redraws before writes are enabled again, so the preview shows what was just loaded.
		drawPreview(prefs);
		canWrite = true;
	}

	/**
	 * Saves both the font position and its label, so readers can use either one. A scale below 1
	 * is stored as 1: progress 0 becomes 1, while 5 stays 5.
	 */
	private void write(SharedPreferences prefs) {
		if (canWrite) {
			SharedPreferences.Editor mEditor = prefs.edit();

			mEditor.putInt(mTextfontId, mSpinnerFont.getSelectedItemPosition());
			String font = mSpinnerFont.getItemAtPosition(
					mSpinnerFont.getSelectedItemPosition()).toString();
			mEditor.putString(mTextfont, font);

			mEditor.putInt(mTextfontSize, mSeekFontBar.getProgress());

			int scaleProgress = mSeekScaleBar.getProgress();
			if (scaleProgress < 1)
				scaleProgress = 1;
			mEditor.putInt(mTextfontScale, scaleProgress);

			mEditor.putBoolean(mTextFill, mCheckFill.isChecked());
			mEditor.putBoolean(mTextBold, mCheckBold.isChecked());

			mEditor.commit();
		}
	}

	/**
	 * Reads and stores the colour under the current section's key. Unlike the other controls, Ok
	 * commits at once and redraws without going through write.
	 */
	public void color(View view) {
		final ColorPickerDialog d = new ColorPickerDialog(
				ConfigureDetailsActivity.this, mPrefs.getInt(mTextcolor,
						Color.WHITE));
		d.setAlphaSliderVisible(true);
		d.setButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor mEditor = mPrefs.edit();
				mEditor.putInt(mTextcolor, d.getColor());
				mColor.setBackgroundColor(d.getColor());
				mEditor.commit();
				drawPreview(mPrefs);
			}
		});
		d.setButton2("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		d.show();
	}

	public void fill(View view) {
		write(mPrefs);
		drawPreview(mPrefs);
	}

	public void bold(View view) {
		write(mPrefs);
		drawPreview(mPrefs);
	}

	/**
	 * The base bitmap is fetched once and cached in bmp. Each call draws a new bitmap onto it from
	 * mPrefs (not from the prefs argument), with the last argument set to true. The preview height
	 * is 200 density-independent pixels, so density 1.5 gives 300 px. A mode other than "large" or
	 * "small" leaves the preview unchanged.
	 */
	private void drawPreview(SharedPreferences prefs) {
		// Update preview
		float densityMultiplier = this.getResources().getDisplayMetrics().density;
		if (mMode.equals("large")) {
			if (bmp == null) {
				bmp = WidgetBmp.getLargeBitmap(ConfigureDetailsActivity.this);
			}
			Bitmap finalbmp = MakeLargeWidget.drawToBmp(bmp, mLevel,
					ConfigureDetailsActivity.this, mPrefs, true);
			LayoutParams params = mPreview.getLayoutParams();
			params.height = (int) (200 * densityMultiplier);
			mPreview.setImageBitmap(finalbmp);
		} else if (mMode.equals("small")) {
			if (bmp == null) {
				bmp = WidgetBmp.getSmallBitmap(ConfigureDetailsActivity.this);
			}
			Bitmap finalbmp = MakeSmallWidget.drawToBmp(bmp, mLevel,
					ConfigureDetailsActivity.this, mPrefs, true);
			LayoutParams params = mPreview.getLayoutParams();
			params.height = (int) (200 * densityMultiplier);
			mPreview.setImageBitmap(finalbmp);
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Runs for user drags and also for setProgress calls in initValues. In the second case
		// write does nothing because canWrite is false, but the preview is still redrawn. Only the
		// size bar updates the label.
		switch (seekBar.getId()) {
		case R.id.seekFontSize:
			mProgressText.setText(" Font size correction " + progress);
			write(mPrefs);
			drawPreview(mPrefs);
			break;
		case R.id.seekFontScale:
			write(mPrefs);
			drawPreview(mPrefs);
			break;

		default:
			break;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onBackPressed() {
		// Marks the exit as intentional so onStop does not kill the process while the dialog below
		// is showing.
		backPressed = true;
		// The dialog cannot be cancelled, so one of its two buttons must be chosen. The first
		// opens a store page through ACTION_VIEW and finishes; the second performs the normal back
		// action and then kills the process. The key listener returns false, so key events are not
		// consumed.
		new AlertDialog.Builder(this)
				.setTitle("Trial version")
				.setMessage(
						"The advanced configuration is only available in full version ")
				.setPositiveButton("Buy on the Market",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Intent marketIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://market.android.com/details?id=jmbc.timeWidget"));
								startActivity(marketIntent);
								finish();
							}
						})
				.setNegativeButton("Continue",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ConfigureDetailsActivity.super.onBackPressed();
								android.os.Process
										.killProcess(android.os.Process.myPid());
							}
						}).setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return false;
					}
				}).create().show();

		try {
			JSONSharedPreferences.loadAllJSONObject(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		// Always finishes the activity, and kills the process unless the exit came from a back
		// press.
		super.onStop();
		finish();
		if (!backPressed) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

}
