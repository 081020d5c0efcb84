/*
 * Tests the widgets through Robolectric's widget host: the background and drawn clock on
 * placement, redraw on "PreferencesUpdated", the once-a-minute alarm until the provider is
 * disabled, and the two-step tap behaviour for both providers.
 */
package jmbc.timeWidget.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.ImageView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final File png = app.getFileStreamPath("LARGE_CLOCK.png");

	@Test
	public void placingTheLargeWidgetDrawsItOnTheSavedBackground() {
		prefs.edit().putInt("backgroundcolor", Color.BLUE).commit();
		View widget = place(LargeWidgetProvider.class);
		assertEquals(Color.BLUE, ((ColorDrawable) widget.findViewById(R.id.Widget).getBackground()).getColor());
		assertDrawn(widget, 864);
	}

	@Test
	public void placingTheSmallWidgetDrawsTheSmallClock() {
		View widget = place(SmallWidgetProvider.class);
		// With no saved background the widget is translucent black.
		assertEquals(0x80000000, ((ColorDrawable) widget.findViewById(R.id.Widget).getBackground()).getColor());
		assertDrawn(widget, 432);
	}

	@Test
	public void preferencesUpdatedRedrawsWithTheNewSettings() {
		View widget = place(LargeWidgetProvider.class);
		Bitmap before = shown(widget);
		prefs.edit().putBoolean("shadow", true).commit();
		// This sends the same action the minute alarm delivers.
		app.sendBroadcast(new Intent(app, LargeWidgetProvider.class).setAction("PreferencesUpdated"));
		shadowOf(Looper.getMainLooper()).idle();
		// Turning shadow on must change the bitmap's pixels.
		assertFalse(before.sameAs(shown(widget)));
	}

	@Test
	public void theClockIsRedrawnEveryMinuteUntilTheLastWidgetGoes() throws Exception {
		place(LargeWidgetProvider.class);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm tick = alarms.peekNextScheduledAlarm();
		// The interval and a trigger time on a whole minute come from the rounding in onUpdate.
		assertEquals(60000, tick.getIntervalMs());
		assertEquals(0, tick.getTriggerAtMs() % 60000);
		png.delete();
		// Firing the alarm's PendingIntent runs onReceive, which rewrites the deleted PNG.
		tick.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(png.exists());
		// A fresh instance can still cancel, because PendingIntent equality depends only on the
		// rebuilt intent.
		new LargeWidgetProvider().onDisabled(app);
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void tapsOpenTheAlarmClockThenTheWidgetsSettings() {
		View large = place(LargeWidgetProvider.class);
		// "alarm" defaults to true, so the first tap opens the alarm list and the second opens
		// settings.
		assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tap(large).getAction());
		assertSettings(ConfigureActivity.class, LargeWidgetProvider.class, tap(large));
		// With "alarm" off the first tap opens nothing; the small widget's taps reach its own settings.
		prefs.edit().putBoolean("alarm", false).commit();
		View small = place(SmallWidgetProvider.class);
		// The large widget's taps left the shared "clicks" count at 2; placing the small widget
		// redraws, which restarts the count, so this is a first tap and opens nothing.
		assertNull(tap(small));
		assertSettings(ConfigureSmallActivity.class, SmallWidgetProvider.class, tap(small));
	}

	private View place(Class<? extends AppWidgetProvider> provider) {
		// createWidget runs the provider's onUpdate, and getViewFor applies the resulting views.
		return shadowOf(manager).getViewFor(shadowOf(manager).createWidget(provider, R.layout.widget_layout));
	}

	private static Bitmap shown(View widget) {
		return ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.imageView)).getDrawable()).getBitmap();
	}

	private static void assertDrawn(View widget, int width) {
		Bitmap bmp = shown(widget);
		assertEquals(width, bmp.getWidth());
		int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		// Only pure white pixels are counted.
		int ink = 0;
		for (int pixel : pixels)
			if (pixel == Color.WHITE)
				ink++;
		// More than a twentieth of the pixels must be white: for 864x600 that is over 25920 of
		// 518400.
		assertTrue("text drawn: " + ink, ink > pixels.length / 20);
	}

	private Intent tap(View widget) {
		widget.findViewById(R.id.Widget).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when the tap started no activity.
		return shadowOf(app).getNextStartedActivity();
	}

	private void assertSettings(Class<?> screen, Class<?> provider, Intent opened) {
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		// [0] is the only widget of that provider in the test.
		int id = manager.getAppWidgetIds(new android.content.ComponentName(app, provider))[0];
		assertEquals(id, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}
}
