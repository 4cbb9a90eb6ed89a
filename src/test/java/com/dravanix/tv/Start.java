/*
 * Builds one intent from system properties and resolves it against the manifest to find the
 * activity class. It then runs that activity through Robolectric's setup and lets the main looper
 * run before drawing the decor view into a bitmap. The database copy and the media duration are
 * put in place before the activity is built, so they hold from its first start.
 */
package com.dravanix.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * The start command: runs the app in its host, Robolectric (README). Without properties it starts
 * the manifest's launcher activity; -Dstart.action, -Dstart.activity (a class name) and
 * -Dstart.extras ("key=value;key:int=3") give another intent; -Dstart.db puts a study.db of your
 * own in place first. Robolectric's MediaPlayer takes every medium as -Dstart.mediaMillis (60000)
 * long. After -Dstart.millis (1000) of the main looper it saves the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		if (System.getProperty("start.db") != null) {
			File db = RuntimeEnvironment.getApplication().getDatabasePath("study.db");
			// A fresh sandbox may have no databases folder yet, and the copy needs one.
			db.getParentFile().mkdirs();
			Files.copy(Paths.get(System.getProperty("start.db")), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		int mediaMillis = Integer.getInteger("start.mediaMillis", 60000);
		// Every data source gets the same duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(mediaMillis, 0));
		Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
		if (System.getProperty("start.activity") != null) {
			intent.setClassName(packageName, System.getProperty("start.activity"));
		} else if (System.getProperty("start.action") == null) {
			// A chosen action without a chosen class gets no launcher category. A chosen class is
			// started for any action.
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
		}
		// Entries without '=' are skipped, so an empty property adds nothing. The split is at the
		// first '=': "lesson:int=3" puts int 3 under "lesson", and "name=a=b" puts "a=b" under
		// "name". A non-number after :int throws.
		for (String extra : System.getProperty("start.extras", "").split(";")) {
			if (extra.contains("=")) {
				String key = extra.substring(0, extra.indexOf('='));
				String value = extra.substring(extra.indexOf('=') + 1);
				if (key.endsWith(":int")) {
					intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
				} else {
					intent.putExtra(key, value);
				}
			}
		}
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (target == null) {
			throw new IllegalArgumentException("No activity of the manifest takes " + intent);
		}
		intent.setPackage(packageName);
		// The resolved name must be an Activity subclass, or asSubclass throws.
		Class<? extends Activity> activityClass = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		// Advances the paused main looper's clock, running each posted task that falls due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.getLong("start.millis", 1000L)));

		View window = activity.getWindow().getDecorView();
		// Measuring and laying out by hand fixes the picture at 1280x720 whatever display the host
		// emulates.
		window.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 1280, 720);
		Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, whose target folder must exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + activityClass.getName() + "; window saved to target/start.png");
	}
}
