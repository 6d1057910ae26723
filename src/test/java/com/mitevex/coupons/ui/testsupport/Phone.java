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
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Does what a phone does with what the app records under Robolectric: creates the Services and builds
 * the Activities that the code starts, and lets the main looper and background threads run.
 */
public class Phone {
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<ServiceController<? extends Service>> services = new ArrayList<>();
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	/** The threads that ran before the test began (Robolectric's, the JVM's, the earlier tests' idle pools). */
	private final Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());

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
			ActivityController<T> c = Robolectric.buildActivity(cls, intent);
			screens.add(c);
			T a = c.setup().get();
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

	/** As {@link #follow()}, once a background thread has had the code start the Activity (waits at most 10 s). */
	public <T extends Activity> T await() {
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) idle(50);
		return follow();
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

	/**
	 * Ends the test's own background work, as a phone does when the user leaves the app: pauses and destroys the
	 * screens still open (Main's onPause ends its picture-scrolling thread), stops the services that were started
	 * (CouponsService ends its task and flush threads), then waits (at most 20 s) until every thread that the test
	 * started has ended or waits idle (in a pool, a Timer, a HandlerThread's Looper), so that no reply of this test
	 * reaches the next one (replies already posted stay in the main looper, which Robolectric empties between tests).
	 * Each test class's @After calls it.
	 */
	public void stopServices() {
		for (ActivityController<? extends Activity> c : screens) {
			if (!c.get().isDestroyed()) c.close();
		}
		screens.clear();
		for (ServiceController<? extends Service> c : services) c.destroy();
		services.clear();
		long end = System.currentTimeMillis() + 20000;
		List<String> busy;
		while (!(busy = busyThreads()).isEmpty()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("background work still running: " + busy);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The threads started since the test began that still run (not ended, nor waiting idle in a pool, a Timer or a Looper). */
	private List<String> busyThreads() {
		List<String> out = new ArrayList<>();
		Thread.getAllStackTraces().forEach((t, stack) -> {
			if (before.contains(t) || t.isDaemon() || !t.isAlive()) return;
			boolean waiting = t.getState() == Thread.State.WAITING || t.getState() == Thread.State.TIMED_WAITING;
			boolean idle = waiting && Arrays.stream(stack).anyMatch(f -> f.getMethodName().equals("getTask")
					&& f.getClassName().equals("java.util.concurrent.ThreadPoolExecutor") || t.getState() == Thread.State.WAITING
					&& (f.getClassName().equals("java.util.TimerThread") || f.getClassName().equals("android.os.MessageQueue")));
			if (!idle) out.add(t.getName() + " at " + Arrays.toString(Arrays.copyOf(stack, Math.min(stack.length, 6))));
		});
		return out;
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
