/*
 * Holds app-wide static settings: the display name, the premium product id, the billing key
 * pieces, a request code, dialog color resource ids and the donation text shown to users.
 */
package droidapp.venkat.PurushasuktamLITE;

public class AppConfig {

	public static String appName ="Purushasuktam";
	public static String premiumSku ="premium";
	public static String publicKey="YOUR_BASE64_ENCODED_PUBLIC_KEY";
	/**
	 * If this pair is handed to setupIabHelper, the key must be at least 375 characters and the
	 * part key at least 15. That method overwrites every 25th key character with a part-key
	 * character.
	 */
	public static String partKey="YOUR_PART_KEY";
	/**
	 * Same value as RC_REQUEST in ComFunInAppCompActivity, the request code its purchase flow
	 * uses.
	 */
	public static int requestCode = 10001;
	/**
	 * These are color resource ids, not ARGB values, so resolve them through Resources before use.
	 */
	public static int dialogFgColor=R.color.ColorFGDialog; 
	public static int dialogBgColor=R.color.ColorBGDialog;
	
	/**
	 * Paragraph breaks come from the embedded double newlines, and the trailing pair leaves blank
	 * space after the last line.
	 */
	public static String donationMessage="If in any way, through this app you were inspired and motivated to recite Purushasuktam and also found this app to be helpful in learning the Stotram, then, we place a request to those earnest users to contribute in the way that is possible."
			+"\n\nOut of the many ways of contribution, we feel :-\n\n* If you are able to learn Purushasuktam sincerely without any break, we consider that to be the best contribution and more so if you also try inspiring others."
			+"\n\n* If you can share this app to your close ones, who would really want to learn Purushasuktam, that will be a great contribution to the Vedic community."
			+"\n\n* Finally, we are also in need of financial support to bring in many more such similar apps and other ritual based apps, which will be helpful to the masses who wants to follow our Vedic customs and rituals. On the same lines, we have planned apps like 'Hanuman Chalisa', 'Shiva sahasranamam', 'Amavasai Tharpanam', 'Viradha pooja Vidanam', 'Upakarma' and many more. For this, we need your financial support for us to bring in those apps as early as possible."
			+"\n\nOnce you donate by upgrading to PRO version of this app, this app will be an Ad-Free version. Apart from Ads, there is no limitation and it is fully functional FREE APP."
			+"\nFor others who might feel Ads to be annoying, they can always go ahead and switch off the internet option and use the app without any hindrance. "
			+"\n\nSend in your feedback to our e-mail and rate/review our app." 
			+"\n\nThank you for your support." 
			+"\n\n";
			
}
