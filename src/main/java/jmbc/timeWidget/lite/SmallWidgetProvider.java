/*
 * Runs LargeWidgetProvider's update, alarm and tap flow for the small widget and overrides only
 * its hooks. It renders onto the 432x300 bitmap, attaches a "click" broadcast to the Widget view,
 * and opens ConfigureSmallActivity on the second tap.
 */
package jmbc.timeWidget.lite;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * Small-widget variant: draws MakeSmallWidget's clock, which passes through the same file to
 * MakeLargeWidget.draw, and takes its own taps.
 */
public class SmallWidgetProvider extends LargeWidgetProvider {

	@Override
	protected Bitmap drawToBmp(Context context, SharedPreferences settings, int level) {
		MakeSmallWidget.mLevel = level;
		return MakeSmallWidget.drawToBmp(WidgetBmp.getSmallBitmap(context), level, context, settings, true);
	}

	@Override
	protected RemoteViews draw(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews updateViews = super.draw(context, appWidgetManager, appWidgetIds);
		// broadcast targets getClass(), so taps return to this provider's onReceive and count
		// against the small widget ids.
		updateViews.setOnClickPendingIntent(R.id.Widget, broadcast(context, "click"));
		return updateViews;
	}

	@Override
	protected Class<?> configureClass() {
		return ConfigureSmallActivity.class;
	}
}
