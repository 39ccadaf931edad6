/*
 * Shows a splash screen whose background bitmap is picked to match the display's aspect ratio,
 * then opens the main activity when the start button is tapped. onCreate inflates the layout and
 * measures the full display into screenWidth and screenHeight. Only then does it pick and load the
 * background, because the picker reads those fields and they start at zero. The start button's
 * listener replaces the splash with PurushasuktamLITEActivity.
 */
package droidapp.venkat.PurushasuktamLITE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class PurushasuktamLITESplashActivity extends Activity {
	final Context context = this;
	private Button startButton;
	private RelativeLayout splashRoot;
	private int screenWidth=0;
	private int screenHeight=0;
	
	/**
	 * Decodes a resource at full size from a raw stream, with no bounds-only pass and no sampling,
	 * then closes the stream. A failure to close is only printed.
	 */
	public static Bitmap loadBitmap(Resources resources, int id) {
		  BitmapFactory.Options options = new BitmapFactory.Options();
		  options.inJustDecodeBounds = false;
		  InputStream is = resources.openRawResource(id);
		  Bitmap bitmap = BitmapFactory.decodeResourceStream(resources, null, 
		     is, null, options);
		  try { is.close(); } catch (IOException e) { e.printStackTrace(); }
		  return bitmap;
		}
	
	// Picks the splash image whose aspect ratio is closest to the screen's
	private void chooseSplashBackground(){
		String[] backGroundId ={"splash3","splash2","splash1","splash0"};
		float currentRatio = 1.0f;
		int saveIndex=0;
		
		// The ratio is always the long side over the short side, so portrait and landscape give
		// the same value; for example, 1080x1920 gives 1.7778.
		if(screenHeight>screenWidth){
			currentRatio=(screenHeight*1.0f)/(screenWidth*1.0f);
		}else{
			currentRatio=(screenWidth*1.0f)/(screenHeight*1.0f);
		}
		
		float[] targetRatios ={1.3333f,1.5534f,1.7778f,2.0000f};
		// Linear search for the nearest target, where strict < keeps the earlier index on ties. A
		// ratio of 1.7778 picks index 2 (splash1), and 1440x2960 gives 2.0556, which picks index 3
		// (splash0).
		float closestDiff=Math.abs(targetRatios[0]-currentRatio);
		for(int i=1;i<targetRatios.length;i++){
			float tempRatio=Math.abs(targetRatios[i]-currentRatio);
			if( tempRatio < closestDiff ){
				closestDiff = tempRatio;
				saveIndex = i;
			}
		}
		
		// The drawable is looked up by name at runtime, so all four names must exist as drawable
		// resources in this package.
		Bitmap bitmap = loadBitmap(this.getResources(),this.getResources().getIdentifier(backGroundId[saveIndex], "drawable", this.getPackageName()));
		BitmapDrawable bgDrawable = new BitmapDrawable(this.getResources(), bitmap);
		splashRoot.setBackgroundDrawable(bgDrawable);
		
		Log.i("aspect ratio : ",""+screenHeight+" , "+screenWidth+" , "+currentRatio+" , "+backGroundId[saveIndex]);
		
	}
	
	private void measureScreen(){
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();	
		
		// getRealMetrics reports the full panel including system bars. On API 14 to 16 the hidden
		// getRawWidth and getRawHeight are called by reflection. Any failure there, and all older
		// APIs, fall back to getWidth and getHeight.
		if (Build.VERSION.SDK_INT >= 17){
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            screenWidth = realMetrics.widthPixels;
            screenHeight = realMetrics.heightPixels;
			
        }else if (Build.VERSION.SDK_INT >= 14){			
            try{
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                screenWidth = (Integer)mGetRawW.invoke(display);
                screenHeight = (Integer)mGetRawH.invoke(display);
				
            }catch (Exception e) {
				   screenWidth= display.getWidth();
	               screenHeight = display.getHeight();
	               Log.e("Display Info", "Couldn't use reflection to get the real display metrics.");
            } 
			
        }else {
			screenWidth= display.getWidth();
			screenHeight = display.getHeight();	
        }
		
		
			
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		startButton = (Button) findViewById(R.id.start);
		splashRoot = (RelativeLayout) findViewById(R.id.splash_root_rl);
		
		//Choose proper background image based on screen aspect ratio
		measureScreen();  //Display height and width measurement
		chooseSplashBackground();
		
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				startButton.setBackgroundResource(R.drawable.loading);
				Intent startIntent = new Intent(PurushasuktamLITESplashActivity.this,PurushasuktamLITEActivity.class);
				startActivity(startIntent);
				// Finishing removes the splash from the back stack, so pressing Back on the main
				// screen does not return here.
				finish();

			}
		});
	}
	
}
