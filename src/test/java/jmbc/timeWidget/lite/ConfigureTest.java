/*
 * Robolectric tests of the two widget settings screens. Native graphics lets the rewritten
 * LARGE_CLOCK.png be decoded and measured. Each test deletes the PNG before pressing back, so a
 * file that exists again proves back redrew the widget, and its width (864 or 432) shows which
 * provider redrew it. pick and collect are static so that DetailsTest can reuse them.
 */
package jmbc.timeWidget.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import afzkl.development.mColorPicker.ColorPickerDialog;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigureTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * This is the file both providers write.
	 */
	private final File png = app.getFileStreamPath("LARGE_CLOCK.png");

	@Test
	public void largeSettingsSaveOnBackRedrawAndReturnTheId() throws Exception {
		// createWidget already runs the provider's onUpdate, so the PNG exists before back is
		// pressed.
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(LargeWidgetProvider.class, R.layout.widget_layout);
		Activity settings = open(ConfigureActivity.class, id);
		// These are the checkbox states with nothing stored: battery, 24-hour and alarm on, shadow
		// off.
		assertTrue(check(settings, R.id.checkBattery).isChecked());
		assertTrue(check(settings, R.id.checkHour24).isChecked());
		assertTrue(check(settings, R.id.checkAlarm).isChecked());
		assertFalse(check(settings, R.id.checkShadow).isChecked());
		check(settings, R.id.checkAlarm).performClick();
		check(settings, R.id.checkShadow).performClick();
		png.delete();
		back(settings);
		assertFalse(prefs.getBoolean("alarm", true));
		assertTrue(prefs.getBoolean("shadow", false));
		// 864 is the large bitmap's width, so the large provider did the redraw.
		assertEquals(864, redrawnWidth());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// The default of -1 makes a missing extra fail the check.
		assertEquals(id, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void withoutAnIdTheResultCarriesTheInvalidId() {
		// The intent carries no widget id extra.
		Activity settings = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
		back(settings);
		assertEquals(AppWidgetManager.INVALID_APPWIDGET_ID,
				shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}

	@Test
	public void smallSettingsRedrawTheSmallWidgetAndOpenSmallDetails() throws Exception {
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(SmallWidgetProvider.class, R.layout.widget_layout);
		Activity settings = open(ConfigureSmallActivity.class, id);
		// The time-settings button opens the details screen in "small" mode.
		settings.findViewById(R.id.timeconf).performClick();
		Intent details = shadowOf(settings).getNextStartedActivity();
		assertEquals(ConfigureDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("small", details.getStringExtra("MODE"));
		png.delete();
		back(settings);
		// 432 is the small bitmap's width.
		assertEquals(432, redrawnWidth());
	}

	@Test
	public void colourOkStoresAndRepaintsCancelChangesNeither() {
		// Id 1 is passed without creating a widget.
		Activity settings = open(ConfigureActivity.class, 1);
		View swatch = settings.findViewById(R.id.backgroundcolorView);
		// The red slider to 0 turns the stored white into cyan.
		pick(swatch, 1, 0, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.CYAN, ((ColorDrawable) swatch.getBackground()).getColor());
		// Blue at 0 would turn cyan into green; Cancel leaves the swatch cyan.
		pick(swatch, 3, 0, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Color.CYAN, ((ColorDrawable) swatch.getBackground()).getColor());
		back(settings);
		// Back stores the colour the swatch shows.
		assertEquals(Color.CYAN, prefs.getInt("backgroundcolor", 0));
	}

	/** Opens the colour picker from the swatch, moves one slider (0 alpha .. 3 blue), presses a button. */
	static int pick(View swatch, int slider, int value, int button) {
		swatch.performClick();
		ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		List<SeekBar> sliders = new ArrayList<>();
		// Sliders are collected in view order, alpha first even while hidden, so slider indices 0
		// to 3 match the channels.
		collect(picker.getWindow().getDecorView(), sliders);
		sliders.get(slider).setProgress(value);
		picker.getButton(button).performClick();
		// Button clicks dismiss through the main looper, so idle runs the dialog's listener before
		// the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
		// The picker's colour is returned so the caller can compare it with what was stored.
		return picker.getColor();
	}

	private static void collect(View view, List<SeekBar> sliders) {
		// This is a depth-first walk over the dialog's view tree.
		if (view instanceof SeekBar)
			sliders.add((SeekBar) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sliders);
	}

	private Activity open(Class<? extends Activity> screen, int id) {
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(screen,
				new Intent(app, screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
	}

	private static CheckBox check(Activity settings, int id) {
		return (CheckBox) settings.findViewById(id);
	}

	private static void back(Activity settings) {
		settings.onBackPressed();
		// Draining the looper lets work posted by back, such as the redraw broadcast, finish
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int redrawnWidth() throws Exception {
		FileInputStream in = new FileInputStream(png);
		int width = BitmapFactory.decodeStream(in).getWidth();
		in.close();
		return width;
	}
}
