package jmbc.timeWidget.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the home screen under Robolectric. It places a large and a small widget, opens
 * each one's settings screen with its widget id, and writes what a person sees as PNG files under
 * target/home. Outside the normal test run: mvn -q test -Dtest=HomeScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class HomeScreen {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception {
		// The battery state a phone keeps as a sticky broadcast.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		// At level 80 of scale 100 the providers compute 80 * 100 / 100 = 80.
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int large = shadowOf(manager).createWidget(LargeWidgetProvider.class, R.layout.widget_layout);
		// A view from getViewFor has no size yet; 864 x 600 lays it out at its bitmap's size.
		save("large_widget", shadowOf(manager).getViewFor(large), 864, 600);
		int small = shadowOf(manager).createWidget(SmallWidgetProvider.class, R.layout.widget_layout);
		save("small_widget", shadowOf(manager).getViewFor(small), 432, 300);
		Activity settings = open(ConfigureActivity.class, large);
		// 0, 0 keeps the size the activity window gave the decor view.
		save("large_settings", settings.getWindow().getDecorView(), 0, 0);
		save("small_settings", open(ConfigureSmallActivity.class, small).getWindow().getDecorView(), 0, 0);
		settings.findViewById(R.id.timeconf).performClick();
		// The started intent is only recorded, so the details screen is built from it here.
		Intent details = shadowOf(settings).getNextStartedActivity();
		save("details", Robolectric.buildActivity(ConfigureDetailsActivity.class, details).setup().get()
				.getWindow().getDecorView(), 0, 0);
	}

	private Activity open(Class<? extends Activity> screen, int id) {
		Activity activity = Robolectric.buildActivity(screen,
				new Intent(app, screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		// Runs posted work so the screenshot shows the settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Lays the view out at width x height unless it already is, and writes it to target/home. */
	private static void save(String name, View view, int width, int height) throws Exception {
		if (width > 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, width, height);
		}
		// createBitmap rejects a zero width or height, so the view must be laid out by now.
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		// The path is relative to the working directory, which is the project root under mvn.
		File file = new File("target/home/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(file.getAbsolutePath());
	}
}
