/*
 * Plays one of three bundled recordings (normal, slow or learn), shows the hymn text in a chosen
 * script, and highlights and scrolls to the line being recited as playback advances. A CSV asset
 * loaded into milliSec_lineNo gives, for each row, a search word, per-language line numbers and
 * per-track start times; updateProgress moves the seek bar, whose listener calls moveScreen to
 * restyle the text from the matching row. Search suggestions filter the same rows on a background
 * task, and a chosen suggestion seeks the player to that row's time. The stop, completion and
 * toggle handlers release the MediaPlayer and rebuild it through musicIni, which records each
 * track's duration so that later code can tell the loaded track by comparing durations. An
 * interstitial ad cycle, gated by canIDisplayAdNow, and in-app purchase handling through
 * setupIabHelper and getIabHelper run alongside playback.
 */
package droidapp.venkat.PurushasuktamLITE;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kobakei.ratethisapp.RateThisApp;

import droidapp.venkat.commonfunctionality.ComFunInAppCompActivity;
import droidapp.venkat.commonfunctionality.FabMenuClickListener;
import droidapp.venkat.commonfunctionality.SetupCallback;

import util.IabHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is itself the listener for player preparation, player completion and the
 * purchase-setup callback, so those calls arrive on the methods below.
 */
@SuppressWarnings({ "unused" })
public class PurushasuktamLITEActivity extends ComFunInAppCompActivity implements  OnPreparedListener,OnCompletionListener, SetupCallback {
    // The one active player; musicIni assigns a new one without releasing the old, so callers
    // release it first, as stopPlayerReInit, the stop handler and onCompletion do.
    private MediaPlayer mp;
    private RelativeLayout scroll_rl;
    private ScrollView scroll_sans;
    private SearchView mSearchView;
    private SeekBar seekbar;
    private ToggleButton play_pause,slow_normal,recite_learn;
    private Button stop,sans_eng_tgl;
    private TextView sans_eng_txView;
    private SearchManager manager;
    // Raw text of the current language, with '\n' after each asset line; moveScreen splits it into
    // lines to find the one to highlight.
    private StringBuilder text;
    // Each entry is one raw CSV row, split on commas when used: column 0 is the search word,
    // columns 1 to 6 are line numbers per language (picked by langShiftVal), 7, 8 and 9 are start
    // times for the slow, normal and other tracks, and 10 is the sloka text shown in suggestions.
    private String[] milliSec_lineNo = new String[211]; //if milliSecEntry changed change here also
    // Written on the UI thread by loadSuggestions and read by SuggestionLoadTask when its
    // background work runs.
    private String searchQuery = "";
    // List copy of the CSV rows that the suggestion search walks.
    private List<String> items;
    // Set by SuggestionLoadTask's background step and handed to the suggestions adapter in its
    // onPostExecute.
    private MatrixCursor cursor;
    // milliSecEntry is the CSV row count; totNoLines is the last row's line number for the current
    // language; langShiftVal is the CSV column and menu id of that language (1 to 6); each
    // MPDuration field stays 0 until musicIni first loads that track.
    private int milliSecEntry = 211, totNoLines = 0, langShiftVal = 1, MPDurationNormal = 0, MPDurationSlow = 0, MPDurationLearn = 0;
    private boolean tabletSize = false,tenInch = false;
    private RelativeLayout rlBg;
    // Full screen size in pixels, filled by getRealWidthHeight before setCorrespondingBG reads it.
    private  int realWidth = 0,realHeight = 0;
    // Obtained from getIabHelper right after setupIabHelper; onActivityResult passes results to
    // it, and onDestroy disposes it and sets it to null.
    public  IabHelper mHelper;
    private Button help;

    //for in app purchase
    static String SKU_PREMIUM;
    static String TAG;
    static int RC_REQUEST;

    //for fab
    final Context context = this;
    // Incremented by each onStart; once it reaches 3, the next pause offers the rating dialog and
    // resets it to 0.
    int rateCounter = 0;
    // Whether the fab is shown; each touch on the common-function layout flips it.
    Boolean minMaxFab =true;

    //admob
    private InterstitialAd interstitial;
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    // Ad gate: the purchase-setup callback opens it, and AdWaitTask opens it if the timer ends
    // during playback. Pause, stop and the toggles close it before starting a cycle, so only one
    // cycle starts from them per opening.
    boolean canIDisplayAdNow = false;
    // Minutes AdWaitTask sleeps: 2 gives 2 * 60 * 1000 = 120000 ms.
    int adWaitingTime = 2;

    // Builds up to four suggestion rows off the UI thread; loadSuggestions runs it with execute(),
    // so searches queue one after another.
    private class SuggestionLoadTask extends AsyncTask<Void, Void, Void>{
        // Read on the UI thread, which may release or replace mp while the search runs.
        private int loadedDuration;

