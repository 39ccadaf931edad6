/*
 * Checks the main screen's playback features against the three registered tracks, from the opening
 * state through seeking, toggles, search, backgrounds and the lifecycle. Time is simulated: idle
 * advances the looper clock, and the tests expect the player position, seek bar and highlight to
 * follow it. The private helpers read views, typefaces and background resource ids through
 * Robolectric shadows, and some read private activity fields by reflection, so renaming those
 * fields breaks these tests.
 */
package droidapp.venkat.PurushasuktamLITE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import util.IabHelper;

public class PlayerTest extends MainScreenCase {

	private SeekBar seekbar() {
		return activity.findViewById(R.id.seekbar);
	}

	private ScrollView scroll() {
		return activity.findViewById(R.id.scroll_sans);
	}

	private void drag(int position) {
		// The bar's listener is called directly with fromUser true, as a finger drag would call
		// it; setting progress in code would not mark the change as the user's.
		shadowOf(seekbar()).getOnSeekBarChangeListener().onProgressChanged(seekbar(), position, true);
		idle(0);
	}

	// Lets the scroll view finish an animated scroll, as drawing the next frames would.
	private int scrollY() {
		// computeScroll is called by hand because no frames are drawn in the test.
		idle(1000);
		scroll().computeScroll();
		return scroll().getScrollY();
	}

	private String font(TextView view) {
		return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
	}

	private int backgroundId(int viewId) {
		// Compares the resource id Robolectric recorded for the background, which is how the
		// toggles' state images are told apart.
		return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
	}

	// The highlighted line lies inside the visible part of the scroll view.
	private void assertHighlightInView() {
		Spanned shown = (Spanned) text().getText();
		// The first RelativeSizeSpan marks the highlighted line; its start offset is turned into a
		// layout line, and the text view's top and top padding are added to get a y within the
		// scroll content, which must lie in [scrollY, scrollY + height).
		RelativeSizeSpan larger = shown.getSpans(0, shown.length(), RelativeSizeSpan.class)[0];
		int top = text().getTop() + text().getTotalPaddingTop()
				+ text().getLayout().getLineTop(text().getLayout().getLineForOffset(shown.getSpanStart(larger)));
		assertTrue(top >= scroll().getScrollY() && top < scroll().getScrollY() + scroll().getHeight());
	}

	private void assertBackgroundRatio(float expected) {
		Bitmap bitmap = ((BitmapDrawable) activity.findViewById(R.id.root_rl).getBackground()).getBitmap();
		// Compares the chosen bitmap's height over width within 0.01, not its resource id.
		assertEquals(expected, bitmap.getHeight() / (float) bitmap.getWidth(), 0.01f);
	}

