/*
 * Renders the small clock widget onto a bitmap: the time on the left, and a right-aligned column
 * holding the weekday, optional battery level, day number and month. Each section reads its color,
 * size, horizontal scale, fill and font from keys with its suffix, and getFont resolves the
 * typeface. Positions are on a 432 by 300 grid and are scaled by factors cached in the static
 * fields w and h.
 */
package jmbc.timeWidget.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MakeSmallWidget 
{
	public static int mLevel = 0;
	/**
	 * These are the cached scale factors. A value of 0 means not yet computed, and the first
	 * nonzero result is reused on every later call.
	 */
	protected static float w = 0;
	protected static float h = 0;
	
	private static float getWidth(Context context, Bitmap bmp)
	{
		// A 432-pixel-wide bitmap gives 432/216/2 = 1.0, so x = 425 falls 7 pixels short of the
		// right edge.
		if (w==0)
			w=bmp.getWidth()/216f/2;
		return w;
	}
	
	private static float getHeight(Context context, Bitmap bmp)
	{
		// A 300-pixel-high bitmap gives 300/150/2 = 1.0, so the time's baseline at y = 240 sits
		// 80% of the way down.
		if (h==0)
			h=bmp.getHeight()/150f/2;
		return h;
	}
	
	public static Bitmap drawToBmp (Bitmap bmp, int mLevel, Context context, SharedPreferences settings, boolean returnBitmap) 
	{
		// Drawing goes onto a mutable ARGB_8888 copy, and the copy is what is returned.
		Bitmap bMapFinal = bmp.copy(Bitmap.Config.ARGB_8888, true);
		float rh = MakeSmallWidget.getHeight(context, bMapFinal);
		float rw = MakeSmallWidget.getWidth(context, bMapFinal);
		// rm is the mean of both factors, so text sizes follow the bitmap in both directions.
		float rm = (rh+rw)/2;
		int color = settings.getInt("color", Color.WHITE);
		// This paint is reused by every section. The shadow set here and the stroke width set for
		// the time carry over to all later sections, while style, alignment, size, scale and color
		// are reset in each one.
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
		// hour24 defaults to true ("HH", 00 to 23). Otherwise "hh" gives 01 to 12 with no AM/PM
		// marker.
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
		tDate.append(h.format(sdate)).append(":").append(m.format(sdate));
		if (settings.getBoolean("fill_time", true))
			paint.setStyle(Style.FILL);
		else
			paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(2);
		
		// The time grows rightward from x = 6. With rm = 1 and the default fontsize_time of 20,
		// the text size is 138 + 20 = 158.
		paint.setTextAlign(Align.LEFT);
		paint.setTextSize (138*rm+timefontsize*rm);
		paint.setTextScaleX(timefontscale/10f);
		paint.setColor(color_time);
		canvas.drawText(tDate.toString(), 6 * rw, 240*rh, paint);
		//----------
		int color_day = settings.getInt("color_day", color);
		int fontsize_day = settings.getInt("fontsize_day", defaultSize);
		int fontscale_day = settings.getInt("fontscale_day", 10);
		paint = getFont (context, settings, "font_day", paint, "bold_day");
		if (settings.getBoolean("fill_day", true)) 
			paint.setStyle(Style.FILL);
		else
			paint.setStyle(Style.STROKE);
		paint.setTextScaleX(fontscale_day/14f);
		// The right-aligned sections end at x = 425, so longer weekday or month names extend
		// leftward.
		paint.setTextAlign(Align.RIGHT);
		paint.setTextSize (14*rm+fontsize_day*rm);
		paint.setColor(color_day);
		canvas.drawText(day.format(sdate).toUpperCase(), 425 * rw, 104*rh, paint);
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
			paint.setTextAlign(Align.RIGHT);
			paint.setTextSize (12*rm+fontsize_batt*rm);
			paint.setColor(color_batt);
			canvas.drawText(mLevel +"%" , 360 * rw, 174*rh, paint);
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
		paint.setTextAlign(Align.RIGHT);
		// With defaults and rm = 1, the day number's size is 54 + 20 = 74.
		paint.setTextSize (54*rm+fontsize_daynumber*rm);
		paint.setColor(color_daynumber);
		canvas.drawText(d.format(sdate).toUpperCase(), 425 * rw, 194*rh, paint);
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
		paint.setTextAlign(Align.RIGHT);
		paint.setTextSize (14*rm+fontsize_month*rm);
		paint.setColor(color_month);
		canvas.drawText(month.format(sdate).toUpperCase(), 425 * rw, 240*rh, paint);
		return bMapFinal;
	}

	/**
	 * Sets a typeface on the shared paint from the upper-cased font preference, which defaults to
	 * "default". "_BOLD" may be appended; DEFAULT and DEFAULT_BOLD use the built-in typefaces, and
	 * any other name loads the asset named name plus ".ttf".
	 */
	private static Paint getFont (Context context, SharedPreferences settings, String fontName, Paint paint, String boldSection)
	{
		paint.setAntiAlias(true);      
		String font = settings.getString(fontName,"default").toUpperCase();
		// Time and day number are bold unless their bold key is stored as false. The other
		// sections are bold only when their key is true.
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
