/*
 * Renders the large clock widget. draw builds the RemoteViews from three parts: a background color
 * from preferences, an image read from the internal file LARGE_CLOCK.png, and a tap action that
 * broadcasts "click" to LargeWidgetProvider. drawToBmp paints the time, weekday, optional battery
 * level, day number, month and year onto a copy of a bitmap. Each section takes its color, size,
 * horizontal scale, fill or stroke, and font from keys carrying that section's suffix. Positions
 * and sizes are written on a 432 by 300 grid and multiplied by factors that getWidth and getHeight
 * cache in the static fields w and h.
 */
package jmbc.timeWidget.lite;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MakeLargeWidget
{
	public static int mLevel = 0;
	/**
	 * These are the scale factors cached by getWidth and getHeight. A value of 0 means not yet
	 * computed; once set, the value is reused on later calls until it is put back to 0.
	 */
	protected static float w = 0;
	protected static float h = 0;
	
	public static RemoteViews draw (Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds)
	{
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		// -----------------background
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Until "backgroundcolor" is saved, the background is translucent black.
		int backgroundcolor = settings.getInt ("backgroundcolor", context.getResources().getColor(R.color.translucent_black));
		updateViews.setInt(R.id.Widget, "setBackgroundColor", backgroundcolor);
		// ------------------------------
		Bitmap finalbmp = null;
		try 
		{
			// If the file is missing or unreadable, the exception is logged and finalbmp stays
			// null, so the image view is given a null bitmap.
			File filePath = context.getFileStreamPath("LARGE_CLOCK.png");
			FileInputStream fi = new FileInputStream(filePath);
			finalbmp = BitmapFactory.decodeStream(fi);
			fi.close();
		} 
		catch (Exception e) 
		{
			Log.e("getThumbnail() on internal storage", e.getMessage());
		}	
		updateViews.setBitmap (R.id.imageView, "setImageBitmap", finalbmp);

		// ----------- reset the click counter and broadcast "click" when the widget is tapped -----------
		Intent i = new Intent(context, LargeWidgetProvider.class);
		i.setAction("click");
		SharedPreferences sh = context.getSharedPreferences("widget", Context.MODE_PRIVATE);
		// Every redraw stores 0 under "clicks" in the "widget" preferences, and commit writes it
		// before the click intent is attached.
		sh.edit().putInt("clicks", 0).commit();
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i, 0);
		updateViews.setOnClickPendingIntent(R.id.Widget, pendingIntent);
		return updateViews;
	}
	
	private static float getWidth(Context context, Bitmap bmp)
	{
		// Maps the 432-unit design width onto the bitmap. An 864-pixel-wide bitmap gives 864/216/2
		// = 2.0, so x = 217 lands at 434 pixels. Only the first nonzero result is kept.
		if (w==0)
			w=bmp.getWidth()/216f/2;
		return w;
	}
	
	private static float getHeight(Context context, Bitmap bmp)
	{
		// Maps the 300-unit design height in the same way. A 300-pixel-high bitmap gives 1.0, so y
		// = 140 stays at 140.
		if (h==0)
			h=bmp.getHeight()/150f/2;
		return h;
	}
	
	public static Bitmap drawToBmp (Bitmap bmp, int mLevel, Context context, SharedPreferences settings, boolean returnBitmap) 
	{
		// All drawing goes onto this mutable ARGB_8888 copy, and the copy is what is returned.
		Bitmap bMapFinal = bmp.copy(Bitmap.Config.ARGB_8888, true);
		float rh = MakeLargeWidget.getHeight(context, bMapFinal);
		float rw = MakeLargeWidget.getWidth(context, bMapFinal);
		// rm is the mean of the two factors and scales every text size, so text follows the
		// bitmap's size in both directions.
		float rm = (rh+rw)/2;
		// The fallback is opaque white, and it is the color for any section that has no color of
		// its own.
		int color = settings.getInt("color", Color.WHITE);
		// One Paint serves all sections, because getFont returns the same object. Each section
		// therefore resets its style, alignment, size, scale and color, while the shadow and the
		// stroke width of 2 set during the time section carry over to the sections after it.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int defaultSize = 20;
		
		// Create a canvas that draws on to the copied bitmap
		Canvas canvas = new Canvas(bMapFinal);
		if (settings.getBoolean("shadow", false))
			paint.setShadowLayer(3f, 3f, 3f, Color.BLACK);
		// ----------------- date prep
		Date sdate = new Date();
		SimpleDateFormat day = new SimpleDateFormat("EEEE", Locale.getDefault());
		SimpleDateFormat month = new SimpleDateFormat("MMMM", Locale.getDefault());
		SimpleDateFormat h;
		// hour24 defaults to true and gives "HH" (00 to 23). Otherwise "hh" gives 01 to 12, and no
		// AM/PM marker is added.
		if (settings.getBoolean("hour24", true))
			h = new SimpleDateFormat("HH", Locale.getDefault());
		else 
			h = new SimpleDateFormat("hh", Locale.getDefault());
		SimpleDateFormat m = new SimpleDateFormat("mm", Locale.getDefault());
		SimpleDateFormat d = new SimpleDateFormat("d", Locale.getDefault());
		SimpleDateFormat y = new SimpleDateFormat("yyyy", Locale.getDefault());
		//----------
		int color_time = settings.getInt("color_time", color);
		int timefontsize = settings.getInt("fontsize_time", defaultSize);
		int timefontscale = settings.getInt("fontscale_time", 10);
		paint = getFont (context, settings, "font_time", paint, "bold_time");
		
		StringBuffer tDate = new StringBuffer();
		// At 9:05 in the evening this builds "21:05", or "09:05" with hour24 off.
		tDate.append(h.format(sdate)).append(":").append(m.format(sdate));
		if (settings.getBoolean("fill_time", true))
			paint.setStyle(Style.FILL);
		else
			paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(2);
		
		paint.setTextAlign(Align.CENTER);
		// The stored size only adds to a fixed base: with rm = 1 and the default fontsize_time of
		// 20, the size is 148 + 20 = 168. A fontscale_time of 10 divided by 10 gives a scale of
		// 1.0.
		paint.setTextSize (148*rm+timefontsize*rm);
		paint.setTextScaleX(timefontscale/10f);
		paint.setColor(color_time);
		canvas.drawText(tDate.toString(), 217 * rw, 140*rh, paint);
		//----------
		int color_day = settings.getInt("color_day", color);
		int fontsize_day = settings.getInt("fontsize_day", defaultSize);
		int fontscale_day = settings.getInt("fontscale_day", 10);
		paint = getFont (context, settings, "font_day", paint, "bold_day");
		if (settings.getBoolean("fill_day", true)) 
			paint.setStyle(Style.FILL);
		else
			paint.setStyle(Style.STROKE);
		// The divisor differs by section, so the default fontscale of 10 gives 10/14 ≈ 0.71 here,
		// 0.625 for the battery and about 0.83 for the year.
		paint.setTextScaleX(fontscale_day/14f);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize (16*rm+fontsize_day*rm);
		paint.setColor(color_day);
		// Weekday and month names come from the default locale and are upper-cased with it.
		canvas.drawText(day.format(sdate).toUpperCase(), 310 * rw, 174*rh, paint);
		//----------
		if (settings.getBoolean("battery", true) && mLevel!=0)
		{
			int color_batt = settings.getInt("color_batt", color);
			int fontsize_batt = settings.getInt("fontsize_batt", defaultSize);
			int fontscale_batt = settings.getInt("fontscale_batt", 10);
			paint = getFont (context, settings, "font_batt", paint, "bold_batt");
			if (settings.getBoolean("fill_batt", true)) 
				paint.setStyle(Style.FILL);
			else
				paint.setStyle(Style.STROKE);
			paint.setTextScaleX(fontscale_batt/16f);
			paint.setTextAlign(Align.CENTER);
			paint.setTextSize (16*rm+fontsize_batt*rm);
			paint.setColor(color_batt);
			// This uses the mLevel parameter, which hides the static field of the same name, and
			// gives text such as "Batt. 85%".
			canvas.drawText("Batt. " + mLevel + "%" , 97 * rw, 174*rh, paint);
		}
		//----------
		int color_daynumber = settings.getInt("color_daynumber", color);
		int fontsize_daynumber = settings.getInt("fontsize_daynumber", defaultSize);
		int fontscale_daynumber = settings.getInt("fontscale_daynumber", 10);
		paint = getFont (context, settings, "font_daynumber", paint, "bold_daynumber");
		if (settings.getBoolean("fill_daynumber", true)) 
			paint.setStyle(Style.FILL);
		else
			paint.setStyle(Style.STROKE);
		paint.setTextScaleX(fontscale_daynumber/14f);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize (120*rm+fontsize_daynumber*rm);
		paint.setColor(color_daynumber);
		// The "d" pattern has no padding, so the 5th prints as "5".
		canvas.drawText(d.format(sdate).toUpperCase(), 80 * rw, 284*rh, paint);
		//----------
		int color_month = settings.getInt("color_month", color);
		int fontsize_month = settings.getInt("fontsize_month", defaultSize);
		int fontscale_month = settings.getInt("fontscale_month", 10);
		paint = getFont (context, settings, "font_month", paint, "bold_month");
		if (settings.getBoolean("fill_month", true)) 
			paint.setStyle(Style.FILL);
		else
			paint.setStyle(Style.STROKE);
		paint.setTextScaleX(fontscale_month/10f);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize (26*rm+fontsize_month*rm);
		paint.setColor(color_month);
		canvas.drawText(month.format(sdate).toUpperCase(), 237* rw, 210*rh, paint);
		//----------
		int color_year = settings.getInt("color_year", color);
		int fontsize_year = settings.getInt("fontsize_year", defaultSize);
		int fontscale_year = settings.getInt("fontscale_year", 10);
		paint = getFont (context, settings, "font_year", paint, "bold_year");
		if (settings.getBoolean("fill_year", true)) 
			paint.setStyle(Style.FILL);
		else
			paint.setStyle(Style.STROKE);
		paint.setTextScaleX(fontscale_year/12f);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize (70*rm+fontsize_year*rm);
		paint.setColor(color_year);
		canvas.drawText(y.format(sdate).toUpperCase(), 330 * rw, 280*rh, paint);
		return bMapFinal;
	}

	/**
	 * Sets a typeface on the shared paint from a font preference and returns that same paint. The
	 * name defaults to "default" and is upper-cased. "_BOLD" is appended when the bold key is
	 * true, and that key defaults to true only for bold_time and bold_daynumber. DEFAULT and
	 * DEFAULT_BOLD map to the built-in typefaces. Any other name is loaded from the asset named
	 * name plus ".ttf", so a stored "abc" with bold on loads ABC_BOLD.ttf.
	 */
	private static Paint getFont (Context context, SharedPreferences settings, String fontName, Paint paint, String boldSection)
	{
		paint.setAntiAlias(true);      
		String font = settings.getString(fontName,"default").toUpperCase();
		if (boldSection.equals("bold_time") || boldSection.equals("bold_daynumber")) {
			if (settings.getBoolean(boldSection, true))
				font += "_BOLD";			
		}else	{
			if (settings.getBoolean(boldSection, false))
				font += "_BOLD";
		}
		if (font.equals("DEFAULT"))
		{
			paint.setTypeface(Typeface.DEFAULT);
		}
		else if (font.equals("DEFAULT_BOLD"))
		{
			paint.setTypeface(Typeface.DEFAULT_BOLD);			
		}else
		{
			Typeface myTypeface = Typeface.createFromAsset( context.getAssets(),font+".ttf");
			paint.setTypeface(myTypeface);
		}
		return paint;
	}
}
