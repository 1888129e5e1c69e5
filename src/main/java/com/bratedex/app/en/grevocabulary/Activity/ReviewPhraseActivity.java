/*
 * Lists vocabulary rows, either one group of ten ids or the flagged bookmark set. Tapping a row
 * shows its keyword or decoded meaning in a popup and can speak the keyword. onCreate builds the
 * first cursor and the adapter. After that, every reload goes through a local "RELOAD_LIST_REVIEW"
 * broadcast: reloadReceiver turns it into reloadList, which swaps a fresh cursor into the same
 * adapter. Both the filter menu and onResume send that broadcast, and the display, filter and
 * audio choices are kept in preferences so they survive between screens.
 */
package com.bratedex.app.en.grevocabulary.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.grevocabulary.Application.TitanApplication;
import com.bratedex.app.en.grevocabulary.R;
import com.bratedex.app.en.grevocabulary.Utils.MyJNIService;

import java.util.ArrayList;
import java.util.Locale;

import app.vocabulary.list.VocabularyCursorAdapter;
import base.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.vocab.AppPreferences;
import app.vocab.AppUtils;
import app.vocab.HintPopup;
import app.vocab.TextDecoder;
import app.vocab.VocabDatabase;

public class ReviewPhraseActivity extends BaseActivity implements View.OnClickListener, TextToSpeech.OnInitListener {
    /**
     * Created once in onCreate; reloadList only swaps its cursor, and onDestroy hands it a null
     * cursor.
     */
    VocabularyCursorAdapter adapter;
    /**
     * Mirrors PREF_AUDIO_ENABLE_IN_REVIEW: loaded in onCreate, flipped by the speaker button, and
     * checked by the item-click handler before speaking.
     */
    boolean audioEnabled;
    ImageButton audioButton;
    ImageButton backButton;

    TextView emptyText;
    Context context;
    /**
     * Assigned only in onActivityResult when the voice-data check passes; onInit calls setLanguage
     * on it, so onInit must come from that same instance.
     */
    TextToSpeech tts;
    ImageButton studiedButton;
    ImageButton menuButton;
    private SQLiteDatabase database;
    TextView displayModeText;

    ListView listView;
    ArrayList items;
    private View headerView;
    HintPopup popupHelper;
    View emptyView;

