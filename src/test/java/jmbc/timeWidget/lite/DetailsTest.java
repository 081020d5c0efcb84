/*
 * Tests the details screen in both modes. Control changes are staged in the "tmp" preferences
 * under keys with a section suffix, and the preview width follows the mode. Back shows a trial
 * dialog and leaves none of the staged values in tmp or in the default preferences.
 */
package jmbc.timeWidget.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final SharedPreferences tmp = app.getSharedPreferences("tmp", 0);

	@Test
	public void aSectionsControlsAreStagedInTmpAndDroppedOnBack() {
		// A value seeded in the default preferences must show up as the control's starting value.
		prefs.edit().putInt("fontsize_batt", 33).commit();
		Activity details = open("large");
		// Section 1 uses keys ending in "_batt".
		select(details, R.id.spinnerSections, 1);
		SeekBar size = (SeekBar) details.findViewById(R.id.seekFontSize);
		assertEquals(33, size.getProgress());
		size.setProgress(40);
		((SeekBar) details.findViewById(R.id.seekFontScale)).setProgress(0);
		details.findViewById(R.id.checkBold).performClick();
		// Font position 1 is stored as "Serif".
		select(details, R.id.spinnerFonts, 1);
		assertEquals(40, tmp.getInt("fontsize_batt", 0));
		assertEquals(1, tmp.getInt("fontscale_batt", 0));
		assertTrue(tmp.getBoolean("bold_batt", false));
		assertEquals("Serif", tmp.getString("font_batt", null));
		// Large mode previews on the 864-wide bitmap.
		assertEquals(864, preview(details));
		// The trial dialog: the staged values are dropped and nothing reaches the widget's settings.
		AlertDialog trial = back(details);
		// The staged 40 is gone and tmp holds the seeded 33 again.
		assertEquals(33, tmp.getInt("fontsize_batt", 0));
		assertFalse(tmp.contains("bold_batt") || prefs.contains("bold_batt"));
		// The positive button opens the market listing and finishes the screen.
		trial.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://market.android.com/details?id=jmbc.timeWidget", market.getDataString());
		assertTrue(details.isFinishing());
	}

	@Test
	public void theSmallPreviewTakesTheColourAndContinueLeaves() {
		Activity details = open("small");
		assertEquals(432, preview(details));
		// Slider 2 is green. With the section left at its first entry, the colour is staged under
		// "color_time".
		int colour = ConfigureTest.pick(details.findViewById(R.id.colorView), 2, 0, AlertDialog.BUTTON_POSITIVE);
		assertEquals(colour, tmp.getInt("color_time", 0));
		// The negative button finishes the screen without opening anything.
		back(details).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(details.isFinishing());
		assertFalse(tmp.contains("color_time") || prefs.contains("color_time"));
	}

	private Activity open(String mode) {
		return Robolectric.buildActivity(ConfigureDetailsActivity.class,
				new Intent(app, ConfigureDetailsActivity.class).putExtra("MODE", mode)).setup().get();
	}

	private static void select(Activity details, int spinner, int position) {
		((Spinner) details.findViewById(spinner)).setSelection(position);
		// The spinner's selection callback is posted, so idle delivers it before the values are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int preview(Activity details) {
		ImageView preview = (ImageView) details.findViewById(R.id.imageView);
		return ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth();
	}

	private static AlertDialog back(Activity details) {
		details.onBackPressed();
		// This is the trial dialog that back shows.
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
