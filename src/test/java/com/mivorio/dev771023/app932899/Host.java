package com.mivorio.dev771023.app932899;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** What a user or the system does in the host, for the tests and the start command. */
final class Host {
	private Host() {
	}

	/** Runs the main looper until done holds; image loads finish on worker threads meanwhile. */
	static void idleUntil(BooleanSupplier done) {
		// Fails once the uptime clock passes the start by 10000 ms. Each round sleeps 10 ms for
		// the workers, then runs what they posted.
		for (long end = SystemClock.uptimeMillis() + 10000; !done.getAsBoolean(); ) {
			assertTrue("timed out", SystemClock.uptimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Long-presses view and picks the entry titled title in the context menu that opens. */
	static void chooseFromContextMenu(View view, String title) {
		// performLongClick gives false when nothing took the press, e.g. a view with no context
		// menu.
		assertTrue(view.performLongClick());
		shadowOf(Looper.getMainLooper()).idle();
		// The context menu opens as a dialog whose list holds the entry titles.
		ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < entries.getCount(); i++) {
			if (title.equals(entries.getItemAtPosition(i).toString())) {
				shadowOf(entries).performItemClick(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// No entry with exactly that title fails the test.
		throw new AssertionError("no entry " + title);
	}
}