        @Override
        protected Void doInBackground(Void... params) {

            // Collect the lines whose first column contains the query
            // into a cursor for the search suggestions
            String[] columnNames = {"_id","list","sloka","playpos"};
            String[] row = {"","default","default","default"};


            MatrixCursor cursor_matches = new MatrixCursor(columnNames);
            // i counts added rows: the first match is added with i = 0, and after the fourth match
            // i is 3, which passes the i > 2 test and ends the loop.
            int i = 0;

            // A match is a case-insensitive substring test on column 0, so an empty query matches
            // every row and the first four rows are offered.
            for (int itemloop = 0; itemloop<items.size(); itemloop++)
            {

                //If a match is found, add its word, sloka and play position to the cursor
                if (( items.get(itemloop).split(",")[0]).toLowerCase().contains(searchQuery.toLowerCase()))
                {
                    // _id is the row's index in items, so each suggestion row gets a distinct id
                    // for the cursor adapter.
                    row[0] = ""+itemloop;
                    row[1] = (items.get(itemloop).split(",")[0]);
                    row[2] = (items.get(itemloop).split(",")[10]);
                    // The time column is picked by comparing the duration taken in onPreExecute
                    // with the stored durations: normal uses column 8, slow column 7, and anything
                    // else, such as the learn track, column 9.
                    if(loadedDuration == MPDurationNormal) {
                        row[3] = (items.get(itemloop).split(",")[8]);
                    }
                    else if(loadedDuration == MPDurationSlow){
                        row[3] = (items.get(itemloop).split(",")[7]);
                    }
                    else{
                        row[3] = (items.get(itemloop).split(",")[9]);
                    }
                    cursor_matches.addRow(row);

                    //Let's break out of the loop after adding four records so we don't
                    //pound on the output list too much
                    if ( i > 2) break;
                    i++;
                }
            }

            // Published through the field because onPostExecute, which runs on the UI thread after
            // this returns, is what hands it to the SearchView.
            cursor = cursor_matches;
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Taken on the UI thread before the background step starts, so the search never reads
            // mp while a handler is releasing or replacing it.
            loadedDuration = mp.getDuration();
        }

        @Override
        protected void onPostExecute(Void result) {

            mSearchView.setSuggestionsAdapter(new SlokaListAdapter(context,cursor)); // show the matches as suggestions

            // Adds the no-extract flag again so the keyboard does not switch to full-screen text
            // entry while suggestions are showing.
            int suggestion_style = mSearchView.getImeOptions();
            suggestion_style = suggestion_style | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
            mSearchView.setImeOptions(suggestion_style);
        }
    }

    // Ad cycle: load the ad and start the wait timer. onAdLoaded then runs AdDisplayTask, and the
    // timer re-arms canIDisplayAdNow during playback, or else starts the next cycle.
    public void launchDisplayAdFlow() {
        Log.d("Interstital Flow", "3 adLoading Stage");
        // Runs through AsyncTaskRunner, so the ad tasks go to the thread pool instead of queuing
        // behind suggestion searches.
        AsyncTaskRunner.executeTask(new AdRequestTask());
    }

    // The background step returns at once; the work is in onPostExecute on the UI thread, which
    // requests an ad and starts the wait timer.
    private class AdRequestTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {

