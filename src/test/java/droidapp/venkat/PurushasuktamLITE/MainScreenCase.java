/*
 * Gives each test class a freshly set-up main screen and the helpers the tests share:
 * simulated-time idling, clicking by view id, reflective access to the player, and reading the
 * highlighted line. Tests call click and idle to move the looper clock, which drives playback and
 * animations, and waitFor when work arrives from other threads.
 */
package droidapp.venkat.PurushasuktamLITE;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

// Starts the main screen as the app does, with the three tracks registered as the phone would.
@RunWith(RobolectricTestRunner.class)
public abstract class MainScreenCase {
	protected ActivityController<PurushasuktamLITEActivity> controller;
	protected PurushasuktamLITEActivity activity;

	@Before
	public void startMainScreen() {
		// Registered before setup(), because Robolectric's media player only knows a source's
		// duration when its info was added before that source is set.
		PhoneLauncher.registerTracks(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(PurushasuktamLITEActivity.class).setup();
		activity = controller.get();
		idle(0);
	}

	protected void idle(long millis) {
		// Advances the looper's clock by millis and runs whatever falls due; idle(0) just runs
		// what is already queued.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected void click(int id) {
		activity.findViewById(id).performClick();
		idle(0);
	}

	protected MediaPlayer player() {
		// Reads the activity's private field mp by reflection, so renaming that field breaks every
		// test using it.
		return ReflectionHelpers.getField(activity, "mp");
	}

	protected TextView text() {
		return activity.findViewById(R.id.sans_eng_txView);
	}

	// The line shown white, or null when none is.
	protected String highlighted() {
		Spanned shown = (Spanned) text().getText();
		ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
		// Only the first ForegroundColorSpan is read, so this assumes at most one coloured line.
		return spans.length == 0 ? null : shown.subSequence(shown.getSpanStart(spans[0]), shown.getSpanEnd(spans[0])).toString();
	}

	// Runs the main looper until the condition holds, for work that other threads hand back to it.
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Ten seconds of wall time; each round sleeps 20 ms so other threads can post, then runs
		// the queue without advancing the looper's clock.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
	}
}
