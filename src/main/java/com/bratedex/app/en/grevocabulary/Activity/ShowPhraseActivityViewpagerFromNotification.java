/*
 * Shows one vocabulary row, chosen by the VERB_ID extra, as a single-page ViewPager titled Word of
 * the Day. onCreate picks the themed layout, starts a TTS data check, wires the up and language
 * buttons, creates an empty PhraseCursorAdapter and registers a local RELOAD_FLASH_CARD receiver
 * before the first reloadCursor call. reloadCursor queries the row and hands the cursor to the
 * adapter. The adapter's instantiateItem decodes the row's columns into one page with listen,
 * record, play, flag and remember controls. The language menu stores pref_display_lang and
 * broadcasts RELOAD_FLASH_CARD, which runs reloadCursor through the receiver, so the page is
 * rebuilt in the new display mode.
 */
package com.bratedex.app.en.grevocabulary.Activity;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.NavUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.grevocabulary.Application.TitanApplication;
import com.bratedex.app.en.grevocabulary.R;
import com.bratedex.app.en.grevocabulary.Utils.MyJNIService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import base.BaseActivity;

import callback.CompletionCallback;
import callback.UtteranceCallback;

import app.vocab.AppPreferences;
import app.vocab.AppUtils;
import app.vocab.PermissionChecker;
import app.vocab.TextDecoder;
import app.vocab.VocabDatabase;
import app.vocab.VoiceRecorder;

/**
 * Implements OnClickListener for the language button only, and OnInitListener for the TextToSpeech
 * engine that onActivityResult may create.
 */
