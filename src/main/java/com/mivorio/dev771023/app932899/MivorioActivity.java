package com.mivorio.dev771023.app932899;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of the app's screens: the content view, the action bar with its title and Up, which
 * goes to the parent screen named by getParentClassNamesArray().
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Tells whether a screen's parent is another screen of this app that exists.
	 */
	public static class ParentReachability {
		/**
		 * style is not read. Reachable means a parent class is a declared activity of this app and
		 * is not this screen's own class.
		 */
		public boolean isReachable(MivorioActivity activity, String style) {
			Class<?> parent = activity.getParentClass();
			return parent != null && parent != activity.getClass();
		}
	}

	protected abstract String getActivityTypeForAnalytics();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract void setContentView();

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	public void onDelayedAdLoad() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The overrides go on the theme before the content view inflates, since inflation reads
		// the theme.
		if (isDetailActivity()) {
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();

		ActionBar actionBar = getSupportActionBar();
		// Null when the theme gives no action bar; then the toolbar settings are skipped.
		if (actionBar != null) {
			if (isToolbarEnabled()) {
				actionBar.show();
				// Up shows only where isParentReachable holds, and the same check gates the home
				// press below.
				actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
			} else {
				actionBar.hide();
			}
		}
	}

	protected void setToolbarTitle(int titleResId) {
		setTitle(titleResId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			Intent intent = new Intent(this, getParentClass());
			// CLEAR_TOP brings back a parent already in the task instead of stacking another one;
			// finish then closes this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * @return the first class of getParentClassNamesArray() that is a screen of this app, or null.
	 */
	private Class<?> getParentClass() {
		// Names are tried in order. A name whose class is missing, or is no activity declared in
		// the manifest, is skipped.
		for (String className : getParentClassNamesArray()) {
			try {
				Class<?> parent = Class.forName(className);
				// Throws NameNotFoundException when the manifest declares no such activity.
				getPackageManager().getActivityInfo(new ComponentName(this, parent), 0);
				return parent;
			} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
				// not a screen of this app; try the next name
			}
		}
		return null;
	}
}
