// Stand-in for the mColorPicker library's ColorPickerDialog, which no package registry serves.
package afzkl.development.mColorPicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Shows the old colour beside the new one, above a slider for each of alpha, red, green and blue;
 * the alpha slider shows only after setAlphaSliderVisible(true).
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {
	private final SeekBar[] mSliders = new SeekBar[4];
	private final View mNewColor;
	private int mColor;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		mColor = initialColor;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The old and new colours side by side, framed in grey so that light ones show.
		LinearLayout panels = new LinearLayout(context);
		panels.setBackgroundColor(Color.GRAY);
		panels.setPadding(4, 4, 0, 4);
		int height = (int) (48 * context.getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams panel = new LinearLayout.LayoutParams(0, height, 1);
		panel.rightMargin = 4;
		View oldColor = new View(context);
		oldColor.setBackgroundColor(initialColor);
		panels.addView(oldColor, panel);
		mNewColor = new View(context);
		mNewColor.setBackgroundColor(initialColor);
		panels.addView(mNewColor, panel);
		layout.addView(panels);
		int[] channels = { Color.GRAY, Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < 4; i++) {
			mSliders[i] = new SeekBar(context);
			mSliders[i].setProgressTintList(ColorStateList.valueOf(channels[i]));
			mSliders[i].setThumbTintList(ColorStateList.valueOf(channels[i]));
			mSliders[i].setMax(255);
			mSliders[i].setProgress(initialColor >>> (24 - 8 * i) & 0xff);
			mSliders[i].setOnSeekBarChangeListener(this);
			layout.addView(mSliders[i]);
		}
		setAlphaSliderVisible(false);
		setView(layout);
	}

	public void setAlphaSliderVisible(boolean visible) {
		mSliders[0].setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public int getColor() {
		return mColor;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mColor = Color.argb(mSliders[0].getProgress(), mSliders[1].getProgress(),
				mSliders[2].getProgress(), mSliders[3].getProgress());
		mNewColor.setBackgroundColor(mColor);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
