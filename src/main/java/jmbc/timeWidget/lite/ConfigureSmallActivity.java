/*
 * Same general-settings screen as ConfigureActivity, but for the small widget: timeconf opens the
 * details screen in "small" mode, and update sends "PreferencesUpdated" to SmallWidgetProvider.
 */
package jmbc.timeWidget.lite;

import android.content.Intent;
import android.view.View;

public class ConfigureSmallActivity extends ConfigureActivity {

	@Override
	public void timeconf(View view) {
		mEditor.commit();
		DetailsStarted = true;
		
		Intent details = new Intent(ConfigureSmallActivity.this,
				ConfigureDetailsActivity.class);
		details.putExtra("MODE", "small");
		startActivityForResult(details, mAppWidgetId);

	}

	@Override
	protected void update() {
		Intent updateSmallMiniIntent = new Intent(this,
				SmallWidgetProvider.class);
		updateSmallMiniIntent.setAction("PreferencesUpdated");
		sendBroadcast(updateSmallMiniIntent);
	}

}
