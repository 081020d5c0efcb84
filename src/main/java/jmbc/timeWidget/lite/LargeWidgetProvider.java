/*
 * Keeps the home-screen clock current and answers its taps. onUpdate reads the battery percentage,
 * renders the clock through drawToBmp into a private PNG, pushes the views from draw to every id
 * it is given, and arms a repeating alarm whose "PreferencesUpdated" broadcast returns through
 * onReceive as another onUpdate. onReceive also counts taps in the "widget" preferences file.
 * Subclasses change the bitmap, views, settings screen or broadcast target by overriding the
 * protected hooks. onDisabled cancels the alarm by rebuilding an equal PendingIntent through
 * broadcast.
 */
package jmbc.timeWidget.lite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws the clock into LARGE_CLOCK.png, which MakeLargeWidget.draw shows, when a widget is placed,
 * on "PreferencesUpdated" and every minute, and answers the taps that draw's "click" reports.
 */
public class LargeWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// A null receiver registers nothing and only returns the sticky battery intent, which is
		// null if none has been sent; in that case level is 0.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// The multiply comes before the divide, so integer division keeps the percentage: level 3
		// on scale 4 gives 300 / 4 = 75. Without a scale extra the raw level is taken as a
		// percentage.
		int level = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
				/ battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		try {
			// Every subclass writes this same file name. It must be complete before draw builds
			// the views below.
			FileOutputStream fo = context.openFileOutput("LARGE_CLOCK.png", Context.MODE_PRIVATE);
			// Bitmap.compress ignores the quality value for lossless PNG.
			drawToBmp(context, PreferenceManager.getDefaultSharedPreferences(context), level)
					.compress(Bitmap.CompressFormat.PNG, 100, fo);
			fo.close();
		} catch (IOException e) {
			// After a failed open or write the error is only logged, and the views and alarm are
			// still updated from whatever file remains.
			Log.e("LargeWidgetProvider", e.getMessage());
		}
		appWidgetManager.updateAppWidget(appWidgetIds, draw(context, appWidgetManager, appWidgetIds));
		// Redraws at the start of every minute so the shown time stays current.
		long minute = 60000;
		// This rounds up to the next whole minute: at 125000 ms, 125000 / 60000 = 2, plus 1 gives
		// 3, times 60000 gives 180000. RTC does not wake the device. Setting an equal
		// PendingIntent again replaces the earlier alarm, so repeated updates leave a single
		// schedule.
		alarmManager(context).setRepeating(AlarmManager.RTC, (System.currentTimeMillis() / minute + 1) * minute,
				minute, broadcast(context, "PreferencesUpdated"));
	}

	@Override
	public void onDisabled(Context context) {
		// Cancelling matches only a PendingIntent equal to the one set in onUpdate, so broadcast
		// must build it the same way in both places.
		alarmManager(context).cancel(broadcast(context, "PreferencesUpdated"));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super dispatches the standard widget broadcasts to onUpdate and onDisabled; the custom
		// actions are handled below.
		super.onReceive(context, intent);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Only the widgets of the running class are included, so a SmallWidgetProvider sees only
		// small widgets.
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, getClass()));
		if ("PreferencesUpdated".equals(intent.getAction())) {
			onUpdate(context, manager, ids);
		} else if ("click".equals(intent.getAction())) {
			// draw sets "clicks" back to 0: the first tap since then opens the alarm clock, the second
			// the settings screen.
			SharedPreferences sh = context.getSharedPreferences("widget", Context.MODE_PRIVATE);
			int clicks = sh.getInt("clicks", 0) + 1;
			// commit writes synchronously, so the next tap's broadcast reads the new count. A
			// third or later tap opens nothing.
			sh.edit().putInt("clicks", clicks).commit();
			// Settings open for ids[0], the provider's first widget, whether or not that is the
			// widget that was tapped.
			Intent open = null;
			// With "alarm" off the first tap still counts, so the second tap still reaches
			// settings.
			if (clicks == 1 && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("alarm", true))
				open = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
			else if (clicks == 2)
				open = new Intent(context, configureClass()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]);
			// A receiver's context has no activity task, so FLAG_ACTIVITY_NEW_TASK is required.
			if (open != null)
				context.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	/**
	 * The large clock is drawn on WidgetBmp's blank 864x600 bitmap.
	 */
	protected Bitmap drawToBmp(Context context, SharedPreferences settings, int level) {
		MakeLargeWidget.mLevel = level;
		return MakeLargeWidget.drawToBmp(WidgetBmp.getLargeBitmap(context), level, context, settings, true);
	}

	protected RemoteViews draw(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		return MakeLargeWidget.draw(context, appWidgetManager, appWidgetIds);
	}

	protected Class<?> configureClass() {
		return ConfigureActivity.class;
	}

	protected PendingIntent broadcast(Context context, String action) {
		// Request code and flags are both 0, so the alarm and click intents are kept apart only by
		// their action and target class.
		return PendingIntent.getBroadcast(context, 0, new Intent(context, getClass()).setAction(action), 0);
	}

	private static AlarmManager alarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
}