            // The request is asynchronous; when an ad arrives, the AdListener set in onCreate
            // starts AdDisplayTask.
            interstitial.loadAd(new AdRequest.Builder().build());
            AsyncTaskRunner.executeTask(new AdWaitTask());
        }
    }

    // The wait between ad cycles: sleeps adWaitingTime minutes in the background, then decides on
    // the UI thread whether to start another cycle or only reopen the gate.
    private class AdWaitTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            Log.d("Interstital Flow", "1 Paralell execution start for next time");
            try {
                // Sleeps on a pool thread through AsyncTaskRunner, so tasks queued on the default
                // serial executor, such as SuggestionLoadTask, are not held up.
                Thread.sleep( adWaitingTime*60*1000 );
            } catch (InterruptedException e) {
                Log.d("YourApplicationName",e.toString());
            }
            return null;
        }


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {
            // When nothing is playing, another cycle starts at once and the gate stays shut while it
            // runs; during playback only the gate is reopened, so the next pause, stop or track
            // change starts one.
            if(!mp.isPlaying()) {
                canIDisplayAdNow = false;
                Log.d("Interstital Flow", "2 inside post execute waitingTotrigger Async");
                launchDisplayAdFlow();
            }
            else{
                canIDisplayAdNow = true;
            }
        }
    }

    // Shows a toast and a progress dialog, waits 4000 ms off the UI thread, then shows the loaded
    // interstitial and closes the dialog.
    private class AdDisplayTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep( 4000 );
            } catch (InterruptedException e) {
                Log.d("YourApplicationName",e.toString());
            }
            return null;
        }


        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            Toast toast = Toast.makeText(PurushasuktamLITEActivity.this,"Please wait. Ad loading ...",Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // showProgress stores the dialog in LoadingDialog.currentDialog, which dismissProgress
            // in onPostExecute closes.
            LoadingDialog.showProgress(context, null, null);
            return;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d("Interstital Flow", "4 ad Displayed");
            interstitial.show();
            LoadingDialog.dismissProgress(context);

        }
    }

    // Full-size progress dialog in the NewDialog style; each shorter showProgress overload passes
    // defaults (indeterminate false, cancelable false, no cancel listener) down to the
    // six-argument form.
    public static class LoadingDialog extends Dialog {

        /**
         * Only the most recently shown dialog is kept here; dismissProgress closes that one
         * whatever context it is given.
         */
        static LoadingDialog currentDialog;

        public LoadingDialog(Context context) {
            super(context, R.style.NewDialog);
        }

        public static LoadingDialog showProgress(Context context, CharSequence title,
                                                 CharSequence message) {
            return showProgress(context, title, message, false);
        }

        public static LoadingDialog showProgress(Context context, CharSequence title,
                                                 CharSequence message, boolean indeterminate) {
            return showProgress(context, title, message, indeterminate, false, null);
        }

        public static LoadingDialog showProgress(Context context, CharSequence title,
                                                 CharSequence message, boolean indeterminate,
                                                 boolean cancelable) {
            return showProgress(context, title, message, indeterminate, cancelable, null);
        }

        public static LoadingDialog showProgress(Context context, CharSequence title,
                                                 CharSequence message, boolean indeterminate,
                                                 boolean cancelable, OnCancelListener cancelListener) {
            // The title may be null, as AdDisplayTask passes it; the ProgressBar added below fills
            // the dialog.
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setTitle(title);
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);

            // The next line will add the ProgressBar to the dialog.
            dialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.show();
            currentDialog = dialog;
            return currentDialog;
        }

        /**
         * The context argument plays no part; the dialog closed is whichever showProgress stored
         * last.
         */
        public static void dismissProgress(Context context){
            currentDialog.dismiss();
        }
    }

    @Override
    public void onTaskCompleted_For_LocalCheckIABSetupDone(Boolean setupDone) {
        if(!mIsPremium) {
            Log.d("Interstital Flow", "1 local check done");
        }
        canIDisplayAdNow = true;
    }

    // From API 11 up, tasks go to THREAD_POOL_EXECUTOR and so run concurrently with tasks started
    // by plain execute(); on older versions execute() is used.
    static class AsyncTaskRunner {
            @SuppressWarnings("unchecked") @SuppressLint("InlinedApi")
            public static <P, T extends AsyncTask<P, ?, ?>> void executeTask(T task) {
                // Passes a null params array; none of the tasks here read their params.
                executeTaskWithParams(task, (P[])null);
            }
            @SuppressLint("NewApi") // Lint doesn't know about AsyncTask.THREAD_POOL_EXECUTOR
            @SuppressWarnings("unchecked") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public static <P, T extends AsyncTask<P, ?, ?>> void executeTaskWithParams(T task, P... params) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                else
                    task.execute(params);
            }
    }

    // Span that applies a given Typeface object, which TypefaceSpan alone accepts only by family
    // name; both overrides replace the paint's typeface, so the family string passed to super has
    // no effect.
    public class CustomTypefaceSpan extends TypefaceSpan {
        private final Typeface typeface;

        public CustomTypefaceSpan(String family, Typeface type) {
            super(family);
            typeface = type;
        }

        // Fakes bold or italic when the new typeface lacks a style the paint had
        private void applyTypeface(Paint paint, Typeface type) {
            Typeface oldTypeface = paint.getTypeface();
            // fake holds the styles the old paint had but the new typeface lacks: old bold-italic
            // (3) with a plain typeface (0) gives 3 & ~0 = 3, so both bold and skew are faked,
            // while a bold typeface (1) gives 3 & ~1 = 2, so only italic skew is faked; a null old
            // typeface fakes nothing.
            int fake = (oldTypeface == null ? 0 : oldTypeface.getStyle()) & ~type.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
            paint.setTypeface(type);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // Drawing and measuring apply the same font, so measured widths match the glyphs
            // drawn.
            applyTypeface(paint, typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyTypeface(paint, typeface);
        }
    }

    // Reads the CSV asset line by line into milliSec_lineNo, one raw row per slot, then copies the
    // array into items for searching; callers split the rows themselves.
    private void milliSec_lineNoIni() {
        InputStream in_s=null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            in_s = getResources().getAssets().open("purusha_suktam_array.csv", AssetManager.ACCESS_RANDOM);
            inputStreamReader = new InputStreamReader(in_s);
            reader = new BufferedReader(inputStreamReader);

            int i =0;

            for(String temp; (temp = reader.readLine())!=null; i++) {
                milliSec_lineNo[i] = temp;
            }
        }
        catch (Exception e) { e.getMessage();}
        finally {
            // Errors while reading or closing are caught and dropped; rows not read stay null.
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (in_s != null) {
                    in_s.close();
                }
                if (reader!=null) {
                    reader.close();
                }
            }
            catch (Exception e) { e.getMessage();}
        }
        // Built after the finally block, so items exists even when reading stopped early.
        items = new ArrayList<String>(Arrays.asList(milliSec_lineNo));
    }

    @SuppressWarnings("deprecation")
    private void musicIni(){
        String trackName = "";
        int id = 0;

        if(slow_normal.isChecked() && !recite_learn.isChecked()) {
            // The raw resource is looked up by name within the given package, since the track name
            // is chosen at run time.
            id = getResources().getIdentifier("purusha_slow", "raw","droidapp.venkat.PurushasuktamLITE");
            trackName = "purusha_slow";
        }
        else if(!slow_normal.isChecked() && !recite_learn.isChecked()){
            id = getResources().getIdentifier("purusha_normal", "raw", "droidapp.venkat.PurushasuktamLITE");
            trackName = "purusha_normal";
        }
        else if( recite_learn.isChecked()){
            slow_normal.setEnabled(false);
            slow_normal.setBackgroundResource(R.drawable.tdisabled);
            id = getResources().getIdentifier("purusha_learn", "raw", "droidapp.venkat.PurushasuktamLITE");
            trackName = "purusha_learn";
        }
        mp = MediaPlayer.create(PurushasuktamLITEActivity.this, id);
        // The activity receives completion, which releases this player and loads a fresh one with
        // the same toggles.
        mp.setOnCompletionListener(this);
        // Stores the duration in the field for this track; moveScreen and SuggestionLoadTask later
        // tell which track is loaded by comparing mp.getDuration() against these fields.
        if(slow_normal.isChecked() && !recite_learn.isChecked()) {
            MPDurationSlow = mp.getDuration();
        }
        else if(!slow_normal.isChecked() && !recite_learn.isChecked()){
            MPDurationNormal = mp.getDuration();
        }
        else if( recite_learn.isChecked()){
            slow_normal.setEnabled(false);
            slow_normal.setBackgroundResource(R.drawable.tdisabled);
            MPDurationLearn = mp.getDuration();
        }
        Log.i("Duration of "+trackName, "" + mp.getDuration());
    }

    @SuppressWarnings("deprecation")
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        InputStream is = res.openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeResourceStream(res, null, is, null, options);
        try { is.close(); } catch (IOException e) { e.printStackTrace(); }
        return bitmap;
    }

    private CharSequence setFontForMenuItem( int i, String title)
    {
        SpannableStringBuilder styledTitle = new SpannableStringBuilder(title) ;
        switch(i){
            case 1:
                styledTitle.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(), "brh_deve.ttf")), 0, title.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 2:
                styledTitle.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(), "Sanskrit2003.ttf")), 0, title.length(), 0);
                break;
            case 3:
                styledTitle.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(), "BRHTABE.TTF")), 0, title.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 4:
                styledTitle.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(), "brhknde.ttf")), 0, title.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 5:
                styledTitle.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(), "brhtele.ttf")), 0, title.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 6:
                styledTitle.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(), "brhmale.ttf")), 0, title.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;
        }
        styledTitle.setSpan(new RelativeSizeSpan(1.25f), 0, title.length(), 0);
        styledTitle.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, title.length(), 0);
        return styledTitle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    // Deletes the app's cache directory with its contents; any exception is dropped. onDestroy
    // calls it.
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    // Deletes depth first, because File.delete removes a directory only when it is empty. It stops
    // and returns false at the first child that fails, leaving the rest; otherwise it deletes dir
    // itself too.
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    // The CSV must be loaded before languageShift, which reads the last CSV row to set totNoLines.
    private void textIni(){
        milliSec_lineNoIni();
        languageShift("sansText.txt", Typeface.createFromAsset(getAssets(), "brh_deve.ttf"));
    }

    // Each keystroke queues a search on the serial executor; a task reads searchQuery when it runs,
    // so it uses the latest query.
    private void loadSuggestions(String query) {
        searchQuery = query;
        new SuggestionLoadTask().execute();
    }

    private void showHelpAlert()
    {
        TextView tv = new TextView(this);
        tv.setText(Html.fromHtml(
                "Om<br /><br />Dear Users,<br /><br />Most of you might know what is 'Purusha Suktam' and what good it <br />brings to those who listen to such a powerful Vedic mantra.But, the <br />full power of the mantra gets manifested when one chants<br /> the same with heart full of devotion to lord Naaraayana. There are <br />many such experiences of those who got benefited by the <br />recital of Purusha Suktam as their daily prayers.<br /><br />So, Those who wants to chant this great mantra should consider <br />and take Vedic chanting to be a very sensitive and a serious matter.<br />Because if not properly chanted, it may even yield negative results.<br /><br /> Unlike a sloka or stotram, for a Vedic Hymn, <br />it needs its special attention to its technicalities <br />Rishis of old have deviced many rules and regulations to be <br />followed when reciting a vedic hymn. Vedic hymn includes many <br />complex concepts in its structure like, specific duration to <br />the letters when uttering them (dheergam,hrasvam and plutam), <br />Intonations to the mantras(Udata, Anudata and Svarita)<br />and meter or chandas that tells the structure of the mantra <br />and many such stuffs. Once these concepts are understood, <br />then it is pretty much easy to follow and will be immensely <br />helpful while practicing and reciting.<br /><br />It is best advised and recommended to initially start learning <br />any vedic hymn from an adept GURU and then to follow further <br />practice with the help of any tools such as this app.<br /><br />The following youtube link will explain a series of concepts <br />dealing with how a vedic stotram or hymn should be recited. <br />Thanks to Mr.A.Sample of Example Chants website, who had compiled <br />this series as an act of knowledge sharing.Hope these hints <br />will help the earnest student to get benefited in their learning process.<br /><br /><a href=\"https://videos.example/playlist?list=chanting-rules\"> Chanting Rules </a><br /><br />May Lord Vishnu Bless all.<br /><br />Om Namo Naaraayanaaya.<br /><br /><br />"
        ));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        ScrollView sv = new ScrollView(context);
        sv.addView(tv);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setView(sv);
        builder.setTitle("Help !");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @SuppressWarnings("deprecation")
    private void setCorrespondingBG() {
        int value = 1;
        String[] drawableFileNames = { "purushabg3", "purushabg2", "purushabg1", "purushabg0"};
        // pick the background whose aspect ratio is closest to the screen's
        float deviationStart, deviationNext, screenRatio;
        int location = 0;

        if(realHeight > realWidth) {
            screenRatio = ((1.0f * realHeight) / (1.0f * realWidth));
        }
        else{
            screenRatio = ((1.0f * realWidth) / (1.0f * realHeight));
        }
        float ratioArray[] = {1.3333f,1.5534f,1.7778f,2f};

        deviationStart = Math.abs(ratioArray[0] - screenRatio);
        while (value < ratioArray.length) {
            deviationNext = Math.abs(ratioArray[value] - screenRatio);
            // The strict comparison means a tie keeps the earlier, lower ratio.
            if (deviationNext < deviationStart) {
                deviationStart = deviationNext;
                location = value;
            }
            value += 1;
        }
        BitmapDrawable bmpDrawable = new BitmapDrawable(getResources()
                , PurushasuktamLITEActivity.decodeSampledBitmapFromResource(getResources(), getResources().getIdentifier(drawableFileNames[location], "drawable", getPackageName())));
        rlBg.setBackgroundDrawable(bmpDrawable);
        Log.i("aspect ratio : ", realHeight + " , " + realWidth + " , " + screenRatio + " , " + drawableFileNames[location]);
    }

    private void getRealWidthHeight() {
        // Gets the full display size: getRealMetrics from API 17, the raw size methods by
        // reflection on 14 to 16, and getWidth and getHeight otherwise or if reflection fails.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            realWidth = realMetrics.widthPixels;
            realHeight = realMetrics.heightPixels;

        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                realWidth = (Integer) mGetRawW.invoke(display);
                realHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                realWidth = display.getWidth();
                realHeight = display.getHeight();
                Log.e("Display Info", "Couldn't use reflection to get the real display metrics.");
            }

        } else {
            realWidth = display.getWidth();
            realHeight = display.getHeight();
        }
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        seekbar.setMax(mp.getDuration());
        seekbar.postDelayed(updateProgress, 1000);
    }

    // Copies the player position into the seek bar and reposts itself every 100 ms while playing.
    // Each setProgress reaches onProgressChanged, which calls moveScreen during playback, so this
    // loop drives the highlighting; it stops once playback pauses, and call_playpause or onResume
    // repost it.
    private Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            if (seekbar != null && mp!= null) {
                seekbar.setProgress(mp.getCurrentPosition());
            }
            if (mp!= null && mp.isPlaying()) {
                seekbar.postDelayed(updateProgress, 100);
            }
        }
    };

    // Loads a language's text asset into text, shows it bold in the given font with a shadow, and
    // sets totNoLines from the last CSV row's column for langShiftVal. Callers set langShiftVal
    // first and need the CSV loaded. The new text carries no highlight until moveScreen next runs.
    private void languageShift(String path, Typeface type) {
        InputStream myInput = null;
        BufferedReader bufferedReader = null;
        InputStreamReader streamReader = null;
        // Clears the previous language's text before appending the new file.
        text.setLength(0);
        text.trimToSize();
        try{
            myInput = getResources().getAssets().open(path,AssetManager.ACCESS_RANDOM);
            streamReader = new InputStreamReader(myInput);
            bufferedReader = new BufferedReader(streamReader);

            // Appends '\n' after every line, so text.split("\n") in moveScreen yields one entry
            // per file line, empty lines included.
            for (String line ;(line = bufferedReader.readLine()) != null; text.append('\n')) {
                text.append(line);
            }
        }
        catch(Exception e) {e.getMessage();}
        finally{
            try {
                if (streamReader != null) {
                    streamReader.close();
                }
                if (myInput != null) {
                    myInput.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            }
            catch(Exception e) { e.getMessage();}
        }
        SpannableString ssBuilder = new SpannableString(text) ;
        ssBuilder.setSpan(
                new StyleSpan(Typeface.BOLD), // Span to add
                0, // Start of the span (inclusive)
                text.length(), 0);

        sans_eng_txView.setText(ssBuilder, TextView.BufferType.SPANNABLE);
        sans_eng_txView.setTypeface(type);
        sans_eng_txView.setShadowLayer(24, 0, 0, Color.parseColor("#03253f"));
        // For example, if the last row holds 120 in the current language's column, totNoLines
        // becomes 120, the line count that moveScreen divides by.
        totNoLines = Integer.parseInt(milliSec_lineNo[milliSecEntry-1].split(",")[langShiftVal]);
    }

    @Override
    protected void onResume() {
        // Resumes playback only if the play toggle is still checked, undoing the pause done in
        // onPause.
        if ((play_pause.isChecked())) {
            mp.start();
            seekbar.postDelayed(updateProgress, 1000);
        }
        super.onResume();
    }

    @Override
    protected void onPause(){
        Log.d(TAG, "inside onPause");
        if(mp.isPlaying()){mp.pause();}
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Disposes the purchase helper and trims the cache before super.onDestroy; killProcess
        // then ends the whole app process.
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null){ try{ mHelper.dispose(); } catch (IabHelper.IabException e) {e.printStackTrace();}}
        mHelper = null;

        try {
            trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar overlays the content, and the flags below let the layout extend past the
        // system bars, hide the status bar and keep the screen on during recitation.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_purushasuktam);

        // A fully transparent action bar lets the background image show through.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        getSupportActionBar().setIcon(R.drawable.icon_spacer);
        // XOR flips the show-title bit; with it set, this hides the title.
        getSupportActionBar().setDisplayOptions(
                getSupportActionBar().getDisplayOptions() ^ ActionBar.DISPLAY_SHOW_TITLE);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Each ad that finishes loading starts AdDisplayTask, which shows it after a four-second
        // wait.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("Interstital inside OnAdLoaded Listener","onAdLoaded");
                AsyncTaskRunner.executeTask(new AdDisplayTask());
            }
        });

        TAG = AppConfig.appName;
        SKU_PREMIUM = AppConfig.premiumSku;
        RC_REQUEST = AppConfig.requestCode;
        // setupIabHelper reports back through this activity's SetupCallback, which opens the ad
        // gate.
        setupIabHelper(context, AppConfig.publicKey, AppConfig.partKey,AppConfig.appName,AppConfig.premiumSku,(SetupCallback)PurushasuktamLITEActivity.this);
        mHelper = getIabHelper();

        play_pause = (ToggleButton) findViewById(R.id.play_pause);
        slow_normal = (ToggleButton) findViewById(R.id.slow_normal_tgl);
        recite_learn = (ToggleButton) findViewById(R.id.recite_learn_tgl);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        scroll_sans = (ScrollView) findViewById(R.id.scroll_sans);
        scroll_rl = (RelativeLayout) findViewById(R.id.scroll_rl);
        stop = (Button) findViewById(R.id.stop);
        help = (Button) findViewById(R.id.help);
        sans_eng_txView = (TextView) findViewById(R.id.sans_eng_txView);
        rlBg = (RelativeLayout)findViewById(R.id.root_rl);

        getRealWidthHeight();
        setCorrespondingBG();

        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.common_func_fab);
        fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#fbd9a7")));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Sanskrit2003.ttf");
        // The listener receives mIsPremium's value as of this call.
        fab.setOnClickListener(new FabMenuClickListener(this ,this, typeface, mHelper, mIsPremium, TAG, mPurchaseFinishedListener, RC_REQUEST, SKU_PREMIUM, AppConfig.dialogFgColor, AppConfig.dialogBgColor, AppConfig.donationMessage));

        RelativeLayout comfuncRl = (RelativeLayout) findViewById(R.id.comfunc_rl);
        // Every touch event delivered to this layout flips the fab between shown and hidden;
        // returning false leaves the event for other handlers.
        comfuncRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (minMaxFab) {
                    fab.hide();
                    minMaxFab = false;

                } else {
                    fab.show();
                    minMaxFab = true;

                }
                return false;
            }
        });

        text = new StringBuilder();
        musicIni();
        textIni();

        // Set after musicIni because mp is created there.
        mp.setOnPreparedListener(this);
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        tenInch = getResources().getBoolean(R.bool.isTenInchTablet);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                if(fromUser) {
                    mp.seekTo(progress);
                }
                if (mp!= null && mp.isPlaying()) {
                    // moveScreen reads the position from the player itself, not from progress.
                    moveScreen(progress,0);
                }
            }
        });

        help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelpAlert();
            }
        });

        slow_normal.setOnClickListener(new OnClickListener() {
            // Switching speed swaps the icon and rebuilds the player with the other track, leaving
            // playback stopped with play unchecked; the seek bar range is updated to the new
            // track, and an ad cycle starts if the gate is open.
            public void onClick(View v){
                if(slow_normal.isChecked()) { slow_normal.setBackgroundResource(R.drawable.tslow); }
                else{ slow_normal.setBackgroundResource(R.drawable.tnormal); }
                stopPlayerReInit();
                seekbar.setMax(mp.getDuration());
                if(canIDisplayAdNow) {
                    Log.d("Interstital Flow", "2 slow normal");
                    canIDisplayAdNow = false; launchDisplayAdFlow();
                }
            }
        });

        recite_learn.setOnClickListener(new OnClickListener() {
            // Turning learn off re-enables the speed toggle, which musicIni disabled when learn
            // was on; the player is then rebuilt for the new toggle state.
            public void onClick(View v) {
                if (!recite_learn.isChecked()) {
                    slow_normal.setEnabled(true);
                }
                if (slow_normal.isChecked()) {
                    slow_normal.setBackgroundResource(R.drawable.tslow);
                } else {
                    slow_normal.setBackgroundResource(R.drawable.tnormal);
                }
                stopPlayerReInit();
                seekbar.setMax(mp.getDuration());
                if (canIDisplayAdNow) {
                    Log.d("Interstital Flow", "2 learn");
                    canIDisplayAdNow = false;
                    launchDisplayAdFlow();
                }
            }
        });

        play_pause.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                call_playpause();
            }
        });

        stop.setOnClickListener(new OnClickListener() {
            // Releases the player, unchecks play, reloads the same track from the start and
            // scrolls the text to the top, then starts an ad cycle if the gate is open.
            public void onClick(View v) {
                mp.stop();
                mp.reset();
                mp.release();
                mp = null;
                play_pause.setChecked(false);
                musicIni();
                scroll_sans.fullScroll(View.FOCUS_UP);
                if(canIDisplayAdNow) {
                    Log.d("Interstital Flow", "2 stop");
                    canIDisplayAdNow = false;
                    launchDisplayAdFlow();
                }
            }
        });

        sans_eng_tgl = (Button) findViewById(R.id.eng_sans_tgl);

        sans_eng_tgl.setOnClickListener(new OnClickListener(){
            // Registers the button for a context menu on each tap and opens it at once;
            // onCreateContextMenu builds the language list.
            public void onClick(View v){
                registerForContextMenu(sans_eng_tgl);
                openContextMenu(sans_eng_tgl);
            }
        });
    } // end of onCreate.

    @SuppressWarnings("deprecation")
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0,1, 1,setFontForMenuItem(1,"x\u00c9\u00c7xM\u00d7\u00fci\u00c9q\u00c9\u00e7 / \u00ccW\u00fblS\u00cf")).setTitleCondensed("Sanskrit/Hindi");
        menu.add(0,2, 2,setFontForMenuItem(2,"English")).setTitleCondensed("English");
        menu.add(0,3, 3,setFontForMenuItem(3,"\u00ee\u00f1\u00a4\u00f6\u00a2")).setTitleCondensed("Tamil");
        menu.add(0,4, 4,setFontForMenuItem(4,"P\u00c0\u00a3\u00c0\u00dfq\u00c0")).setTitleCondensed("Kannada");
        menu.add(0,5, 5,setFontForMenuItem(5,"h\u00c7v\u00c0S\u00b5\u00c0")).setTitleCondensed("Telugu");
        menu.add(0,6, 6,setFontForMenuItem(6,"imjxnI")).setTitleCondensed("Malayalam");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case 1:
                langShiftVal = 1;
                languageShift("sansText.txt", Typeface.createFromAsset(getAssets(), "brh_deve.ttf"));
                break;
            case 2:
                langShiftVal = 2;
                languageShift("engText.txt", Typeface.createFromAsset(getAssets(), "Sanskrit2003.ttf"));
                break;
            case 3:
                langShiftVal = 3;
                languageShift("tamText.txt", Typeface.createFromAsset(getAssets(), "BRHTABE.TTF"));
                break;
            case 4:
                langShiftVal = 4;
                languageShift("kanText.txt", Typeface.createFromAsset(getAssets(), "brhknde.ttf"));
                break;
            case 5:
                langShiftVal = 5;
                languageShift("telText.txt", Typeface.createFromAsset(getAssets(), "brhtele.ttf"));
                break;
            case 6:
                langShiftVal = 6;
                languageShift("malText.txt", Typeface.createFromAsset(getAssets(), "brhmale.ttf"));
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.purushasuktam, menu);

        manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        int suggestion_style = mSearchView.getImeOptions();
        // The no-extract flag keeps the keyboard from taking over the screen in landscape.
        mSearchView.setImeOptions(suggestion_style | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mSearchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                loadSuggestions(newText);
                // While typing, the action bar turns half-opaque black (alpha 128) so the search
                // field stays readable over the background.
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
                // use the sloka font for the query text
                int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
                TextView searchText = (TextView) mSearchView.findViewById(id);
                if (searchText != null) {
                    searchText.setTypeface(Typeface.createFromAsset(getAssets(), "Sanskrit2003.ttf"));
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling.
                return false;
            }
        });
        mSearchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionClick(int position) {
                seekbar.postDelayed(updateProgress, 200);
                mSearchView.onActionViewCollapsed();
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
                // This is the cursor from the most recent SuggestionLoadTask, set as the adapter's
                // cursor.
                Cursor cursor = mSearchView.getSuggestionsAdapter().getCursor();
                cursor.moveToPosition(position);
                Log.i("Suggestion", "Clicked .. word .. millisec .. : " + cursor.getString(cursor.getColumnIndex("list")));
                // playpos is in the timeline of the track loaded when the search was typed.
                seekbar.setProgress(Integer.parseInt(cursor.getString(cursor.getColumnIndex("playpos"))));
                mp.seekTo(Integer.parseInt(cursor.getString(cursor.getColumnIndex("playpos"))));
                moveScreen(Integer.parseInt(cursor.getString(cursor.getColumnIndex("playpos"))), 0);
                return true;
            }

            @Override
            public boolean onSuggestionSelect(int position) {
                Log.i("Suggestion", "selected .. ");
                return true;
            }
        });

        return true;
    }

    private void call_playpause() {
        // The toggle has already flipped when onClick runs, so checked means play was just
        // requested.
        if ((play_pause.isChecked())) {
            mp.start();
            seekbar.postDelayed(updateProgress, 1000);
        } else {
            mp.pause();
            // Once onStart has run three or more times, a pause asks RateThisApp to show its
            // dialog if its own conditions are met, and the count restarts.
            if(rateCounter >= 3 ){ RateThisApp.showRateDialogIfNeeded(this); rateCounter = 0; }
            if(canIDisplayAdNow) {
                canIDisplayAdNow = false; Log.d("Interstital Flow", "2 pause"); launchDisplayAdFlow(); }
        }
    }

    @SuppressWarnings("deprecation")
    protected void moveScreen(int progress, int scroll_height) {

        int nextLineNo;
        int currentPosition = mp.getCurrentPosition();

        // Rescales the position by a fixed constant over the loaded track's duration: 1000 ms into
        // a normal track whose MPDurationNormal is 200000 gives 1000 * 399281 / 200000 = 1996, the
        // value compared with the CSV times.
        if(mp.getDuration() == MPDurationNormal){
            currentPosition = (int) ((float) (currentPosition * 399281.0) / (MPDurationNormal));  // PROPORTION 399281
        }
        else if(mp.getDuration() == MPDurationSlow){
            currentPosition = (int) ((float) (currentPosition * 499101.0) / (MPDurationSlow));
        }
        else if(mp.getDuration() == MPDurationLearn){
            currentPosition = (int) ((float) (currentPosition * 1034860.0) / (MPDurationLearn));
        }

        for (int i = 0; i < milliSecEntry; i++) {
            // Finds the first row after row 0 whose start time is past the rescaled position; row
            // i-1 is then the line being recited. Column 8 holds times for the normal track, 7 for
            // slow and 9 for any other, the same choice SuggestionLoadTask makes.
            if ( (currentPosition < ((mp.getDuration() == MPDurationNormal)? Integer.parseInt(milliSec_lineNo[i].split(",")[8]) : (mp.getDuration() == MPDurationSlow)? Integer.parseInt(milliSec_lineNo[i].split(",")[7]) : Integer.parseInt(milliSec_lineNo[i].split(",")[9]))) && (i != 0) ) {
                // Row i-1's language column is a 1-based line number, hence the -1: a value of 5
                // picks textSplit[4]; if that line is empty, the line before it, textSplit[3], is
                // highlighted.
                String[] textSplit = text.toString().split("\n");
                String lineText = textSplit[(Integer.parseInt(milliSec_lineNo[i - 1].split(",")[langShiftVal]) - 1)];
                if(lineText.length() == 0) { lineText = textSplit[(Integer.parseInt(milliSec_lineNo[i - 1].split(",")[langShiftVal]) - 2)]; }
                SpannableString ss = new SpannableString(text);
                ss.setSpan(new ForegroundColorSpan(Color.WHITE), text.indexOf(lineText),text.indexOf(lineText)+lineText.length() , 0);
                // The whole text is set bold again, as languageShift does, because the new
                // SpannableString replaces the earlier styling.
                ss.setSpan( new StyleSpan(Typeface.BOLD), 0,text.length(), 0 ); //Span to add // Start of the span (inclusive)
                ss.setSpan(new RelativeSizeSpan(1.3f), text.indexOf(lineText),text.indexOf(lineText)+lineText.length(), 0); // set size

                sans_eng_txView.setText(ss, TextView.BufferType.SPANNABLE);
                // The next row's line number, not the highlighted one, sets the scroll target, so
                // the view keeps a little ahead of the reciter.
                nextLineNo = (Integer.parseInt(milliSec_lineNo[i].split(",")[langShiftVal]));

                // Maps the next row's line number to a pixel offset: nextLineNo 50, content height
                // 5000 and totNoLines 100 give 2500. Below half the viewport the text stays at the
                // top; otherwise, with a 900 px viewport, it scrolls to 2500 - 600 = 1900, so that
                // line sits two thirds of the way down. totNoLines must be above zero.
                if(((nextLineNo*scroll_rl.getHeight())/totNoLines) < scroll_sans.getHeight()/2) { scroll_height = 0;} else { scroll_height = ((nextLineNo*scroll_rl.getHeight())/totNoLines)-((int) (scroll_sans.getHeight()/1.5)); }
                break;
            }
        }
        scroll_sans.scrollTo(0, scroll_height);
    }

    @Override
    protected void onStart(){
        super.onStart();
        RateThisApp.onStart(this);
        rateCounter = rateCounter+1;
    }

    @Override
    public void onCompletion(MediaPlayer mp_arg) {

        mp_arg.stop();
        mp_arg.reset();
        mp_arg.release();
        play_pause.setChecked(false);
        musicIni();
        scroll_sans.fullScroll(View.FOCUS_UP);
    }


// Used by both toggles: musicIni reads the toggles, so the player is rebuilt for the track
// matching their new state, stopped, with play unchecked and the text at the top.
public void stopPlayerReInit(){
    mp.stop(); mp.reset(); mp.release(); mp = null; play_pause.setChecked(false);
    musicIni(); scroll_sans.fullScroll(View.FOCUS_UP);
}


}