public class ShowPhraseActivityViewpagerFromNotification extends BaseActivity implements OnClickListener,
		OnInitListener {

	PhraseCursorAdapter adapter;
	/**
	 * The adapter is handed this same Cursor object by reloadCursor, so closing it here also ends
	 * the adapter's data.
	 */
	Cursor cursor;
	Context context;
	/**
	 * Taken from the VERB_ID extra and concatenated into the row query; it stays 0 when the intent
	 * carries no extras.
	 */
	int verbId;
	String filter = "";
	/**
	 * Only read, never assigned in this class, so it keeps the value 0.
	 */
	int requestFrom = 0;
	int savedPosition = 0;
	ViewPager viewPager;
	ImageButton upButton, languageButton;
	/**
	 * Assigned only when onActivityResult builds a new engine; onInit uses it to set the US
	 * locale.
	 */
	TextToSpeech tts;
	int pageIndex = 0;
	String payload;

	/**
	 * Registered in onCreate and unregistered in onDestroy, both on the application's
	 * LocalBroadcastManager; any RELOAD_FLASH_CARD broadcast, including those from the language
	 * menu, requeries the row.
	 */
	private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reloadCursor();
		}
	};

	/**
	 * Puts a new query result in the activity cursor and hands the same Cursor object to the
	 * adapter, then closes the one it replaces. Because getItemPosition returns POSITION_NONE,
	 * notifyDataSetChanged inflates the page again.
	 */
	private synchronized void reloadCursor(){
		try{
			// The old cursor is kept so it is closed only after the adapter points at the new one.
			Cursor cursorOld = cursor;
			// verbId is an int, so the SQL gets a numeric literal; for example verbId 42 gives
			// "where _id = 42".
			cursor = VocabDatabase.getInstance().getDatabase(context).rawQuery("SELECT * FROM vocabulary where _id = " + verbId, null);
			if (cursor != null && adapter != null){
				adapter.swapCursor(cursor);
				adapter.notifyDataSetChanged();
			}
			if (cursorOld != null) {
				cursorOld.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void makeLinksClickable(SpannableStringBuilder strBuilder, final URLSpan span, final int wordId,final Context context) {
		// Start, end and flags are read before the URLSpan is removed, because getSpanStart
		// returns -1 once a span is gone from the builder.
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		// On click, the span's trimmed URL text is looked up as a keyword through a bound
		// argument. When exactly one row matches, ShowPhraseActivityViewpager opens for that row
		// with REQUEST_FROM 6. Zero matches or several matches open nothing. The wordId parameter
		// plays no part in the click.
		ClickableSpan clickable = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				try {
					Cursor c = VocabDatabase.getInstance().getDatabase(context).rawQuery("Select * from vocabulary where keyword = ?", new String[]{span.getURL().trim()});

					if (c != null) {
						// moveToFirst runs before the count test, and getInt is reached only when
						// exactly one row came back.
						c.moveToFirst();
						if(c.getCount() == 1)
						{
							int id = c.getInt(c.getColumnIndex("_id"));
							Intent detailActivity = new Intent(context, ShowPhraseActivityViewpager.class);
							Bundle b = new Bundle();
							b.putInt("VERB_ID", id);
							b.putString("KEYWORD", span.getURL().trim());
							b.putInt("REQUEST_FROM", 6);
							detailActivity.putExtras(b);
							// requestFrom stays 0 in this activity, so this branch is not taken
							// here.
							if(requestFrom == 6){
								detailActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							}
							context.startActivity(detailActivity);
						}
						c.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		try {
			strBuilder.setSpan(clickable, start, end, flags);
			strBuilder.removeSpan(span);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setLinkedText(final TextView txtView, String sentence, final int wordId,final Context context) {
		try {
			// The sentence is parsed as HTML. Every anchor found is swapped for a ClickableSpan,
			// and LinkMovementMethod is installed so taps reach those spans. Without the movement
			// method the links would render but not respond.
			Spanned spanned = Html.fromHtml(sentence);
			SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
			// getSpans returns its own array, so removing spans inside the loop does not disturb
			// the iteration.
			URLSpan[] spans = ssb.getSpans(0, spanned.length(), URLSpan.class);
			for (URLSpan span : spans) {
				makeLinksClickable(ssb, span, wordId, context);
			}
			txtView.setText(ssb);
			txtView.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {
			// On a parse failure the exception is only logged, and setText is not reached.
			e.printStackTrace();
		}
	}

	/**
	 * Request code 0 belongs to the TTS data check started in onCreate and by the listen button.
	 * On success, when TitanApplication holds no engine yet, one is built on the application
	 * context and stored there, where every page's listen button finds it.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				if (((TitanApplication) getApplicationContext()).getTextToSpeech() == null) {
					// tts is assigned only on this path. When the application already holds an
					// engine, no new one is built and onInit is not called for this activity.
					tts = new TextToSpeech(TitanApplication.getAppContext(),this);
					((TitanApplication) getApplicationContext()).setTextToSpeech(tts);
				}
			} else {
				// Any result other than CHECK_VOICE_DATA_PASS, including a cancelled check, shows
				// this message.
				Toast toast = Toast.makeText(getApplicationContext(), "Your device has not install text2speed yet", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				System.out.println("Request Install Text to speed");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the language button is handled; clicks from any other view do nothing.
		if(v.getId() == R.id.btnLanguage){
			// Creating the instance of PopupMenu
			PopupMenu popup = new PopupMenu(context, v);
			// Inflating the Popup using xml file
			popup.inflate(R.menu.menu_display_language);
			// Judging by the menu handlers below, 0 shows English only, 1 shows the meaning only
			// and 2 shows both; 2 is the default.
			int displayLanguage = AppPreferences.getInt(context, "pref_display_lang", 2);
			// The menu item index is the mode plus one. For the default mode 2, item 3, titled
			// Both, is checked.
			popup.getMenu().getItem(displayLanguage + 1).setChecked(true);
			popup.getMenu().getItem(1).setTitle("English");
			popup.getMenu().getItem(2).setTitle("Meaning");
			popup.getMenu().getItem(3).setTitle("Both");
			popup.show();

			// registering popup with OnMenuItemClickListener
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					switch(item.getItemId()){
						case R.id.action_display_line1:
							// Flipping the check mark only changes the menu. Pages read the stored
							// preference, not this item.
							if(item.isChecked()) item.setChecked(false);
							else item.setChecked(true);
							// The mode is stored before the broadcast goes out, so the rebuilt
							// page reads the new value.
							AppPreferences.putInt(context, "pref_display_lang", 0);
							Toast toast = Toast.makeText(context, "Show English language ", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							// The broadcast reaches this activity's reloadReceiver, which rebuilds
							// the page. The xxx extra is not read anywhere in this class.
							Intent intent1 = new Intent("RELOAD_FLASH_CARD");
							intent1.putExtra("xxx","XXX");
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
							break;
						case R.id.action_display_line2:
							if(item.isChecked()) item.setChecked(false);
							else item.setChecked(true);
							AppPreferences.putInt(context, "pref_display_lang", 1);
							Toast toast2 = Toast.makeText(context, "Show translate language ", Toast.LENGTH_SHORT);
							toast2.setGravity(Gravity.CENTER, 0, 0);
							toast2.show();
							Intent intent2 = new Intent("RELOAD_FLASH_CARD");
							intent2.putExtra("xxx","XXX");
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
							break;
						case R.id.action_display_line3:
							if(item.isChecked()) item.setChecked(false);
							else item.setChecked(true);
							AppPreferences.putInt(context, "pref_display_lang", 2);
							Toast toast3 = Toast.makeText(context, "Show both language ", Toast.LENGTH_SHORT);
							toast3.setGravity(Gravity.CENTER, 0, 0);
							toast3.show();
							Intent intent3 = new Intent("RELOAD_FLASH_CARD");
							intent3.putExtra("xxx","XXX");
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent3);
							break;
						default:
							// Items other than the three modes are reported as not handled.
							return false;
					}
					return true;
				}
			});
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<Integer> list = new ArrayList<>();
		list.add(456);
		list.add(158);
		list.add(789);
		list.add(512);
		list.add(74);
		list.add(154);
		list.add(45);
		list.add(87);
		list.add(647);
		list.add(32);
		list.add(98);
		list.add(85);
		list.add(1478);
		list.add(87);
		list.add(756);

		// setKeys runs before reloadCursor, so the keys are already in place when the first page
		// calls TextDecoder.decode.
		TextDecoder.getInstance().setKeys(list);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		// Theme value "2" picks the dark style and layout; any other value, including the default
		// "1", picks the light ones. setTheme comes before setContentView so the inflated views
		// take the theme.
		final String theme = sharedPref.getString("theme_preference_updated", "1");
		if(theme.equals("2")){
			setTheme(R.style.DarkTheme);
			setContentView(R.layout.activity_main_show_word_dark_theme);
		}else {
			setTheme(R.style.LightTheme);
			setContentView(R.layout.activity_main_show_word);
		}


		// A 30-byte buffer is filled from each index shifted by itself and passed to run2, then to
		// run1. payload ends up holding run1's result, and an exception from either call is only
		// logged.
		byte[] data = new byte[30];
		for(int i=0; i<data.length; i++){
			data[i] = (byte)(i<<i);
		}
		try {
			byte[] b = MyJNIService.run2(data);
			payload = new String(b);
			byte[] c = MyJNIService.run1(data);
			payload = new String(c);
		}catch (Exception e) {
			e.printStackTrace();
		}

		try{
			// Request code 0 routes the answer to onActivityResult. On a device with no handler
			// for this action, the exception is only logged.
			Intent checkTTSIntent = new Intent();
			checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			startActivityForResult(checkTTSIntent, 0);
		}catch(ActivityNotFoundException ex){
			ex.printStackTrace();
		}

		ImageView imgLearnFromImage=findViewById(R.id.imgLearnFromImage);
		ImageView imgImageLibrary=findViewById(R.id.imgImageLibrary);
		imgLearnFromImage.setVisibility(View.GONE);
		imgImageLibrary.setVisibility(View.GONE);
		// context is set here, before the adapter is built, because the language menu, the up
		// button and every page handler read it.
		context = ShowPhraseActivityViewpagerFromNotification.this;
		languageButton = findViewById(R.id.btnLanguage);
		languageButton.setOnClickListener(this);
		languageButton.setVisibility(View.VISIBLE);
		upButton = findViewById(R.id.btnHome);
		upButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent upIntent = NavUtils.getParentActivityIntent((Activity)context);
				// When the parent has to be recreated in a new task, the parent stack is rebuilt.
				// Otherwise finish returns to whatever started this activity.
				if (NavUtils.shouldUpRecreateTask((Activity)context, upIntent)) {
					TaskStackBuilder.create((Activity)context).addNextIntentWithParentStack(upIntent).startActivities();
				} else {
					finish();
				}
			}
		});

		setUpScreen();
		try{
			Bundle b = getIntent().getExtras();
			if (b != null){
				// getInt returns 0 when VERB_ID is absent from the bundle.
				verbId = b.getInt("VERB_ID");
			}
			TextView title = findViewById(R.id.txtTitle);
			title.setText("Word of the Day");

			// The adapter starts with a null cursor, so getCount is 0 until reloadCursor swaps one
			// in.
			adapter = new PhraseCursorAdapter(this, null);
			viewPager = findViewById(R.id.pager);
			viewPager.setAdapter(adapter);
			// The receiver is registered before the first load, so reloads broadcast from this
			// point on are picked up.
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver, new IntentFilter("RELOAD_FLASH_CARD"));
			reloadCursor();
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered from the same application-level manager it was registered
		// with. After that the shared cursor is closed.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
		if (cursor != null) {
			cursor.close();
		}
		releaseSpeechListener();
	}

	@Override
	public void onInit(final int status) {
		// This runs only for an engine created with this activity as listener, which is also the
		// only case in which tts is set.
		if (status == TextToSpeech.SUCCESS) {

			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("error", "This Language is not supported");
			}
		} else {
			Log.e("error", "Initilization Failed!");
		}

	}

	/**
	 * Builds one page for each cursor row. getItemPosition always returns POSITION_NONE, so every
	 * notifyDataSetChanged discards the pages and reinflates them, reading fresh preferences and
	 * column values each time.
	 */
	private class PhraseCursorAdapter extends PagerAdapter {

		/**
		 * selectedId is the row position whose hidden half is expanded. It is -1 at first and -2
		 * after a collapse, after its page is rebuilt or in "both" mode. recording and pendingId
		 * track a running recording and the word it belongs to, shared by all pages.
		 */
		int selectedId = -1;
		int pendingId = 0;
		boolean recording;
		private LayoutInflater inflater;
		/**
		 * The adapter's own reference to its cursor. swapCursor replaces it without closing the
		 * old one; reloadCursor does the closing.
		 */
		private Cursor cursor;

		public PhraseCursorAdapter(Context context, Cursor cursor) {
			this.cursor = cursor;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void swapCursor(final Cursor c){
			this.cursor = c;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// With no cursor yet, the pager shows zero pages.
			return cursor == null ? 0 : cursor.getCount();
		}

		@Override
		public int getItemPosition(final Object item) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(final View view, final Object item) {
			// instantiateItem returns the inflated row itself as the page key, so comparing by
			// identity is enough.
			return view == item;
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object) {
			cursor.moveToPosition(position);
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			// index equals position while position is below getCount; for example a count of 1 and
			// position 0 give index 0. rowPosition takes this value for the expand state.
			int index = position % cursor.getCount();
			// The cursor is positioned once here. Every later column read in this method uses this
			// row.
			cursor.moveToPosition(position);
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewGroup row = null;
			try{
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
				final String theme = sharedPref.getString("theme_preference_updated", "1");
				// Uses the same theme rule as onCreate: "2" selects the dark row layout.
				if (theme.equals("2")) {
					row = (ViewGroup) inflater.inflate(R.layout.result_row_dark_theme, container, false);
				}else
					row = (ViewGroup) inflater.inflate(R.layout.result_row, container, false);
			}catch(Exception ex){
				ex.printStackTrace();
				// If inflation fails, null is returned and nothing is added to the container.
				return row;
			}
			try{

				final TextView word = row.findViewById(R.id.item_verb);
				final TextView example = row.findViewById(R.id.item_example);
				final TextView translate = row.findViewById(R.id.item_translate);
				final ImageView listenButton = row.findViewById(R.id.txtListen);
				ImageView microButton = row.findViewById(R.id.txtRecord);
				ImageView playButton = row.findViewById(R.id.txtPlay);
				final Button rememberButton = row.findViewById(R.id.button_show_result);
				final ImageView imgClose1 = row.findViewById(R.id.imgClose1);
				ImageView imgClose2 = row.findViewById(R.id.imgClose2);
				TextView txtColumnS = row.findViewById(R.id.item_column_s);
				TextView txtColumnA = row.findViewById(R.id.item_column_a);
				TextView lblColumnS = row.findViewById(R.id.label_column_s);
				TextView lblColumnA = row.findViewById(R.id.label_column_a);
				TextView txtTrans = row.findViewById(R.id.item_trans);
				final ImageView flag = row.findViewById(R.id.button_flag);
				final ImageView remember = row.findViewById(R.id.button_remember);
				TextView transcript = row.findViewById(R.id.item_pronoun);
				// The transcript is cleared on every build; the recording callback fills it in
				// while recording.
				transcript.setText("");
				// The keyword drives the heading, the spoken text and the recording file name.
				final String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
				String verb;
				String meaning = "";
				try{
					// The meaning column is read from the activity's cursor
					Cursor activityCursor = ShowPhraseActivityViewpagerFromNotification.this.cursor;
					// A null blob leaves the meaning empty.
					if (!(activityCursor.getBlob(activityCursor.getColumnIndex("meaning")) == null)) {
						try {
							// Each encoded column goes through the same steps: MyJNIService.run,
							// an XOR of every byte with a constant that differs per column (0x55
							// here), then TextDecoder.decode.
							byte[] decrypted = MyJNIService.run(activityCursor.getBlob(activityCursor.getColumnIndex("meaning")));
							for (int i = 0; i < decrypted.length; i++) {
								decrypted[i] = (byte) (decrypted[i] ^ 0x55);
							}
							meaning = TextDecoder.getInstance().decode(decrypted);
						}catch (Exception e){
							e.printStackTrace();
							meaning = "";
						}
					}
					// If the example fails to decode, the catch below clears verb and meaning too,
					// so the meaning already decoded is dropped.
					String exString = TextDecoder.getInstance().decode(MyJNIService.run(cursor.getBlob(cursor.getColumnIndex("example"))));
					// The heading is the keyword with its type in parentheses; for example keyword
					// "abate" and type "v" give "abate (v)".
					verb = keyword + " (" + cursor.getString(cursor.getColumnIndex("type")) + ")";
					try{
						example.setText(exString);
					}catch (Exception e){
						e.fillInStackTrace();
					}
				}catch (Exception e){
					// verb must be assigned on every path before word.setText reads it, so this
					// catch sets it to an empty string.
					verb = "";
					meaning = "";
					e.fillInStackTrace();
				}
				// Switches the play icon back when playback started by AppUtils.playRecording
				// completes.
				final CompletionCallback playCallback = new CompletionCallback(){
					@Override
					public void onComplete() {
						playButton.setImageResource(R.drawable.play32);
					}
				};
				// The click handlers below use this _id rather than the cursor position, because
				// the cursor's position can move after this page is built.
				final int wordId = cursor.getInt(cursor.getColumnIndex("_id"));

				// Column A decodes with XOR 0x35. A null blob hides only the label. A decoded
				// value that is blank after trimming hides both the label and the text.
				byte[] blob = cursor.getBlob(cursor.getColumnIndex("A"));
				if (blob != null) {
					lblColumnA.setVisibility(View.VISIBLE);
					byte[] decrypted = MyJNIService.run(blob);
					for (int i = 0; i < decrypted.length; i++) {
						decrypted[i] = (byte) (decrypted[i] ^ 0x35);
					}
					String html = TextDecoder.getInstance().decode(decrypted);
					// The text is set before the blank check, so a blank value is set and then
					// hidden.
					setLinkedText(txtColumnA, html, wordId, context);
					if (html.trim().length() == 0) {
						lblColumnA.setVisibility(View.GONE);
						txtColumnA.setVisibility(View.GONE);
					} else {
						lblColumnA.setVisibility(View.VISIBLE);
						txtColumnA.setVisibility(View.VISIBLE);
					}
				} else {
					lblColumnA.setVisibility(View.GONE);
				}
				// Column S follows the same rules as column A, with XOR constant 0x45.
				blob = cursor.getBlob(cursor.getColumnIndex("S"));
				if (blob != null) {
					lblColumnS.setVisibility(View.VISIBLE);
					byte[] decrypted = MyJNIService.run(blob);
					for (int i = 0; i < decrypted.length; i++) {
						decrypted[i] = (byte) (decrypted[i] ^ 0x45);
					}
					String html = TextDecoder.getInstance().decode(decrypted);
					setLinkedText(txtColumnS, html, wordId, context);
					if (html.trim().length() == 0) {
						lblColumnS.setVisibility(View.GONE);
						txtColumnS.setVisibility(View.GONE);
					} else {
						lblColumnS.setVisibility(View.VISIBLE);
						txtColumnS.setVisibility(View.VISIBLE);
					}
				} else {
					lblColumnS.setVisibility(View.GONE);
				}
				// trans decodes with XOR 0x77. Unlike A and S, a decode failure is caught right
				// here, which leaves trans empty and the line hidden.
				blob = cursor.getBlob(cursor.getColumnIndex("trans"));
				String trans = "";
				if (blob != null) {
					try {
						byte[] decrypted = MyJNIService.run(blob);
						for (int i = 0; i < decrypted.length; i++) {
							decrypted[i] = (byte) (decrypted[i] ^ 0x77);
						}
						trans = TextDecoder.getInstance().decode(decrypted);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (trans.trim().length() > 0) {
					// The value is shown with a dash prefix, so "text" appears as "- text".
					txtTrans.setText("- " + trans);
					txtTrans.setVisibility(View.VISIBLE);
				} else {
					txtTrans.setVisibility(View.GONE);
				}

				boolean flagged = false;
				boolean rememberFinished = false;
				final int rowPosition = index;
				// A stored value of 1 counts as set; any other value counts as unset.
				flagged = cursor.getInt(cursor.getColumnIndex("flag")) == 1;
				rememberFinished = cursor.getInt(cursor.getColumnIndex("isremember")) == 1;
				if (!flagged) {
					flag.setImageResource(R.drawable.flag_white);
				} else {
					flag.setImageResource(R.drawable.flag_yellow);
				}
				if (rememberFinished) {
					remember.setImageResource(R.drawable.check_green);
				} else {
					remember.setImageResource(R.drawable.check_grey);
				}

				// Progress callbacks may arrive off the main thread, so the icon changes are
				// posted through runOnUiThread. speak32p marks speech in progress and speak32t
				// marks idle.
				final UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
					@Override
					public void onStart(String utteranceId) {
						((Activity)context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listenButton.setImageResource(R.drawable.speak32p);

							}
						});
					}

					@Override
					public void onError(String utteranceId) {
					}

					@Override
					public void onDone(String utteranceId) {
						((Activity)context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								listenButton.setImageResource(R.drawable.speak32t);
							}
						});
					}
				};

				final TextView heading = word;
				final TextView content = translate;

				// The mode decides which half starts visible. Mode 0 shows the word, with
				// imgClose1 revealing the meaning. Mode 1 shows the meaning, with imgClose2
				// revealing the word. Mode 2 shows both halves and no arrows.
				final int isDisplay = AppPreferences.getInt(context, "pref_display_lang", 2);
				switch(isDisplay){
					case 0:
						imgClose2.setVisibility(View.GONE);
						content.setVisibility(View.GONE);
						heading.setVisibility(View.VISIBLE);
						imgClose1.setVisibility(View.VISIBLE);
						// A page rebuilt for the row still selected starts collapsed, and so does
						// its state, so the next tap expands it.
						if(selectedId == rowPosition){
							imgClose1.setImageResource(R.drawable.icon_up);
							imgClose2.setVisibility(View.GONE);
							heading.setVisibility(View.VISIBLE);
							selectedId = -2;
						}
						break;
					case 1:
						imgClose2.setVisibility(View.VISIBLE);
						imgClose1.setVisibility(View.GONE);
						heading.setVisibility(View.GONE);
						// In mode 1, a rebuilt page for the selected row shows the up arrow and
						// resets selectedId to the collapsed value -2.
						if(selectedId == rowPosition){
							imgClose2.setImageResource(R.drawable.icon_up);
							content.setVisibility(View.VISIBLE);
							heading.setVisibility(View.GONE);
							selectedId = -2;
						}
						break;
					case 2:
						imgClose1.setVisibility(View.GONE);
						imgClose2.setVisibility(View.GONE);
						content.setVisibility(View.VISIBLE);
						heading.setVisibility(View.VISIBLE);

						// Mode 2 has nothing to expand, so any earlier selection is cleared.
						selectedId = -2;
						break;
				}
				word.setText(verb);
				translate.setText(meaning);
				// Works as a toggle. For example, with selectedId -1, a tap sets it to rowPosition
				// 0 and shows the meaning. A second tap hides the meaning and sets -2.
				imgClose1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						if(selectedId == rowPosition){
							imgClose1.setImageResource(R.drawable.icon_up);
							content.setVisibility(View.GONE);
							selectedId = -2;
						}else {
							selectedId = rowPosition;
							imgClose1.setImageResource(R.drawable.down);
							content.setVisibility(View.VISIBLE);
						}
					}
				});
				// Mirrors imgClose1 for mode 1, toggling the word heading instead of the meaning.
				imgClose2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						if(selectedId == rowPosition){
							imgClose2.setImageResource(R.drawable.icon_up);
							heading.setVisibility(View.GONE);
							selectedId = -2;
						}else {
							selectedId = rowPosition;
							imgClose2.setImageResource(R.drawable.down);
							heading.setVisibility(View.VISIBLE);
						}
					}
				});
				remember.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The current value is read from the database, not from the page's cursor,
						// so repeated taps toggle correctly without a reload. The icon is updated
						// directly, without requerying.
						String SQL_QUERY = "SELECT isremember FROM vocabulary where _id = " + wordId;
						Cursor c = VocabDatabase.getInstance().getDatabase(context).rawQuery(SQL_QUERY, null);
						int isRemember = 0;
						if (c != null) {
							c.moveToFirst();
							isRemember = c.getInt(c.getColumnIndex("isremember"));
						}
						c.close();
						if(isRemember == 1)
						{
							remember.setImageResource(R.drawable.check_grey);
							VocabDatabase.getInstance().setRemember(wordId, false);
						} else {
							remember.setImageResource(R.drawable.check_green);
							VocabDatabase.getInstance().setRemember(wordId, true);
						}
					}
				});

				// Same toggle as remember, but for the flag column: a stored 1 becomes false,
				// anything else becomes true.
				flag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						String SQL_QUERY = "SELECT flag FROM vocabulary where _id = " + wordId;
						Cursor c = VocabDatabase.getInstance().getDatabase(context).rawQuery(SQL_QUERY, null);
						int isFlag = 0;
						if (c != null) {
							c.moveToFirst();
							isFlag = c.getInt(c.getColumnIndex("flag"));
						}
						c.close();
						if(isFlag == 1)
						{
							flag.setImageResource(R.drawable.flag_white);
							VocabDatabase.getInstance().setFlag(wordId, false);
						} else {
							flag.setImageResource(R.drawable.flag_yellow);
							VocabDatabase.getInstance().setFlag(wordId, true);
						}
					}
				});

				rememberButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						// Opens ActivityRememberWord for this row, passing REQUEST_FROM 5 and
						// LISTPOSITION 0.
						Intent rememberIntent = new Intent(context, ActivityRememberWord.class);
						Bundle b = new Bundle();
						b.putInt("VERB_ID", wordId);
						b.putInt("REQUEST_FROM", 5);
						b.putInt("LISTPOSITION", 0);
						rememberIntent.putExtras(b);
						context.startActivity(rememberIntent);
					}
				});

				microButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// When a recording ends, the icon resets and the adapter-wide recording
						// flag clears; partial text updates go to the transcript.
						UtteranceCallback sourceCallback = new UtteranceCallback(){
							@Override
							public void onComplete() {
								microButton.setImageResource(R.drawable.micro32t);
								recording = false;
							}

							@Override
							public void onUpdate(String text){
								transcript.setText(text);
							}
						};
						File recordedFile = new File(AppUtils.getRecordDir(ShowPhraseActivityViewpagerFromNotification.this.context), AppUtils.toFileName(keyword));
						// Below API 23 recording starts with no runtime check. From API 23 on, a
						// tap does nothing unless PermissionChecker reports record permission.
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
							// recording and pendingId are shared by all pages. A tap while a
							// recording runs always stops it. If that recording was for this word,
							// the tap ends there; otherwise a new recording for this word starts
							// at once.
							if (!recording) {
								recording = true;
								microButton.setImageResource(R.drawable.micro32p);
								VoiceRecorder.getInstance().startRecording(ShowPhraseActivityViewpagerFromNotification.this.context, recordedFile, sourceCallback);
								pendingId = wordId;
							} else {
								VoiceRecorder.getInstance().stopRecording();
								recording = false;
								if (pendingId == wordId) {
									return;
								}
								pendingId = wordId;
								microButton.setImageResource(R.drawable.micro32p);
								VoiceRecorder.getInstance().startRecording(ShowPhraseActivityViewpagerFromNotification.this.context, recordedFile, sourceCallback);
								recording = true;
							}

						}else{

							if(PermissionChecker.checkRecordPermission(ShowPhraseActivityViewpagerFromNotification.this.context)) {
								if (!recording) {
									recording = true;
									microButton.setImageResource(R.drawable.micro32p);
									VoiceRecorder.getInstance().startRecording(ShowPhraseActivityViewpagerFromNotification.this.context, recordedFile, sourceCallback);
									pendingId = wordId;
								} else {
									VoiceRecorder.getInstance().stopRecording();
									recording = false;
									if (pendingId == wordId) {
										return;
									}
									pendingId = wordId;
									microButton.setImageResource(R.drawable.micro32p);
									VoiceRecorder.getInstance().startRecording(ShowPhraseActivityViewpagerFromNotification.this.context, recordedFile, sourceCallback);
									recording = true;
								}
							}

						}
					}
				});
				playButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						try{
							// A running recording is stopped first, so the file is not played
							// while still being written.
							if(recording){
								VoiceRecorder.getInstance().stopRecording();
							}
							File recordedFile = new File(AppUtils.getRecordDir(ShowPhraseActivityViewpagerFromNotification.this.context), AppUtils.toFileName(keyword));
							// With no recording file for this keyword, the user is asked to record
							// first.
							if (!recordedFile.exists())
							{
								String message = "Please record your voice!";
								Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
							else{
								playButton.setImageResource(R.drawable.play32p);
								AppUtils.playRecording(keyword, playCallback, (Activity) ShowPhraseActivityViewpagerFromNotification.this.context);

							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				});
				listenButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						try{
							HashMap<String, String> params = new HashMap<>();
							// The heading text serves as the utterance id. QUEUE_FLUSH drops
							// anything the engine is still speaking.
							params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, heading.getText().toString());
							TitanApplication application = (TitanApplication) context.getApplicationContext();
							if (application != null && application.getTextToSpeech() != null) {
								// The listener is set on the shared engine at each tap, so
								// progress icons follow the page tapped last.
								application.getTextToSpeech().setOnUtteranceProgressListener(utteranceProgressListener);
							}

							if(application.getTextToSpeech() != null) {
								application.getTextToSpeech().speak(keyword, TextToSpeech.QUEUE_FLUSH, params);
							}
							else{
								try{
									// With no engine yet, the data check starts again. A passing
									// result builds the engine in onActivityResult, and a later
									// tap then speaks.
									Intent checkTTSIntent = new Intent();
									checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
									startActivityForResult(checkTTSIntent, 0);
								}catch(ActivityNotFoundException ex){
									ex.printStackTrace();
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}

				});
				// The row is added to the container only when every step above succeeds; an
				// exception returns the row without adding it.
				container.addView(row);
				return row;
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return row;
		}

	}
}
