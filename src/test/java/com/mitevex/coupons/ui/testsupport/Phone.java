package com.mitevex.coupons.ui.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Does what a phone does with what the app records under Robolectric: creates the Services and builds
 * the Activities that the code starts, and lets the main looper and background threads run.
 */
public class Phone {
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<ServiceController<? extends Service>> services = new ArrayList<>();

	static {
		// Android's URLConnection.getContent() hands an image body back as its InputStream (CouponsDownloadimg
		// casts it so); the desktop JVM's java.desktop handlers would turn it into an ImageProducer.
		try {
			URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
				@Override
				public Object getContent(URLConnection c) throws IOException {
					return c.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	/** Builds the Activity that the intent names (created, started, resumed, visible). */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T open(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T a = Robolectric.buildActivity(cls, intent).setup().get();
			runServices();
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The next Activity that the code started, built; null when none was started. */
	public <T extends Activity> T follow() {
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : open(next);
	}

	/**
	 * As {@link #follow()}, after destroying from when it has finished, as a phone does soon after finish()
	 * (its onDestroy takes it out of CouponsService.allActivity, so replies go to the screen now shown).
	 */
	public <T extends Activity> T follow(Activity from) {
		if (from.isFinishing()) InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(from);
		return follow();
	}

	/** Creates and starts every Service that the code asked for since the last call. */
	@SuppressWarnings("unchecked")
	public void runServices() {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
				services.add(Robolectric.buildService(cls, i).create().startCommand(0, services.size() + 1));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets ms of clock time pass on the main looper, in real time too, so that background threads answer. */
	public void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			runServices();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Stops the services that were started. */
	public void stopServices() {
		for (ServiceController<? extends Service> c : services) c.destroy();
		services.clear();
	}

	/** The texts of the visible TextViews (and Buttons) on the screen, in layout order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out, 0);
		return out;
	}

	private static void collect(View v, List<String> out, int depth) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) out.add("  ".repeat(depth) + v.getClass().getSimpleName() + ": " + t);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out, depth + 1);
		}
	}
}