	@Test
	public void openingShowsSanskritTextBackgroundClearBarAndNormalTrack() {
		assertTrue(text().getText().toString().startsWith("Sanskrit 1.1: s1p1w1 s1p1w2 s1p1w3 s1p1w4\nSanskrit 1.2:"));
		assertEquals("brh_deve.ttf", font(text()));
		assertBackgroundRatio(1.5534f); // default screen 320 x 470 is nearest 1.5534: purushabg2
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
		View barContainer = activity.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
		// The appcompat bar container's background is read from its private mBackground field by
		// reflection.
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) ReflectionHelpers.getField(barContainer, "mBackground")).getColor());
		assertEquals(399281, player().getDuration());
		assertEquals(399281, seekbar().getMax());
	}

	@Test
	public void playFollowsTrackHighlightsRecitedLineAndPauseStops() {
		click(R.id.play_pause);
		idle(60000);
		assertEquals(60000, seekbar().getProgress(), 100);
		assertEquals("Sanskrit 3.1: s3p1w1 s3p1w2 s3p1w3 s3p1w4", highlighted());
		assertTrue(scroll().getScrollY() > 0);
		assertHighlightInView();

		click(R.id.play_pause);
		// The position read right after pausing must hold through five more simulated seconds.
		int paused = player().getCurrentPosition();
		idle(5000);
		assertFalse(player().isPlaying());
		assertEquals(paused, player().getCurrentPosition());
	}

	@Test
	public void dragMovesPlayerAndHighlight() {
		click(R.id.play_pause);
		idle(2000);
		drag(200000);
		idle(200);
		assertEquals(200000, player().getCurrentPosition(), 300);
		assertEquals("Sanskrit 8.3: s8p3w1 s8p3w2 s8p3w3 s8p3w4", highlighted());
		assertHighlightInView();
	}

	private void assertBackAtStart() {
		assertEquals(0, player().getCurrentPosition());
		assertFalse(player().isPlaying());
		assertFalse(((ToggleButton) activity.findViewById(R.id.play_pause)).isChecked());
		// scrollY() lets the scroll animation finish, so a smooth scroll back to the top also
		// passes.
		assertEquals(0, scrollY());
	}

	@Test
	public void stopReturnsToStart() {
		click(R.id.play_pause);
		idle(60000);
		click(R.id.stop);
		idle(1000);
		assertBackAtStart();
	}

	@Test
	public void slowToggleSwitchesTrackAndTimeline() {
		click(R.id.slow_normal_tgl);
		assertEquals(R.drawable.tslow, backgroundId(R.id.slow_normal_tgl));
		assertEquals(499101, player().getDuration());
		assertEquals(499101, seekbar().getMax());
		click(R.id.play_pause);
		idle(60000);
		assertEquals("Sanskrit 2.4: s2p4w1 s2p4w2 s2p4w3", highlighted());

		click(R.id.slow_normal_tgl);
		assertEquals(R.drawable.tnormal, backgroundId(R.id.slow_normal_tgl));
		assertEquals(399281, seekbar().getMax());
	}

	@Test
	public void learnToggleLoadsLearnTrackAndDisablesSlow() {
		click(R.id.recite_learn_tgl);
		assertEquals(1034860, player().getDuration());
		assertEquals(1034860, seekbar().getMax());
		// Learn mode disables the slow toggle and shows tdisabled; leaving it re-enables the
		// toggle with tnormal and reloads the normal track.
		assertFalse(activity.findViewById(R.id.slow_normal_tgl).isEnabled());
		assertEquals(R.drawable.tdisabled, backgroundId(R.id.slow_normal_tgl));

		click(R.id.recite_learn_tgl);
		assertTrue(activity.findViewById(R.id.slow_normal_tgl).isEnabled());
		assertEquals(R.drawable.tnormal, backgroundId(R.id.slow_normal_tgl));
		assertEquals(399281, player().getDuration());
	}

	@Test
	public void languageMenuShowsChosenTextInItsFont() {
		click(R.id.eng_sans_tgl);
		android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Six languages are offered; item 1 switches the text to English, set in Sanskrit2003.ttf
		// instead of brh_deve.ttf.
		assertEquals(6, menu.getListView().getAdapter().getCount());
		shadowOf(menu).clickOnItem(1);
		idle(0);
		assertTrue(text().getText().toString().startsWith("English 1.1: s1p1w1"));
		assertEquals("Sanskrit2003.ttf", font(text()));
		click(R.id.play_pause);
		idle(60000);
		assertEquals("English 3.1: s3p1w1 s3p1w2 s3p1w3 s3p1w4", highlighted());
	}

	private SlokaListAdapter search(String query) throws InterruptedException {
		SearchView searchView = ReflectionHelpers.getField(activity, "mSearchView");
		// Clearing the adapter first lets waitFor tell this query's results from an earlier
		// search's.
		searchView.setSuggestionsAdapter(null);
		searchView.setQuery(query, false);
		waitFor(() -> searchView.getSuggestionsAdapter() != null);
		return (SlokaListAdapter) searchView.getSuggestionsAdapter();
	}

	private String column(Cursor cursor, int row, String name) {
		cursor.moveToPosition(row);
		return cursor.getString(cursor.getColumnIndex(name));
	}

	@Test
	public void searchListsFourWordsWithSlokaAndTimeAndPickingMovesThere() throws InterruptedException {
		click(R.id.play_pause);
		SlokaListAdapter found = search("p2w1");
		Cursor cursor = found.getCursor();
		// p2w1 matches four words; row 1 is s2p2w1 in sloka 2 at 34224 ms on the normal track,
		// shown in the row as 00 : 34.
		assertEquals(4, cursor.getCount());
		assertEquals("s2p2w1", column(cursor, 1, "list"));
		assertEquals("2", column(cursor, 1, "sloka"));
		assertEquals("34224", column(cursor, 1, "playpos"));
		View row = found.getView(1, null, new ListView(activity));
		assertEquals("  Sloka No: 2  Playing @ 00 : 34 ",
				((TextView) row.findViewById(R.id.item_details)).getText().toString());

		SearchView searchView = ReflectionHelpers.getField(activity, "mSearchView");
		AutoCompleteTextView query = searchView.findViewById(
				activity.getResources().getIdentifier("android:id/search_src_text", null, null));
		// Calls the box's item listener as if row 1 were tapped, with null views and id 1.
		query.getOnItemClickListener().onItemClick(null, null, 1, 1);
		idle(300);
		assertEquals(34224, player().getCurrentPosition(), 300);
		assertEquals("Sanskrit 2.2: s2p2w1 s2p2w2 s2p2w3", highlighted());
	}

	@Test
	public void searchTimesComeFromTheLoadedTrack() throws InterruptedException {
		click(R.id.slow_normal_tgl);
		// The slow and learn tracks give the same word their own times, and the search matches
		// regardless of case.
		assertEquals("9506", column(search("S1P2W1").getCursor(), 0, "playpos"));
		click(R.id.recite_learn_tgl);
		assertEquals("19711", column(search("s1p2w1").getCursor(), 0, "playpos"));
	}

	@Test
	public void learnTrackUsesItsOwnTimesAndEarlyLinesKeepTextAtTop() {
		click(R.id.recite_learn_tgl);
		click(R.id.play_pause);
		idle(30000);
		assertEquals("Sanskrit 1.2: s1p2w1 s1p2w2 s1p2w3", highlighted());
		assertEquals(0, scrollY());
	}

	@Test
	@Config(qualifiers = "w640dp-h480dp")
	public void landscapeScreenPicksBackgroundByLongOverShortSide() {
		assertBackgroundRatio(1.3333f); // purushabg3
	}

	@Test
	public void endOfTrackRebuildsPlayerAtStart() {
		click(R.id.play_pause);
		idle(60000);
		// 398000 is 1281 ms before the end at 399281; three simulated seconds later the player
		// must be rebuilt at 0, paused, unchecked, with the text at the top.
		drag(398000);
		idle(3000);
		assertBackAtStart();
	}

	@Test
	public void helpDialogShowsTextWithFollowableLink() {
		click(R.id.help);
		AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		// The support AlertDialog puts a custom view into appcompat's custom container; its first
		// child is the scroll view, whose first child is the help text.
		ScrollView content = (ScrollView) ((ViewGroup) help.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
		TextView helpText = (TextView) content.getChildAt(0);
		assertTrue(helpText.getText().toString().contains("Dear Users"));
		assertTrue(helpText.getMovementMethod() instanceof LinkMovementMethod);
		// LinkMovementMethod lets the text's URLSpan react to taps; clicking the first span must
		// start an ACTION_VIEW intent for its URL.
		URLSpan link = ((Spanned) helpText.getText()).getSpans(0, helpText.length(), URLSpan.class)[0];
		link.onClick(helpText);
		Intent followed = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, followed.getAction());
		assertEquals("https://videos.example/playlist?list=chanting-rules", followed.getDataString());
	}

	@Test
	public void touchingCommonAreaHidesThenShowsFab() {
		View area = activity.findViewById(R.id.comfunc_rl);
		FloatingActionButton fab = activity.findViewById(R.id.common_func_fab);
		assertEquals(View.VISIBLE, fab.getVisibility());
		touch(area);
		assertTrue(fab.getVisibility() != View.VISIBLE);
		touch(area);
		assertEquals(View.VISIBLE, fab.getVisibility());
	}

	private void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_DOWN at (10, 10) is sent; the second of idling lets the button's hide or
		// show animation end.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle(1000);
	}

	@Test
	public void leavingPausesComingBackPlaysClosingCleansUp() throws Exception {
		click(R.id.play_pause);
		idle(2000);
		controller.pause();
		assertFalse(player().isPlaying());
		controller.resume();
		assertTrue(player().isPlaying());

		File cached = new File(activity.getCacheDir(), "leftover");
		assertTrue(cached.createNewFile());
		IabHelper helper = new IabHelper(activity, AppConfig.publicKey); // handed in behind the key check
		// Set directly so destroy has a helper to dispose.
		activity.mHelper = helper;
		boolean[] answered = {false};
		controller.pause().stop();
		// A purchase flow is left pending after stop; destroy must dispose the helper before its
		// listener can run.
		helper.launchPurchaseFlow(activity, AppConfig.premiumSku, AppConfig.requestCode, (result, purchase) -> answered[0] = true);
		controller.destroy();
		idle(0);
		assertFalse(answered[0]); // disposed before the billing service answered
		// Destroy must also empty the cache directory and kill the app's process, which
		// ShadowProcess records rather than doing.
		assertFalse(cached.exists());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
