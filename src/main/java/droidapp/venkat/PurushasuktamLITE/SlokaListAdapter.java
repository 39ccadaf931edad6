/*
 * Binds each cursor row to a two-line list item in a Sanskrit font, showing the row's list text
 * and its sloka number with a mm : ss play position.
 */
package droidapp.venkat.PurushasuktamLITE;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

public class SlokaListAdapter extends ResourceCursorAdapter {
		
		public SlokaListAdapter(Context context, Cursor cursor) {
			super(context, R.layout.list_item_with_description, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
			
		}
		/**
		 * Left-pads the decimal form with zeros up to minDigits, and longer values pass through
		 * unchanged: (5,2) gives "05" and (123,2) gives "123".
		 */
		private String padNumber(int value,int minDigits){
		     String val=""+value;
		     String ret="";
		     int place = val.length();
		     for(int i=0;i<(minDigits-place);i++){
		         ret+="0";
		     }
		     for(int j=0; j<place ; j++){
		         
		         ret+=val.charAt(j);
		     }
		     return ret;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView title = (TextView) view.findViewById(R.id.item_title);
			title.setTypeface(Typeface.createFromAsset(context.getAssets(),"Sanskrit2003.ttf"));
			
			TextView details = (TextView) view.findViewById(R.id.item_details);
			details.setTypeface(Typeface.createFromAsset(context.getAssets(),"Sanskrit2003.ttf"));
			
			title.setText("  .. "+cursor.getString(cursor.getColumnIndex("list"))+" .. ");
		
			// playpos is read as milliseconds: 125000 gives 125000/60000 = 2 minutes and 125 % 60
			// = 5 seconds, shown as "02 : 05". A non-numeric playpos throws NumberFormatException.
			details.setText(new StringBuffer().append("  Sloka No: ").append(cursor.getString(cursor.getColumnIndex("sloka"))).append(" ").append(" Playing @ ").append(""+padNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex("playpos"))) /(1000*60), 2)+ " : "+ padNumber((Integer.parseInt(cursor.getString(cursor.getColumnIndex("playpos")))  / 1000) % 60,2)+" ").toString());
			
		}
	}