    /**
     * Block number taken from the "group" extra. Group n covers ids (n-1)*10+1 through
     * (n-1)*10+10, e.g. group 3 gives ids 21 to 30. Zero or less means the bookmark list of rows
     * with flag = 1.
     */
    private int group = 0;
    /**
     * Passed to the adapter constructor and never changed here, so it stays empty.
     */
    String filter = "";
    /**
     * Starred state of the current group, seeded from the "flag" extra and flipped by the star
     * button before the database is updated.
     */
    boolean studied = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, both through the application context's
     * LocalBroadcastManager; each broadcast rebuilds the list from current preferences.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadList();
        }
    };

    /**
     * Rebuilds the query from pref_display_type_deverb (0 = isremember 1, 1 = isremember 0, 2 = no
     * isremember test, default 2) and from group. For the bookmark case (group below 1), all three
     * types select the same flag = 1 rows. Any exception, including a failed query, is printed and
     * the list keeps its previous cursor.
     */
    void reloadList() {
        try {
            // Fetched again on each reload rather than reusing the field set in onCreate.
            database = VocabDatabase.getInstance().getDatabase(context);
            String rawQuery = "";
            switch (AppPreferences.getInt(context, "pref_display_type_deverb", 2)) {
                case 0:
                    if (group >= 1) {
                        // Zero-based offset of the block, e.g. group 2 gives idFrom 10 and the
                        // range 11 to 20.
                        int idFrom = (group - 1) * 10;
                        rawQuery = "SELECT * FROM vocabulary where  (_id >= " + (idFrom + 1) + ") AND  (_id <= " + (idFrom + 10) + ") AND (isremember = 1) ORDER by _id ASC";
                    } else {
                        rawQuery = "SELECT * FROM vocabulary where flag = 1  ORDER by _id ASC ";
                    }
                    emptyText.setText("No Vocabulary marks as \"STUDIED\" ");
                    break;
                case 1:
                    if (group >= 1) {
                        int idFrom = (group - 1) * 10;
                        rawQuery = "SELECT * FROM vocabulary where  (_id >= " + (idFrom + 1) + ") AND  (_id <= " + (idFrom + 10) + ") AND (isremember = 0) ORDER by _id ASC";
                    } else {
                        rawQuery = "SELECT * FROM vocabulary where flag = 1  ORDER by _id ASC ";
                    }
                    emptyText.setText("No Vocabulary marks as \"not STUDIED\"");
                    break;
                case 2:
                    if (group >= 1) {
                        int idFrom = (group - 1) * 10;
                        rawQuery = "SELECT * FROM vocabulary where  (_id >= " + (idFrom + 1) + ") AND  (_id <= " + (idFrom + 10) + ") ORDER by _id ASC";
                    } else {
                        rawQuery = "SELECT * FROM vocabulary where flag = 1 ORDER by _id ASC ";
                    }
                    emptyText.setText("No Vocabulary");
                    break;
            }
            // The query string is built by concatenating ints only, so no selection arguments are
            // needed.
            Cursor cursor = database.rawQuery(rawQuery, null);
            // adapter is already set by the time the receiver is registered, so in practice only a
            // null cursor skips the swap.
            if (cursor != null && adapter != null) {
                adapter.changeCursor(cursor);
                // Forces the ListView to redraw from the new cursor right away.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (requestCode == 0) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // The engine is built on the application context and stored on the application
                // object; the item-click handler reads it from there rather than from this field.
                tts = new TextToSpeech(TitanApplication.getAppContext(), this);
                TitanApplication grevocabularyApplication = (TitanApplication) getApplicationContext();
                grevocabularyApplication.setTextToSpeech(tts);
                return;
            }
            // Any result other than CHECK_VOICE_DATA_PASS only informs the user; no engine is
            // created.
            Toast toast = Toast.makeText(getApplicationContext(), "Your device has not install text2speed yet", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            System.out.println("Request Install Text to speed");
        }
        // Checked independently of the block above, so the two request codes never interfere.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the star, filter menu, display-mode and speaker controls; the back button has
        // its own listener set in onCreate.
        switch (view.getId()) {
            case R.id.btStudied:
                // flag becomes 1 only when the star is being turned on, so the stored value always
                // matches the new icon.
                int flag = 0;
                if (studied) {
                    studied = false;
                    studiedButton.setImageResource(R.drawable.ic_unstar);
                } else {
                    studied = true;
                    studiedButton.setImageResource(R.drawable.ic_star);
                    flag = 1;
                }
                // Persists the starred state for this group under the "Review" key through
                // VocabDatabase.
                VocabDatabase.getInstance().updateFlag("Review", flag, group);
                break;
            case R.id.btMenu:
                PopupMenu filterPopup = new PopupMenu(context, view);
                filterPopup.inflate(R.menu.menu_flexworld);
                int type = AppPreferences.getInt(context, "pref_display_type_deverb", 2);
                // The saved type (0, 1 or 2) is used as a menu position, so the menu's item order
                // must match those three values.
                filterPopup.getMenu().getItem(type).setChecked(true);
                filterPopup.show();
                filterPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_review_only_studied:
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                } else {
                                    item.setChecked(true);
                                }
                                // Each choice stores the new type and then broadcasts; the list
                                // itself is reloaded by reloadReceiver, not here.
                                AppPreferences.putInt(context, "pref_display_type_deverb", 0);
                                Intent intent0 = new Intent("RELOAD_LIST_REVIEW");
                                intent0.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent0);
                                Toast.makeText(context, "only show STUDIED ", Toast.LENGTH_SHORT).show();
                                return true;
                            case R.id.menu_review_only_not_studied:
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                } else {
                                    item.setChecked(true);
                                }
                                AppPreferences.putInt(context, "pref_display_type_deverb", 1);
                                Intent intent1 = new Intent("RELOAD_LIST_REVIEW");
                                intent1.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                                Toast.makeText(context, "only show NOT STUDIED ", Toast.LENGTH_SHORT).show();
                                return true;
                            case R.id.menu_review_show_all:
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                } else {
                                    item.setChecked(true);
                                }
                                AppPreferences.putInt(context, "pref_display_type_deverb", 2);
                                Intent intent2 = new Intent("RELOAD_LIST_REVIEW");
                                intent2.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
                                Toast.makeText(context, "Show ALL", Toast.LENGTH_SHORT).show();
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                break;
            case R.id.btChangeDisplayIn:
                // When the preference is true the label reads "Vocal" and a tapped row shows its
                // meaning. When false the label reads "Meaning" and a tapped row shows keyword and
                // type. Default is true.
                if (AppPreferences.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", true)) {
                    AppPreferences.putBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", false);
                    displayModeText.setText("Meaning");
                } else {
                    AppPreferences.putBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", true);
                    displayModeText.setText("Vocal");
                }
                if (adapter != null) {
                    // Redraws the visible rows without running a new query.
                    adapter.notifyDataSetChanged();
                }
                break;

            case R.id.btAudio:
                // The new value is written to preferences immediately, so the next onCreate
                // restores the same speaker state.
                if (audioEnabled) {
                    audioEnabled = false;
                    audioButton.setImageResource(R.drawable.ic_speaker_off);
                    AppPreferences.putBoolean(context, "PREF_AUDIO_ENABLE_IN_REVIEW", false);
                } else {
                    audioEnabled = true;
                    audioButton.setImageResource(R.drawable.ic_speaker_on);
                    AppPreferences.putBoolean(context, "PREF_AUDIO_ENABLE_IN_REVIEW", true);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme "2" selects the dark style and layout; any other value, including the default "1",
        // uses the normal ones. setTheme runs before setContentView so the chosen style applies to
        // the inflated views.
        String list_theme_value = PreferenceManager.getDefaultSharedPreferences(ReviewPhraseActivity.this).getString("theme_preference_updated", "1");
        if (list_theme_value.equals("2")) {
            setTheme(R.style.AppTheme_Dark);
            setContentView(R.layout.vocabulary_list_dark);
        } else {
            setTheme(R.style.AppTheme_Normal);
            setContentView(R.layout.vocabulary_list);
        }
        studiedButton = findViewById(R.id.btStudied);
        menuButton = findViewById(R.id.btMenu);
        studiedButton.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.VISIBLE);
        studiedButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        context = this;
        // getExtras must not be null here. A missing "group" or "flag" key reads as 0, which means
        // bookmark mode and unstarred.
        Bundle bundle = getIntent().getExtras();
        group = bundle.getInt("group");
        int flag = bundle.getInt("flag");
        if (flag == 0) {
            studied = false;
            studiedButton.setImageResource(R.drawable.ic_unstar);
        } else {
            studied = true;
            studiedButton.setImageResource(R.drawable.ic_star);
        }
        TextView textTitle = findViewById(R.id.txtTitle);
        if (group > 0) {
            int idFrom = (group - 1) * 10;
            // e.g. group 5 gives idFrom 40 and the title "Vocabulary 41 to 50".
            textTitle.setText("Vocabulary " + (1 + idFrom) + " to " + (idFrom + 10));
        } else {
            textTitle.setText("Bookmark");
            // Bookmark mode hides both the star and the filter menu; the bookmark query does not
            // depend on the filter type.
            studiedButton.setVisibility(View.GONE);
            ImageButton menuButton = findViewById(R.id.btMenu);
            if (menuButton != null) {
                menuButton.setVisibility(View.GONE);
            }
        }
        if (list_theme_value.equals("2")) {
            textTitle.setTextColor(getResources().getColor(R.color.config));
        } else {
            textTitle.setTextColor(getResources().getColor(R.color.backgroundHint));

        }

        audioButton = findViewById(R.id.btAudio);
        audioButton.setVisibility(View.VISIBLE);
        audioButton.setOnClickListener(this);

        // Audio defaults to on when the preference has never been written.
        audioEnabled = AppPreferences.getBoolean(context,
                "PREF_AUDIO_ENABLE_IN_REVIEW", true);
        if (audioEnabled) {
            audioButton.setImageResource(R.drawable.ic_speaker_on);
        } else {
            audioButton.setImageResource(R.drawable.ic_speaker_off);
        }

        backButton = findViewById(R.id.btBack);

        displayModeText = findViewById(R.id.btChangeDisplayIn);

        // Sets the initial label from the same preference and default that onClick and the
        // item-click handler use.
        boolean displayIn = AppPreferences.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", true);
        if (displayIn) {
            displayModeText.setText("Vocal");
        } else {
            displayModeText.setText("Meaning");
        }
        displayModeText.setOnClickListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        popupHelper = new HintPopup(this);
        listView = findViewById(R.id.lstVocabulary);
        headerView = LayoutInflater.from(this).inflate(R.layout.row_header_vocabulary, null);
        items = new ArrayList();

        emptyText = findViewById(R.id.txtEmptyText);
        // Same query selection as reloadList, repeated here so the adapter is created with a
        // cursor; the empty-list wording differs only in capitalisation.
        database = VocabDatabase.getInstance().getDatabase(context);
        String rawQuery = "";
        switch (AppPreferences.getInt(context, "pref_display_type_deverb", 2)) {
            case 0:
                if (group >= 1) {
                    int idFrom = (group - 1) * 10;
                    rawQuery = "SELECT * FROM vocabulary where  (_id >= " + (idFrom + 1) + ") AND  (_id <= " + (idFrom + 10) + ") AND (isremember = 1) ORDER by _id ASC";
                } else {
                    rawQuery = "SELECT * FROM vocabulary where flag = 1  ORDER by _id ASC ";
                }
                emptyText.setText("No vocabulary marks as \"STUDIED\" ");
                break;
            case 1:
                if (group >= 1) {
                    int idFrom = (group - 1) * 10;
                    rawQuery = "SELECT * FROM vocabulary where  (_id >= " + (idFrom + 1) + ") AND  (_id <= " + (idFrom + 10) + ") AND (isremember = 0) ORDER by _id ASC";
                } else {
                    rawQuery = "SELECT * FROM vocabulary where flag = 1  ORDER by _id ASC ";
                }
                emptyText.setText("No vocabulary marks as \"not STUDIED\"");

                break;
            case 2:
                if (group >= 1) {
                    int idFrom = (group - 1) * 10;
                    rawQuery = "SELECT * FROM vocabulary where  (_id >= " + (idFrom + 1) + ") AND  (_id <= " + (idFrom + 10) + ") ORDER by _id ASC";
                } else {
                    rawQuery = "SELECT * FROM vocabulary where flag = 1 ORDER by _id ASC ";
                }
                emptyText.setText("No Vocabulary");
                break;
        }
        Cursor cursor = database.rawQuery(rawQuery, null);
        adapter = new VocabularyCursorAdapter(this, cursor, filter, group);
        listView.setAdapter(adapter);
        emptyView = findViewById(R.id.txtEmptyText);
        // The txtEmptyText view doubles as the empty view, so the messages set above appear
        // whenever the cursor has no rows.
        listView.setEmptyView(emptyView);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list still scroll and receive item clicks after the
                // keyboard is hidden.
                AppUtils.hideKeyboard((Activity) context);
                return false;
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Taps are ignored while a popup is open, so only one popup shows at a time.
                if (popupHelper.isShowing()) {
                    return;
                }
                // No header is added to the list, so the click position is used directly as the
                // cursor row.
                adapter.getCursor().moveToPosition(position);
                try {
                    boolean displayIn = AppPreferences.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", true);
                    if (!displayIn) {
                        final String type = adapter.getCursor().getString(adapter.getCursor().getColumnIndex("type"));
                        // Non-breaking spaces become plain spaces before the keyword is shown or
                        // spoken.
                        String keyWord = adapter.getCursor()
                                .getString(adapter.getCursor().getColumnIndex("keyword")).replace('\u00A0', ' ');
                        popupHelper.show(view, keyWord + " (" + type + ")");
                    } else {
                        String m = "";
                        // A null meaning blob, or any failure while decoding, leaves m empty, and
                        // the popup then shows an empty string.
                        if (adapter.getCursor().getBlob(adapter.getCursor().getColumnIndex("meaning")) != null) {
                            try {
                                byte[] decoded = MyJNIService.run(adapter.getCursor().getBlob(adapter.getCursor().getColumnIndex("meaning")));
                                // The stored meaning is encoded; undo the XOR mask before decoding the text
                                for (int x = 0; x < decoded.length; x++) {
                                    decoded[x] = (byte) (decoded[x] ^ 0x55);
                                }
                                // TextDecoder turns the unmasked bytes into the text shown in the
                                // popup.
                                m = TextDecoder.getInstance().decode(decoded);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        popupHelper.show(view, m);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The keyword is spoken in both display modes. QUEUE_FLUSH cuts off any utterance
                // still playing from an earlier tap.
                if (audioEnabled) {
                    try {
                        TitanApplication grevocabularyApplication = (TitanApplication) context.getApplicationContext();
                        if (grevocabularyApplication.getTextToSpeech() != null) {
                            grevocabularyApplication.getTextToSpeech().speak(
                                    adapter.getCursor().getString(
                                            adapter.getCursor().getColumnIndex("keyword")).replace('\u00A0', ' '), TextToSpeech.QUEUE_FLUSH, null);

                        } else {
                            // With no shared engine yet, this tap stays silent and initSpeech is
                            // asked to set one up.
                            initSpeech();
                        }
                    } catch (Error e) {

                    } catch (Exception e) {

                    }
                }

            }
        });

        // Runs after the list and its listeners exist.
        setUpScreen();
        initActivity(this);
        // Registered only after the adapter exists, which is why reloadList can rely on a non-null
        // adapter.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver, new IntentFilter("RELOAD_LIST_REVIEW"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same application-context manager as the registration, so the receiver is
        // actually removed.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        if (adapter != null) {
            // Detaches the cursor from the adapter when the screen is destroyed.
            adapter.changeCursor(null);
        }
    }

    @Override
    public void onInit(int status) {
        // Requests US English; a missing or unsupported language is only logged and speech is
        // still attempted later.
        if (status == TextToSpeech.SUCCESS) {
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
    protected void onResume() {
        super.onResume();
        // Requeries on every resume so flag changes made on other screens show up. Because
        // onResume also follows onCreate, the first load runs the query twice.
        Intent intent0 = new Intent("RELOAD_LIST_REVIEW");
        intent0.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent0);
    }
}
