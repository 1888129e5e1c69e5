/*
 * Shows vocabulary rows from a SQLite query as swipeable flash-card pages. onCreate reads the
 * intent extras (REQUEST_FROM picks the query; list position, group letter, group id or keyword
 * refine it), installs a CursorPagerAdapter with no cursor, registers for RELOAD_FLASH_CARD
 * broadcasts and calls reloadCursor. reloadCursor builds the query, swaps the new cursor into the
 * adapter, closes the old one and restores the page and title. instantiateItem builds each page
 * from one row, decoding its blob columns and wiring bookmark, studied, record, playback and
 * speech buttons. The display-mode popup stores pref_display_lang and broadcasts
 * RELOAD_FLASH_CARD, so every page is rebuilt through reloadCursor.
 */
package com.bratedex.app.en.grevocabulary.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.bratedex.app.en.grevocabulary.R;
import com.bratedex.app.en.grevocabulary.Application.TitanApplication;
import com.bratedex.app.en.grevocabulary.Utils.MyJNIService;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import base.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callback.CompletionCallback;
import callback.UtteranceCallback;

import app.vocab.AppPreferences;
import app.vocab.AppUtils;
import app.vocab.PermissionChecker;
import app.vocab.TextDecoder;
import app.vocab.VocabDatabase;
import app.vocab.VoiceRecorder;

