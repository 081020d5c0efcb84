/*
 * Tests copying between the default preferences and the "tmp" file. loadAllJSONObject makes tmp
 * match the defaults, and saveAllJSONObject writes tmp's keys over the defaults. A value of the
 * wrong type under an int key aborts the save.
 */
package jmbc.timeWidget.lite;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JSONSharedPreferencesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final SharedPreferences tmp = app.getSharedPreferences("tmp", 0);

	@Test
	public void aRoundTripKeepsEveryKindOfKeysType() throws Exception {
		prefs.edit().putInt("color_time", 0xff0000ff).putInt("backgroundcolor", 5).putBoolean("alarm", false)
				.putBoolean("fill_day", false).putBoolean("hour24", true).putString("font_time", "Serif").commit();
		// A stale key in tmp must not survive the load, because the load result has to equal the
		// defaults exactly.
		tmp.edit().putString("stale", "x").commit();
		assertEquals(prefs.getAll(), JSONSharedPreferences.loadAllJSONObject(app).getAll());
		// hour24 is removed from tmp yet stays true in the defaults, so saving only writes keys
		// and never removes them.
		tmp.edit().putBoolean("alarm", true).putInt("fontsize_time", 30).remove("hour24").commit();
		JSONSharedPreferences.saveAllJSONObject(app);
		assertTrue(prefs.getBoolean("alarm", false));
		assertEquals(30, prefs.getInt("fontsize_time", 0));
		// color_time survives because the load copied it into tmp.
		assertEquals(0xff0000ff, prefs.getInt("color_time", 0));
		assertFalse(prefs.getBoolean("fill_day", true));
		assertTrue(prefs.getBoolean("hour24", false));
		assertEquals("Serif", prefs.getString("font_time", null));
	}

	@Test
	public void aNonIntegerUnderAnIntPrefixEndsTheCopyWithNothingWritten() throws Exception {
		// "color_time" has to hold an int, so the string "red" there makes the save throw.
		tmp.edit().putString("color_time", "red").putInt("fontsize_time", 30).commit();
		try {
			JSONSharedPreferences.saveAllJSONObject(app);
			fail();
		} catch (NumberFormatException expected) {
		}
		// The defaults stay empty, so nothing, not even fontsize_time, was written.
		assertTrue(prefs.getAll().isEmpty());
	}
}
