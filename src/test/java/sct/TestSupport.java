package sct;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Helpers the tests share: installed apps, running app processes, touches, waiting. */
public final class TestSupport {

	/** Installs a package with a launcher activity in Robolectric's package manager. */
	public static void installApp(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		ShadowPackageManager packages = shadowOf(
				RuntimeEnvironment.getApplication().getPackageManager());
		packages.installPackage(info);
		packages.addActivityIfNotPresent(main);
		packages.addIntentFilterForActivity(main, launcher);
	}

	/**
	 * Runs a real process named as the package, with no arguments (cat waiting on its input),
	 * which the process library then reports as a running app (it also wants /data/data/PACKAGE
	 * and a launcher activity).
	 */
	public static Process runApp(String packageName) throws Exception {
		new File("/data/data/" + packageName).mkdirs();
		Process process = new ProcessBuilder("bash", "-c", "exec -a " + packageName + " cat")
				.start();
		File cmdline = new File("/proc/" + process.pid() + "/cmdline");
		waitUntil(() -> {
			try {
				return new String(java.nio.file.Files.readAllBytes(cmdline.toPath()))
						.startsWith(packageName);
			} catch (Exception e) {
				return false;
			}
		});
		return process;
	}

	/** Draws cells (row * 3 + column) on a laid-out pattern view with touch events. */
	public static void draw(View view, int... cells) {
		float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i <= cells.length; i++) {
			int cell = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(time, time + i, action,
					(cell % 3 + 0.5f) * w, (cell / 3 + 0.5f) * h, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** Runs the main looper until the condition holds, for five seconds at most. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in five seconds");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