public class ShowPhraseActivityViewpager extends BaseActivity implements TextToSpeech.OnInitListener,
		View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener {
	/**
	 * Row id from the VERB_ID extra; only the requestFrom 6 query uses it.
	 */
	int verbId;
	TextToSpeech tts;
	ViewPager viewPager;
	CursorPagerAdapter adapter;
	/**
	 * Activity-owned result cursor, also handed to the adapter by reloadCursor. Each reload
	 * replaces it and closes the previous one, and onDestroy closes the last one. instantiateItem
	 * reads the meaning column straight from this field.
	 */
	Cursor cursor;
	/**
	 * Page to show after a load. It starts from the LISTPOSITION extra, and each later reload
	 * takes it from the pager's current item.
	 */
	int position = 0;
	String groupLetter = "";
	/**
	 * Selects the query and title in reloadCursor. 1 is bookmarks, 2 is keywords with a prefix, 3
	 * is a group letter (where "*" means all rows), 4 is a block of ten ids and 6 is a single row
	 * by id.
	 */
	int requestFrom = 0;
	int groupId = 0;
	ImageButton backButton;
	String keyword = "";
	TextView titleText;
	ImageButton displayLangButton;
	BottomNavigationView bottomNav;
	/**
	 * Set to this in onCreate before the adapter exists. The adapter's inflation, database calls
	 * and listeners all go through it.
	 */
	Context context;

	/**
	 * One page per cursor row. Pages are rebuilt from scratch whenever the data set changes,
	 * because getItemPosition always returns POSITION_NONE.
	 */
	private class CursorPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		private Cursor cursor;
		/**
		 * Row id of the page that last started a recording. On a stop, comparing it with the
		 * tapped page decides whether to restart recording for the new page.
		 */
		int playingId = 0;
		/**
		 * Shared by all pages, so stopping works from any page's record button. The
		 * UtteranceCallback clears it when recording ends.
		 */
		boolean recording;
        /**
         * -1 before any toggle, -2 after a toggle is turned off, after its page is built again or in
         * display mode 2, otherwise
         * the page index whose show/hide button was last turned on. Because it is shared, turning
         * a toggle on for one page makes the next tap on another page's toggle show rather than
         * hide.
         */
        int selectedPosition = -1;
		/**
		 * The cursor may be null. getCount then reports zero pages until swapCursor supplies rows.
		 */
		public CursorPagerAdapter(Context context, Cursor cursor) {
			this.cursor = cursor;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}


		/**
		 * Create the page for the given position and add it to the
		 * container.
		 *
		 * @param collection
		 *            The containing View in which the page will be shown.
		 * @param position
		 *            The page position to be instantiated.
		 * @return The page view, or null if it could not be inflated.
		 */
		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			// Inflate a new layout from our resources
			final int finalPos = position % cursor.getCount();
			// Every column read below depends on this move, because the cursor is shared and was
			// left wherever the last read put it.
			cursor.moveToPosition(position);
			final LayoutInflater inflater = LayoutInflater
					.from(context);
			ViewGroup view = null;
			try {
				SharedPreferences sharedPref = PreferenceManager
						.getDefaultSharedPreferences(context);
				// The same theme key onCreate reads. "2" selects item_carousel_page, and any other
				// value, including the default "1", selects the light layout.
				String theme = sharedPref.getString(
						"theme_preference_updated", "1");
				if (theme.equals("2")) {

					view = (ViewGroup) inflater.inflate(
							R.layout.item_carousel_page, collection,
							false);

				} else {
					view = (ViewGroup) inflater.inflate(
							R.layout.item_carousel_page_light, collection,
							false);
				}
				final TextView keywordTextView = view
						.findViewById(R.id.tvKeyword);
				final TextView meaningTextView = view
						.findViewById(R.id.tvKeywordSub);

				final TextView exampleTextView = view
						.findViewById(R.id.tvExample);
				final ImageView wordSpeek = view
						.findViewById(R.id.ivSpeech);

				final ImageView imageRecord = view
						.findViewById(R.id.ivRecord);
				final ImageView imgPlay = view
						.findViewById(R.id.ivPlay);
				final Button btnStudied = view
						.findViewById(R.id.btnStudied);

				final ImageView ivExample = view
						.findViewById(R.id.ivExample);
				final ImageView ivMeaning = view
						.findViewById(R.id.ivMeaning);
				final TextView tvA = view
						.findViewById(R.id.tvA);
				final TextView tvALabel = view
						.findViewById(R.id.tvALabel);
				final TextView tvS = view
						.findViewById(R.id.tvS);
				final TextView tvSLabel = view
						.findViewById(R.id.tvSLabel);

				final TextView tvTrans = view
						.findViewById(R.id.tvTrans);

				final ImageView ivBookmark = view
						.findViewById(R.id.ivFlag);

				final ImageView ivRemember = view
						.findViewById(R.id.ivFlagRemember);
				final TextView tvRecordStatus = view
						.findViewById(R.id.tvRecordStatus);
				tvRecordStatus.setText("");
				// Display mode, default 2. Mode 0 hides the meaning and shows its toggle. Mode 1
				// hides the keyword and shows the example toggle. Mode 2 shows both texts with no
				// toggles. A page whose toggle was on is rebuilt with the off icon and the shared
				// index reset, so the text stays hidden after a reload.
				int displayLang = AppPreferences.getInt(context, "pref_display_lang", 2);
				switch (displayLang) {
					case 0 :
						ivExample.setVisibility(View.GONE);
						meaningTextView.setVisibility(View.GONE);
						keywordTextView.setVisibility(View.VISIBLE);
						ivMeaning.setVisibility(View.VISIBLE);
						if (selectedPosition == finalPos) {
							ivMeaning.setImageResource(R.drawable.ic_action_visibility_off);
							ivExample.setVisibility(View.GONE);
							keywordTextView.setVisibility(View.VISIBLE);
							selectedPosition = -2;
						}
						break;
					case 1 :
						ivExample.setVisibility(View.VISIBLE);
						ivMeaning.setVisibility(View.GONE);
						keywordTextView.setVisibility(View.GONE);
						if(selectedPosition==finalPos){
							ivExample.setImageResource(R.drawable.ic_action_visibility_off);
							keywordTextView.setVisibility(View.GONE);
							meaningTextView.setVisibility(View.VISIBLE);
							selectedPosition = -2;
                        }
						break;

					case 2 :
						ivMeaning.setVisibility(View.GONE);
						ivExample.setVisibility(View.GONE);
						meaningTextView.setVisibility(View.VISIBLE);
						keywordTextView.setVisibility(View.VISIBLE);
						selectedPosition = -2;
				}
				// keywordWav keeps the bare keyword for speech and for the record file name. Only
				// the displayed text gets the type suffix, so keyword "abate" with type "v" is
				// shown as "abate (v)" before AppUtils.capitalize.
				String keywordStr = cursor.getString(cursor
						.getColumnIndex("keyword"));
				final String keywordWav = keywordStr;
				String keywordType = cursor.getString(cursor
						.getColumnIndex("type"));
				keywordStr = keywordStr + " ("
						+ keywordType + ")";

				byte[] source = null;
				byte[] byte_code = null;
				String meaningStr = "";

				try {
					// Read through the activity's cursor field. reloadCursor passes this same
					// object to swapCursor, so it already sits on the row moved to above.
					Cursor activityCursor = ShowPhraseActivityViewpager.this.cursor;
					source = activityCursor.getBlob(activityCursor.getColumnIndex("meaning"));
					// A null blob leaves the meaning empty. Otherwise the bytes go through
					// MyJNIService.run, each byte is XORed with 0x55, and TextDecoder turns the
					// result into text. Any exception also yields an empty meaning.
					if((source!=null)){
						try {
							byte_code = MyJNIService.run(source);
							for (int i = 0; i < byte_code.length; i++) {
								byte_code[i] = (byte) (byte_code[i] ^ 0x55);
							}
							meaningStr = TextDecoder.getInstance().decode(byte_code);
						} catch (Exception ex) {
							ex.printStackTrace();
							meaningStr = "";
						}
					}
					keywordTextView.setText(AppUtils.capitalize(keywordStr));
					meaningTextView.setText(meaningStr);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Passed to AppUtils.playRecording so the play icon returns from stop to play when
				// playback ends.
				final CompletionCallback TTSCompletedPlay = new CompletionCallback() {
					@Override
					public void onComplete() {
						imgPlay.setImageResource(R.drawable.ic_action_play);
					}
				};
				// The example column is decoded without the XOR step used for the other columns.
				// On any exception the example view keeps its layout text.
				try{
					TextDecoder textDecoder = TextDecoder.getInstance();
					source = cursor.getBlob(cursor.getColumnIndex("example"));
					byte_code = MyJNIService.run(source);
					meaningStr = textDecoder.decode(byte_code);
					exampleTextView.setText(meaningStr);
				}catch (Exception ex){
					ex.printStackTrace();
				}



				// Listeners capture the row id, not the cursor position, because the shared cursor
				// will have moved or been replaced by the time they run.
				final int finalId = cursor.getInt(cursor.getColumnIndex("_id"));
				// This block has no local catch. A failure in run or decode jumps to the outer
				// handler, which skips the rest of the setup, including addView.
				byte[] blob = cursor.getBlob(cursor.getColumnIndex("A"));
				if (blob != null) {
					tvALabel
							.setVisibility(View.VISIBLE);

					byte_code = MyJNIService.run(blob);

					for (int i = 0; i < byte_code.length; i++) {
						byte_code[i] = (byte) (byte_code[i] ^ 0x35);
					}
					String meaning = TextDecoder.getInstance()
							.decode(byte_code);
					// The decoded text may hold HTML links. setTextWithLinks makes each link open
					// the matching word. The label and text are hidden when the decoded text is
					// blank.
					setTextWithLinks(tvA, meaning, finalId, context);
					if(meaning.trim().length()==0){
						tvALabel.setVisibility(View.GONE);
					}else{
						tvALabel.setVisibility(View.VISIBLE);
					}
					tvA.setVisibility(meaning.trim().length()==0?View.GONE:View.VISIBLE);

				} else {

					tvALabel
							.setVisibility(View.GONE);
				}

				// Same handling as column A, with XOR key 0x45. Likewise there is no local catch.
				blob = cursor.getBlob(cursor.getColumnIndex("S"));
				if (blob != null) {
					tvSLabel
							.setVisibility(View.VISIBLE);

					byte_code = MyJNIService.run(blob);

					for (int i = 0; i < byte_code.length; i++) {
						byte_code[i] = (byte) (byte_code[i] ^ 0x45);
					}
					String meaning = TextDecoder.getInstance()
							.decode(byte_code);

					setTextWithLinks(tvS, meaning, finalId, context);
					if(meaning.trim().length()==0){
						tvSLabel.setVisibility(View.GONE);
					}else{
						tvSLabel.setVisibility(View.VISIBLE);
					}
					tvS.setVisibility(meaning.trim().length()==0?View.GONE:View.VISIBLE);
				} else {

					tvSLabel
							.setVisibility(View.GONE);
				}


				// The trans column uses XOR key 0x77 and its own catch. It is shown with a "- "
				// prefix only when it is not blank.
				blob = cursor.getBlob(cursor.getColumnIndex("trans"));
				String transStr = "";
					if (blob != null) {
						try {
							byte_code = MyJNIService.run(blob);

							for (int i = 0; i < byte_code.length; i++) {
								byte_code[i] = (byte) (byte_code[i] ^ 0x77);
							}

							transStr = TextDecoder.getInstance()
									.decode(byte_code);
						} catch (Exception ex) {
							ex.printStackTrace();
							transStr = "";
						}

					}

				if (transStr.trim().length() > 0) {
					tvTrans.setVisibility(View.VISIBLE);
					tvTrans.setText("- " + transStr);
				} else {
					tvTrans.setVisibility(View.GONE);
				}



				// Captured for the LISTPOSITION extra passed to the studied screen.
				final int cursorPosition = cursor.getPosition();
				// Only the value 1 counts as set for both flags; any other value shows the unset
				// icon.
				boolean isflag = cursor.getInt(cursor
						.getColumnIndex("flag")) == 1;
				boolean isremember = cursor.getInt(cursor
						.getColumnIndex("isremember")) == 1;

				if (!isflag) {
					ivBookmark
							.setImageResource(R.drawable.ic_action_love);
				} else {
					ivBookmark
							.setImageResource(R.drawable.ic_action_love_lovered);
				}

				if (isremember) {
					ivRemember
							.setImageResource(R.drawable.ic_action_ok);
				} else {
					ivRemember
							.setImageResource(R.drawable.ic_action_hand);
				}

				/* set Element Listener */
				ivRemember.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Re-reads isremember from the database rather than the page's cursor.
						// setRemember does not refresh the cursor, so after one tap the cursor
						// value would be stale and a second tap would not flip back.
						String sql = "SELECT isremember FROM vocabulary where _id = "
								+ finalId;
						int remember_val = 0;
						Cursor cursor = VocabDatabase.getInstance().getDatabase(context).rawQuery(sql,
								null);
						if (cursor != null) {
							cursor.moveToFirst();
							remember_val = cursor.getInt(cursor
									.getColumnIndex("isremember"));
						}
						cursor.close();

						// Value 1 means studied, so the tap clears it. Any other value, including
						// a missing row left at 0, marks the word studied.
						if (remember_val == 1) {
							ivRemember
									.setImageResource(R.drawable.ic_action_hand);
							VocabDatabase.getInstance()
									.setRemember(finalId, false);
							Toast toast = Toast.makeText(
									ShowPhraseActivityViewpager.this,
									"Set to not STUDIED yet", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();


						} else {

							ivRemember
									.setImageResource(R.drawable.ic_action_ok);
							VocabDatabase.getInstance()
									.setRemember(finalId, true);
							Toast toast = Toast.makeText(
									ShowPhraseActivityViewpager.this,
									"Set to STUDIED", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();


						}



					}
				});
				/* set Element Listener */
				ivMeaning.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Turning on records this page in the shared index and shows the meaning.
						// A tap while this page holds the index hides the meaning and parks the
						// index at -2.
						if (selectedPosition == finalPos) {
							ivMeaning.setImageResource(R.drawable.ic_action_visibility_off);
							meaningTextView.setVisibility(View.GONE);
							selectedPosition = -2;
						} else {
							selectedPosition = finalPos;
							ivMeaning
									.setImageResource(R.drawable.ic_action_visibility);
							meaningTextView.setVisibility(View.VISIBLE);
						}
					}
				});
				ivExample.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same toggle pattern as the meaning button, applied to the keyword text
						// used in display mode 1.
						if (selectedPosition == finalPos) {
							ivExample
									.setImageResource(R.drawable.ic_action_visibility_off);
							keywordTextView.setVisibility(View.GONE);
							selectedPosition = -2;
						} else {
							selectedPosition = finalPos;
							ivExample
									.setImageResource(R.drawable.ic_action_visibility);
							keywordTextView.setVisibility(View.VISIBLE);
						}

					}
				});
				ivBookmark.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Like the studied button, this reads the current flag value from the
						// database so repeated taps alternate correctly without a reload.
						String sql = "SELECT flag FROM vocabulary where _id = "
								+ finalId;
						int flag_val = 0;
						Cursor cursor = VocabDatabase.getInstance().getDatabase(context).rawQuery(sql,
								null);
						if (cursor != null) {
							cursor.moveToFirst();
							flag_val = cursor.getInt(cursor
									.getColumnIndex("flag"));
						}
						cursor.close();

						if (flag_val == 1) {
							ivBookmark
									.setImageResource(R.drawable.ic_action_love);
							VocabDatabase.getInstance()
									.setFlag(finalId, false);
							Toast toast = Toast.makeText(
									ShowPhraseActivityViewpager.this,
									"Removed from bookmark", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {

							ivBookmark
									.setImageResource(R.drawable.ic_action_love_lovered);
							VocabDatabase.getInstance()
									.setFlag(finalId, true);
							Toast toast = Toast.makeText(
									ShowPhraseActivityViewpager.this,
									"Added to bookmark", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();

						}

					}
				});
				btnStudied.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens ActivityRememberWord for this row with the source and list
						// position. GROUP_LETTER is added only for source 3 and GROUP_ID only for
						// source 4.
						Intent studiedActivity = new Intent(ShowPhraseActivityViewpager.this,
								ActivityRememberWord.class);
						Bundle bundle = new Bundle();
						bundle.putInt("VERB_ID", finalId);
						bundle.putInt("REQUEST_FROM", requestFrom);
						bundle.putInt("LISTPOSITION", cursorPosition);
						if (requestFrom == 3) {
							bundle.putString("GROUP_LETTER", groupLetter);
						}
						if (requestFrom == 4) {
							bundle.putInt("GROUP_ID", groupId);
						}

						studiedActivity.putExtras(bundle);
						context.startActivity(studiedActivity);
					}
				});

				// Tapping starts recording to a file in the record directory named from the bare
				// keyword; tapping again stops it. If the stopped recording belonged to another
				// page, recording restarts at once for this page. On API 23 and above, nothing
				// happens until the record permission is held. The UtteranceCallback resets the
				// icon and the shared flag when recording ends.
				imageRecord.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UtteranceCallback callback = new UtteranceCallback() {
							@Override
							public void onComplete() {
								imageRecord.setImageResource(R.drawable.ic_action_mic);
								recording=false;
							}

							@Override
							public void onUpdate(String st){
								tvRecordStatus.setText(st);
							}
						};
						// The file name comes only from the bare keyword, the same name the play
						// button looks up, so playback finds the recording for this word on any
						// page.
						File root = AppUtils.getRecordDir(context);
						File file = new File(root, AppUtils.toFileName(keywordWav));
						// Below API 23 there is no runtime record-permission check. The two
						// branches are otherwise identical.
						if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
							if(!recording){
								recording = true;
								imageRecord.setImageResource(R.drawable.ic_action_pause);
								VoiceRecorder.getInstance().startRecording(context, file,callback);
								playingId = finalId;
							}else{

								VoiceRecorder.getInstance().stopRecording();
								recording = false;
								if (playingId == finalId) {
									return;
								}else{
									playingId = finalId;
									imageRecord.setImageResource(R.drawable.ic_action_pause);
									VoiceRecorder.getInstance().startRecording(context, file,callback);
									recording=true;
								}
							}
						}else{
							// Without the record permission the tap returns with the recording
							// state and icon unchanged.
							if(!PermissionChecker.checkRecordPermission(context)){
								return;
							}
							if(!recording){
								recording = true;
								imageRecord.setImageResource(R.drawable.ic_action_pause);
								VoiceRecorder.getInstance().startRecording(context, file,callback);
								playingId = finalId;
							}else{

								VoiceRecorder.getInstance().stopRecording();
								recording = false;
								if (playingId == finalId) {
									return;
								}else{
									playingId = finalId;
									imageRecord.setImageResource(R.drawable.ic_action_pause);
									VoiceRecorder.getInstance().startRecording(context, file,callback);
									recording=true;
								}
							}

						}

					}
				});

				imgPlay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                        try {
                        	// An active recording from any page is stopped before looking for the
                        	// file to play.
                        	if(recording){
                                VoiceRecorder.getInstance().stopRecording();
                            }
                            File root = AppUtils.getRecordDir(context);

							File file = new File(root, AppUtils.toFileName(keywordWav));
							// If this keyword has no recording file yet, a toast is shown and
							// nothing plays.
							if(!file.exists()){
								Toast toast = Toast.makeText(
										context.getApplicationContext(),
										"Please record your voice!", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}else{
								// The stop icon stays until TTSCompletedPlay resets it when
								// playback ends.
								imgPlay.setImageResource(R.drawable.ic_action_stop);

								AppUtils.playRecording(keywordWav, TTSCompletedPlay,
										(Activity) context);
							}
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

					}
				});
				// TextToSpeech delivers progress callbacks off the main thread, so the speaker
				// icon changes are posted with runOnUiThread.
				final UtteranceProgressListener listener = new UtteranceProgressListener() {
					@Override
					public void onStart(String utteranceId) {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								wordSpeek.setImageResource(R.drawable.ic_action_sound);
							}
						});
					}
					@Override
					public void onDone(String utteranceId) {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								wordSpeek.setImageResource(R.drawable.ic_action_sound_down);
							}
						});
					}
					@Override
					public void onError(String utteranceId) {
					}
				};
				wordSpeek.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// An utterance id is set because progress callbacks are only reported
							// for utterances that carry one. Here the id is the displayed keyword
							// text.
							HashMap<String, String> params = new HashMap<>();
							params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
									keywordTextView.getText().toString());

							TitanApplication app = (TitanApplication) context
									.getApplicationContext();
							if (app != null) {
								if (app.getTextToSpeech() != null) {

									// The listener is set on the application-wide engine on every
									// tap, so only the most recently tapped page's icon follows
									// the speech.
									app.getTextToSpeech().setOnUtteranceProgressListener(
											listener);
								}
							}



							// Speaks the bare keyword and flushes any queued speech. Without an
							// engine, initSpeech is called instead and nothing is spoken on this
							// tap.
							if (app.getTextToSpeech() != null) {
								app.getTextToSpeech().speak(keywordWav,
										TextToSpeech.QUEUE_FLUSH, params);
							} else {
								initSpeech();
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

				// The page is attached only after all setup above has succeeded.
				collection.addView(view);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return view;
		}



		/** Get the keyword of the item */
		public String getKeyword(int position) {
			// Moves the shared cursor. It returns an empty string when there is no cursor or the
			// lookup throws.
			String keyword = "";
			try {
				if (cursor != null) {
					cursor.moveToPosition(position);
					keyword = cursor.getString(cursor
							.getColumnIndex("keyword"));
				}
			} catch (Exception ex) {
			}
			return keyword;
		}

		/**
		 * Remove a page for the given position from its container.
		 *
		 * @param container
		 *            The containing View from which the page will be removed.
		 * @param position
		 *            The page position to be removed.
		 * @param object
		 *            The same object that was returned by
		 *            {@link #instantiateItem(ViewGroup, int)}.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			cursor.moveToPosition(position);
			container.removeView((View) object);
		}

		/**
		 * Return the number of views available.
		 */
		@Override
		public int getCount() {
			// Zero until reloadCursor supplies a cursor, so the pager starts empty.
			return cursor == null ? 0 : cursor.getCount();
		}

		/**
		 * Determines whether a page View is associated with a specific key
		 * object as returned by {@link #instantiateItem(ViewGroup, int)}.
		 *
		 * @param view
		 *            Page View to check for association with
		 *            <code>object</code>
		 * @param object
		 *            Object to check for association with <code>view</code>
		 * @return true if <code>view</code> is associated with the key object
		 *         <code>object</code>
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes notifyDataSetChanged destroy and rebuild every page, so a new cursor or
			// display mode reaches pages already on screen.
			return POSITION_NONE;
		}

		/**
		 * Does not close the previous cursor. reloadCursor closes it after this swap.
		 */
		public void swapCursor(Cursor newCursor) {
			cursor = newCursor;
			notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The theme is applied before setContentView so the chosen layout inflates with it. The
		// value "2" selects the blue theme and layout.
		String theme = sharedPref.getString("theme_preference_updated", "1");

		if(theme.equals("2")){
			setTheme(R.style.AppThemeBlue);
			setContentView(R.layout.activity_show_phrase_app_bar_blue);
		}else {

			setTheme(R.style.AppTheme);
			setContentView(R.layout.activity_show_phrase_app_bar);
		}
		titleText = findViewById(R.id.tvTitle);
		ImageView img_logo = findViewById(R.id.img_app_logo);
		ImageView img_logo_new = findViewById(R.id.img_app_logo_new);
		img_logo.setVisibility(View.GONE);
		img_logo_new.setVisibility(View.GONE);
		context = this;
		displayLangButton = findViewById(R.id.ibDisplayLang);
		displayLangButton.setOnClickListener(this);
		displayLangButton.setVisibility(View.VISIBLE);
		bottomNav = findViewById(R.id.bottom_navigation);
		bottomNav.setOnNavigationItemSelectedListener(this);
		backButton = findViewById(R.id.ibBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setUpScreen();
		initActivity(this);

		try {
			// Which extras are read depends on REQUEST_FROM. Missing int extras read as 0. For
			// source 6 only KEYWORD is read, so position stays 0.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				verbId = extras.getInt("VERB_ID");
				requestFrom = extras.getInt("REQUEST_FROM");
				if (requestFrom == 3) {
					groupId = extras.getInt("GROUP_ID");
					position = extras.getInt("LISTPOSITION");
					groupLetter = extras.getString("GROUP_LETTER");

				}
				if (requestFrom == 1) {
					position = extras.getInt("LISTPOSITION");
				}
				if (requestFrom == 4) {
					position = extras.getInt("LISTPOSITION");
					groupId = extras.getInt("GROUP_ID");
				}
				if (requestFrom == 2) {
					groupLetter = extras.getString("GROUP_LETTER");
					position = extras.getInt("LISTPOSITION");
				}
				if (requestFrom == 6) {
					keyword = extras.getString("KEYWORD");
				}
			}
			// Created with no cursor. The receiver is registered before the first reloadCursor, so
			// a reload broadcast from then on updates this screen.
			adapter = new CursorPagerAdapter(this, null);
			viewPager = findViewById(R.id.viewpager);
			viewPager.setAdapter(adapter);
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver,
					new IntentFilter("RELOAD_FLASH_CARD"));

			reloadCursor();

			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}

				@Override
				public void onPageSelected(int position) {
					// Keeps the title counter in step with swipes for sources 1 to 3. For example,
					// page index 4 of 20 bookmarks shows "Your Bookmark (5/20)". Other sources
					// keep the title reloadCursor set.
					if (requestFrom == 1) {
						titleText.setText("Your Bookmark (" + (position + 1)
								+ "/" + viewPager.getAdapter()
								.getCount() + ")");
					} else if (requestFrom == 2) {
						titleText.setText("Result: '" + groupLetter + "' ("
								+ (position + 1) + "/" + viewPager.getAdapter()
								.getCount() + ")");
					} else if (requestFrom == 3) {

						if (groupLetter.trim().equals("*")) {
							titleText.setText("ALL (" + (position + 1) + "/" + "ALL)");
						} else {
							titleText.setText("Begin with: '" + groupLetter + "' ("
									+ (position + 1) + "/"
									+ viewPager.getAdapter().getCount() + ")");
						}
					} else {
						return;
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}


	}

	/**
	 * Replaces one URLSpan with a ClickableSpan over the same range and flags. The link's URL
	 * text, trimmed, is treated as a vocabulary keyword.
	 */
	protected void replaceUrlSpan(SpannableStringBuilder ssb, URLSpan urlSpan,final int verbId,final Context ctx) {
	    int spanStart = ssb.getSpanStart(urlSpan);
	    int spanEnd = ssb.getSpanEnd(urlSpan);
	    int spanFlags = ssb.getSpanFlags(urlSpan);

	    // Opens the linked word when it matches exactly one vocabulary entry
	    ClickableSpan clickSpan = new ClickableSpan() {
	        @Override
	        public void onClick(View widget) {
				try {
					// The keyword is bound as a parameter. Zero or several matching rows make the
					// click do nothing.
					String sql = "Select * from vocabulary where keyword = ?";
					int itemId = 0;
					Cursor cursor = VocabDatabase.getInstance().getDatabase(ctx).rawQuery(sql,
							new String[]{urlSpan.getURL().trim()});
					if (cursor != null) {
						cursor.moveToFirst();
						if (cursor.getCount() == 1) {
							itemId = cursor.getInt(cursor
									.getColumnIndex("_id"));

							Intent showActivity = new Intent(ctx,
									ShowPhraseActivityViewpager.class);
							Bundle extras = new Bundle();
							extras.putInt("VERB_ID", itemId);
							extras.putString("KEYWORD", urlSpan.getURL().trim());
							extras.putInt("REQUEST_FROM", 6);
							showActivity.putExtras(extras);
							if(requestFrom==6){
								showActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							}

							// Request code 100 links to onActivityResult. When the opened word
							// screen closes with RESULT_OK, this screen also finishes with
							// RESULT_OK, so a close unwinds the whole chain of word screens.
							startActivityForResult(showActivity, 100);
						}
						cursor.close();

					}

				}catch (Exception ex){
					ex.printStackTrace();
				}
	        }
	    };

	    try {
			// The new span is added before the URLSpan is removed, and both use the original
			// range.
			ssb.setSpan(clickSpan, spanStart, spanEnd, spanFlags);
			ssb.removeSpan(urlSpan);
		}catch (Exception ex){
	    	ex.printStackTrace();
		}
	}

	protected void setTextWithLinks(TextView tv,String html,final int verbId,final Context context) {
	    try {
			// Html.fromHtml turns anchor tags into URLSpans. Each one is swapped for a
			// word-opening span. LinkMovementMethod is required for taps on those spans to reach
			// onClick.
			Spanned spanned = Html.fromHtml(html);
			SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);

			for (URLSpan urlSpan : ssb.getSpans(0, spanned.length(), URLSpan.class)) {
				replaceUrlSpan(ssb, urlSpan,verbId,context);

			}

			tv.setText(ssb);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		}catch (Exception ex){
	    	ex.printStackTrace();
		}

	}

	/**
	 * Any RELOAD_FLASH_CARD broadcast reruns the query. It is unregistered in onDestroy.
	 */
	private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reloadCursor();
		}
	};



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 0 is the voice-data check result. On a pass, the new engine is stored in the
		// application so pages and the bottom navigation share it, and onInit then sets US
		// English.
		if (requestCode == 0) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				tts = new TextToSpeech(TitanApplication.getAppContext(), this);
				((TitanApplication) getApplicationContext()).setTextToSpeech(tts);
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						"Your device has not install text2speed yet", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered through the application context, the same context used for registering in
		// onCreate.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
				reloadReceiver);
		if (cursor != null) {
			cursor.close();
		}
		releaseSpeechListener();
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// Uses the tts field, which only onActivityResult assigns before the engine reports
			// back here.
			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("error", "This Language is not supported");
			}
		} else {
			Log.e("error", "Initilization Failed!");
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ibDisplayLang :

				// The popup is rebuilt from the stored mode each time. Item displayLang + 1 is
				// checked, so mode 0 checks item 1. Items 1 to 3 are retitled, and item 0 is left
				// as inflated.
				PopupMenu popupMenu_lang = new PopupMenu(context, view);
				popupMenu_lang.inflate(R.menu.menu_popup_lang);
				int displayLang = AppPreferences.getInt(context,
						"pref_display_lang", 2);
				popupMenu_lang.getMenu().getItem(displayLang + 1)
						.setChecked(true);
				popupMenu_lang.getMenu().getItem(1).setTitle("English");
				popupMenu_lang.getMenu().getItem(2).setTitle("Meaning");
				popupMenu_lang.getMenu().getItem(3).setTitle("Both");
				popupMenu_lang.show();
				popupMenu_lang
						.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(
									MenuItem item) {
								// Each choice stores its mode (0 English, 1 meaning, 2 both),
								// shows a toast and broadcasts RELOAD_FLASH_CARD. The receiver
								// turns that into reloadCursor and a full page rebuild.
								int i = item.getItemId();
								if (i == R.id.it_show_english) {
									if (item.isChecked())
										item.setChecked(false);
									else
										item.setChecked(true);
									AppPreferences.putInt(context,
											"pref_display_lang", 0);
									Toast toast_english = Toast
											.makeText(
													context,
													"Show English language ",
													Toast.LENGTH_SHORT);
									toast_english.setGravity(
											Gravity.CENTER, 0,
											0);
									toast_english.show();

									Intent intent = new Intent(
											"RELOAD_FLASH_CARD");
									intent.putExtra("xxx",
											"XXX");
									LocalBroadcastManager.getInstance(context)
											.sendBroadcast(intent);
									return true;
								}
								if(i==R.id.it_show_meaning){
									if (item.isChecked())
										item.setChecked(false);
									else
										item.setChecked(true);
									AppPreferences.putInt(context,
											"pref_display_lang", 1);
									Toast toast_meaning = Toast
											.makeText(
													context,
													"Show translate language ",
													Toast.LENGTH_SHORT);
									toast_meaning.setGravity(
											Gravity.CENTER, 0, 0);
									toast_meaning.show();
									
									Intent intent = new Intent(
											"RELOAD_FLASH_CARD");
									intent.putExtra("xxx",
											"XXX");
									LocalBroadcastManager.getInstance(context)
											.sendBroadcast(intent);
									return true;
								}
								if(i==R.id.it_show_both){
									if (item.isChecked())
										item.setChecked(false);
									else
										item.setChecked(true);
									AppPreferences.putInt(context,
											"pref_display_lang", 2);
									Toast toast_both = Toast
											.makeText(
													context,
													"Show both language ",
													Toast.LENGTH_SHORT);
									toast_both
											.setGravity(
													Gravity.CENTER, 0, 0);
									toast_both.show();


									Intent intent = new Intent(
											"RELOAD_FLASH_CARD");
									intent.putExtra("xxx",
											"XXX");
									LocalBroadcastManager.getInstance(context)
											.sendBroadcast(intent);
									return true;
								}
								return false;
							}

						});
				break;
		}
	}


	/**
	 * Synchronized because it runs both from onCreate and from the broadcast receiver, and it
	 * replaces and closes the shared cursor.
	 */
	private synchronized void reloadCursor() {
		try {
			VocabDatabase dbAdapter = VocabDatabase.getInstance();
			SQLiteDatabase db = dbAdapter.getDatabase(context);
			String sql = "";
			String[] selectionArgs = null;

			TextView title = findViewById(R.id.tvTitle);
			// Filter for sources 3 and 4: 0 keeps only studied rows (isremember = 1), 1 only
			// unstudied rows, 2 all rows. Any other value leaves sql empty for those sources.
			int displayType = AppPreferences.getInt(context, "pref_display_type_deverb", 2);

			String titleLabel = "";
			String likeParam_1 = "";
			switch (requestFrom) {

				case 1 :
					titleLabel = "Your Bookmark";
					sql = "SELECT * FROM vocabulary where flag = 1 ORDER BY keyword COLLATE NOCASE";
					title.setText(titleLabel);
					break;
				case 2 :
					// A prefix match, so groupLetter "b" becomes "b%". Results are ordered
					// case-insensitively.
					likeParam_1 = groupLetter + "%";

					sql = "SELECT * FROM vocabulary where keyword like  ? ORDER by keyword COLLATE NOCASE ASC ";
					selectionArgs = new String[]{likeParam_1};
					break;
				case 3 :
					likeParam_1 = groupLetter + "%";

					boolean isAll = false;
					// "*" drops the keyword filter entirely and returns every row that passes the
					// studied filter.
					if (groupLetter.equals("*")) {
						isAll = true;
						titleLabel = "All ";
						title.setText(titleLabel);
					} else {
						titleLabel = "Group letter " + groupLetter;
						title.setText(titleLabel);
					}
					if (isAll) {
						switch (displayType) {
							case 0:
								sql = "SELECT * FROM vocabulary WHERE (isremember = 1) ORDER BY keyword COLLATE NOCASE";
								break;
							case 1:
								sql = "SELECT * FROM vocabulary WHERE (isremember = 0) ORDER BY keyword COLLATE NOCASE";
								break;
							case 2:
								sql = "SELECT * FROM vocabulary ORDER BY keyword COLLATE NOCASE";
								break;
						}
					} else {
						switch (displayType) {
							case 0:
								sql = "SELECT * FROM vocabulary where (keyword like  ?)"
										+ " AND (isremember = 1)  ORDER BY keyword COLLATE NOCASE ";
								selectionArgs = new String[]{likeParam_1};
								break;
							case 1:
								sql = "SELECT * FROM vocabulary where (keyword like  ?)"
										+ " AND (isremember = 0)  ORDER BY keyword COLLATE NOCASE ";
								selectionArgs = new String[]{likeParam_1};
								break;
							case 2:
								sql = "SELECT * FROM vocabulary where keyword like  ?"
										+ " ORDER BY keyword COLLATE NOCASE ";
								selectionArgs = new String[]{likeParam_1};
								break;

						}

					}
					break;
				case 4 :
					// Groups are blocks of ten ids, so groupId 3 gives start 21 and end 30. A
					// groupId below 1 falls back to all bookmarks ordered by id.
					if (groupId >= 1) {
						int start = ((groupId - 1) * 10) + 1;
						int end = start + 9;
						titleLabel = "Review Word from " + start + " to "
								+ end;
						switch (displayType) {
							case 0:
								sql = "SELECT * FROM vocabulary where "
										+ " (_id >= "
										+ start
										+ ") AND "
										+ " (_id <= "
										+ end
										+ ") AND (isremember = 1)  ORDER BY _id ASC";
								break;
							case 1:
								sql = "SELECT * FROM vocabulary where "
										+ " (_id >= "
										+ start
										+ ") AND "
										+ " (_id <= "
										+ end
										+ ") AND (isremember = 0)  ORDER BY _id ASC";
								break;
							case 2:

								sql = "SELECT * FROM vocabulary where "
										+ " (_id >= "
										+ start
										+ ") AND "
										+ " (_id <= "
										+ end
										+ ") ORDER BY _id ASC";

								break;
						}
					} else {
						titleLabel = "Your Bookmark";
						sql = "SELECT * FROM vocabulary where flag = 1 ORDER BY _id ASC";
					}
					title.setText(titleLabel);
					break;
				case 6 :
					titleLabel = keyword;
					// Source 6 loads the single row with verbId and shows its keyword as the
					// title.
					sql = "SELECT * FROM vocabulary where _id = "+verbId+" ORDER BY "
							+ "keyword COLLATE NOCASE";

					title.setText(titleLabel);
			}

			 // On a reload the current page is kept. On the first load the cursor is still null,
			 // so the LISTPOSITION extra is used.
			 if (cursor != null) {
				 position = viewPager.getCurrentItem();
			 }

			// The old cursor stays open until the adapter has switched to the new one.
			Cursor cursorOld = cursor;
			cursor = db.rawQuery(sql, selectionArgs);
			cursor.moveToFirst();
			if (cursor != null && adapter != null) {

				adapter.swapCursor(cursor);
				adapter.notifyDataSetChanged();
			}
			// Closed only once the adapter holds the new cursor.
			if (cursorOld != null) {
				cursorOld.close();
			}
			// Source 6 has one page and is not repositioned.
			if(requestFrom==1||requestFrom==3||requestFrom==4||requestFrom==2){
				viewPager.setCurrentItem(position);
			}
			// Adds the page counter for sources 1 to 3. Sources 4 and 6 keep the label set above.
			switch (requestFrom) {

				case 1 :
					title.setText("Your Bookmark (" + (position + 1)
							+ "/" + viewPager.getAdapter()
							.getCount() + ")");
					break;

				case 2 :
					title.setText("Result: '" + groupLetter + "' ("
							+ (position + 1) + "/" + viewPager.getAdapter()
							.getCount() + ")");
					break;

				case 3 :
					if (groupLetter.trim().equals("*")) {
						title.setText("ALL (" + (position + 1) + "/" + "ALL)");
					} else {
						title.setText("Begin with: '" + groupLetter + "' ("
								+ (position + 1) + "/"
								+ viewPager.getAdapter().getCount() + ")");
					}
					break;

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}




	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// nav_close_bottom finishes without a result. nav_close returns RESULT_OK, so an opener
		// waiting on code 100 finishes too.
		switch (item.getItemId()) {
			case R.id.nav_close_bottom:
				finish();
				break;
			case R.id.nav_close:
				setResult(RESULT_OK, new Intent());
				finish();
				break;
			// Speaks the current page's keyword through the shared engine. No progress listener is
			// set here, so no page icon changes. When there is no engine, initSpeech is called
			// instead.
			case R.id.ivSpeech:
				if(viewPager.getAdapter()==null){
					return true;
				}
				CursorPagerAdapter pagerAdapter = (CursorPagerAdapter) viewPager.getAdapter();
				final String keywordWav = pagerAdapter.getKeyword(viewPager.getCurrentItem());
				System.out.println(keywordWav);
				TitanApplication app = (TitanApplication) context
						.getApplicationContext();
				if (app.getTextToSpeech() != null) {
					app.getTextToSpeech().speak(keywordWav, TextToSpeech.QUEUE_FLUSH, null, null);

				} else {
					initSpeech();
				}
				break;
			default:
				break;

		}
		return true;
	}
}
