/*
 * Runs the app under Robolectric with native graphics, so drawing the window yields real pixels
 * for the screenshot. The launcher activity is found through the package manager rather than named
 * in code, then taken through its whole start-up lifecycle. The main looper is pumped until every
 * adapter item's thumbnail view holds a drawable, and only then are the title, the count and the
 * screen captured.
 */
package com.mivorio.dev771023.app932899;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: the host starts the manifest's launcher activity, lets it settle, prints its
 * title and the number of thumbnails shown, and saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Test
	public void start() throws Exception {
		// getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
		// and launch.getComponent() would then throw.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
		// Thumbnails shown counts attached children only, so this ends only when every item has a
		// child on screen; otherwise idleUntil fails after ten seconds.
		Host.idleUntil(() -> thumbnailsShown(grid) == grid.getAdapter().getItemCount());
		System.out.println("Title: " + activity.getTitle());
		System.out.println("Thumbnails shown: " + thumbnailsShown(grid));

		View decor = activity.getWindow().getDecorView();
		// The decor view has its size from the layout that setup() ran, so the bitmap covers the
		// whole window.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// The path is relative to the working directory; FileOutputStream throws if the target
		// directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Counts the grid's attached children whose thumbnail ImageView has a drawable; items that are
	 * not laid out as children never count.
	 */
	static int thumbnailsShown(RecyclerView grid) {
		int shown = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
				shown++;
			}
		}
		return shown;
	}
}
