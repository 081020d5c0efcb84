package jmbc.timeWidget.lite;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The blank bitmaps the clocks are drawn on: the large one at twice the 432x300 layout, the small
 * one at the layout's own size.
 */
public class WidgetBmp {

	public static Bitmap getLargeBitmap(Context context) {
		// A new bitmap starts transparent, so the widget background shows wherever nothing is
		// drawn.
		return Bitmap.createBitmap(864, 600, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap getSmallBitmap(Context context) {
		return Bitmap.createBitmap(432, 300, Bitmap.Config.ARGB_8888);
	}
}
