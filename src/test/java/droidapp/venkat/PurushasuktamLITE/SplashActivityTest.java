/*
 * Starts the splash screen under screen-size qualifiers and checks that its background is chosen
 * by long side over short side, comparing the height over width of the bitmap actually set on
 * splash_root_rl within 0.01. The last test checks that the start button swaps to the loading
 * image, starts the main screen and finishes the splash.
 */
package droidapp.venkat.PurushasuktamLITE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private static float backgroundRatio(PurushasuktamLITESplashActivity splash) {
		Bitmap bitmap = ((BitmapDrawable) splash.findViewById(R.id.splash_root_rl).getBackground()).getBitmap();
		return bitmap.getHeight() / (float) bitmap.getWidth();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void splashShowsBackgroundNearestScreenRatio() {
		PurushasuktamLITESplashActivity splash = Robolectric.setupActivity(PurushasuktamLITESplashActivity.class);
		// 360 by 640 dp gives 640 / 360 = 1.7778.
		assertEquals(1.7778f, backgroundRatio(splash), 0.01f); // splash1
	}

	@Test
	@Config(qualifiers = "w640dp-h480dp")
	public void landscapeSplashUsesLongOverShortSide() {
		PurushasuktamLITESplashActivity splash = Robolectric.setupActivity(PurushasuktamLITESplashActivity.class);
		// 640 by 480 dp gives 640 / 480 = 1.3333; the long side goes on top even in landscape.
		assertEquals(1.3333f, backgroundRatio(splash), 0.01f); // splash3
	}

	@Test
	public void startShowsLoadingOpensMainScreenAndCloses() {
		PurushasuktamLITESplashActivity splash = Robolectric.setupActivity(PurushasuktamLITESplashActivity.class);
		Button start = splash.findViewById(R.id.start);
		// Nothing is idled after the click, so the image change, the start of the main screen and
		// the finishing must all happen during the click itself.
		start.performClick();
		assertEquals(R.drawable.loading, shadowOf(start.getBackground()).getCreatedFromResId());
		assertEquals(PurushasuktamLITEActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
