/*
 * Drives the main screen through its ad and rate-prompt paths. The ad tests open the activity's
 * gate by reporting a finished billing check, then trigger playback events and watch Robolectric's
 * records of toasts and dialogs for the wait toast, the loading spinner and the ad that replaces
 * it. waitFor is used there because that work is handed back to the main looper later. The rate
 * tests restart the activity to add starts and compare the latest alert dialog by identity.
 */
package droidapp.venkat.PurushasuktamLITE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class AdsAndRateTest extends MainScreenCase {
	/**
	 * Must equal the activity's toast text exactly, since the ad path is detected through this
	 * toast.
	 */
	private static final String WAIT = "Please wait. Ad loading ...";

	/**
	 * The second play_pause click pauses after one simulated second; that pause is the event the
	 * ad and rate tests rely on.
	 */
	private void playThenPause() {
		click(R.id.play_pause);
		idle(1000);
		click(R.id.play_pause);
	}

	/**
	 * A full stop and return to resumed, which the rate tests count as one more start of the app.
	 */
	private void startAgain() {
		controller.pause().stop().restart().resume(); // restart() starts the activity
		idle(0);
	}

	@Test
	public void openGateLoadsAdWaitsWithSpinnerThenShowsIt() throws InterruptedException {
		activity.onTaskCompleted_For_LocalCheckIABSetupDone(true);
		playThenPause();
		waitFor(() -> WAIT.equals(ShadowToast.getTextOfLatestToast()));
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof PurushasuktamLITEActivity.LoadingDialog && spinner.isShowing());
		// The gate is expected to be shut already while the spinner shows.
		assertFalse(activity.canIDisplayAdNow);
		waitFor(() -> !spinner.isShowing());
		Dialog ad = ShadowDialog.getLatestDialog();
		assertNotSame(spinner, ad);
		assertTrue(ad.isShowing());
	}

	@Test
	public void stopAndTrackChangesStartAnAdOnlyThroughTheOpenGate() throws InterruptedException {
		click(R.id.stop);
		idle(1000);
		// Before any billing result the gate is shut, so a stop must show no toast.
		assertEquals(0, ShadowToast.shownToastCount());

		// The gate is reopened before each trigger because every ad cycle shuts it again, as the
		// last assertion expects.
		activity.onTaskCompleted_For_LocalCheckIABSetupDone(true);
		click(R.id.stop);
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		activity.onTaskCompleted_For_LocalCheckIABSetupDone(true);
		click(R.id.slow_normal_tgl);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		activity.onTaskCompleted_For_LocalCheckIABSetupDone(true);
		click(R.id.recite_learn_tgl);
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertFalse(activity.canIDisplayAdNow);
	}

	@Test
	public void waitTimerEndingWhilePausedStartsOneCycleWithTheGateShut() throws Exception {
		// Builds the private inner AdWaitTask by reflection with the activity as its enclosing
		// instance and runs onPostExecute directly, as if its wait ended while nothing played;
		// exactly one toast must follow the next stop, and the gate must stay shut.
		Object timer = ReflectionHelpers.callConstructor(Class.forName(PurushasuktamLITEActivity.class.getName() + "$AdWaitTask"),
				ClassParameter.from(PurushasuktamLITEActivity.class, activity));
		ReflectionHelpers.callInstanceMethod(timer, "onPostExecute", ClassParameter.from(Void.class, null));
		click(R.id.stop);
		waitFor(() -> ShadowToast.shownToastCount() > 0 && !PurushasuktamLITEActivity.LoadingDialog.currentDialog.isShowing());
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(activity.canIDisplayAdNow);
	}

	@Test
	public void pauseAfterThreeStartsAsksForRatingAndRateNowOpensStore() {
		// The setup in startMainScreen was the first start; two restarts make three.
		startAgain();
		startAgain();
		playThenPause();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate this app", shadowOf(prompt).getTitle().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("market://details?id=droidapp.venkat.PurushasuktamLITE",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void rateCounterNeedsThreeStartsAndStartsOverAfterAsking() {
		// Whatever alert was latest at startup, kept to check by identity that no new prompt
		// appears.
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		startAgain();
		playThenPause();
		assertSame(atStart, ShadowAlertDialog.getLatestAlertDialog());

		startAgain();
		playThenPause();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(atStart, prompt);
		// Later leaves the prompt unanswered, yet the next pause must not ask again: the count
		// starts over after asking.
		prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(0);
		playThenPause();
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}
}
