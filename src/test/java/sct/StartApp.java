/*
 * Runs as a test method rather than as an assertion suite. StandInServer is started before
 * MainActivity is built and is stopped at the end. Native graphics mode makes drawing the window
 * into a Bitmap produce real pixels. If a dialog is showing, its title is printed and the dialog's
 * window is captured; otherwise the app list's row count is printed and the activity's window is
 * captured.
 */
package sct;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import sct.bean.Config;
import sct.stubs.StandInServer;

/**
 * The start: Robolectric is the app's host here. Launches MainActivity as a tap on its launcher
 * icon would, prints what the screen shows and saves it as target/screen.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Title: " + activity.toolbar.getTitle());
		for (Config item : activity.menuItems)
			System.out.println("Drawer: " + item.name);
		// The latest dialog is only used if it is still showing, since a dismissed one would draw
		// nothing useful.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View screen = activity.getWindow().getDecorView();
		if (dialog != null && dialog.isShowing()) {
			TextView title = dialog.findViewById(com.sct.applock.R.id.dialog_title_patternView);
			System.out.println("Dialog: " + title.getText());
			screen = dialog.getWindow().getDecorView();
		} else {
			ListView apps = activity.findViewById(com.sct.applock.R.id.lv_all_apps);
			System.out.println("Apps listed: " + apps.getCount());
		}
		// The bitmap takes the view's laid-out size; createBitmap throws if either side is zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Try-with-resources closes the file even if compress fails. The target directory must
		// already exist, which a Maven build provides.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
		server.stop();
	}
}
