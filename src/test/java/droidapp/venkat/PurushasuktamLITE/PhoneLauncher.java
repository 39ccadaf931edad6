/*
 * Also serves MainScreenCase, which calls registerTracks before every test. main runs only the
 * launch test under JUnit, prints each failure's trace and turns the result into the exit code.
 */
package droidapp.venkat.PurushasuktamLITE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

// The start: does the phone's part and no more. It registers the three recordings with
// Robolectric's media player, starts the manifest's launcher activity as a launcher would and
// prints which screen is showing. Run by `mvn -q test-compile exec:exec` (see README).
@RunWith(RobolectricTestRunner.class)
public class PhoneLauncher {

	public static void registerTracks(Context context) {
		// Durations are in milliseconds; the tests compare the player's duration and the seek bar
		// maximum against these same values.
		register(context, R.raw.purusha_normal, 399281);
		register(context, R.raw.purusha_slow, 499101);
		register(context, R.raw.purusha_learn, 1034860);
	}

	private static void register(Context context, int resId, int durationMs) {
		// This android.resource form must equal the data source the activity gives its player, or
		// Robolectric finds no media info for it.
		String uri = "android.resource://" + context.getPackageName() + "/" + resId;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		registerTracks(context);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher intent names the manifest's launcher activity, loaded by class name so
		// whichever screen the manifest declares is started.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity shown = Robolectric.buildActivity(screen, launch).setup().get();
		System.out.println("Showing: " + shown.getClass().getSimpleName() + (shown.isFinishing() ? " (finishing)" : ""));
	}

	public static void main(String[] args) {
		Result result = new JUnitCore().run(PhoneLauncher.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
