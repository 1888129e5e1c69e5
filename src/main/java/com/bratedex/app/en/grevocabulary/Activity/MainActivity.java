/*
 * Launcher screen of the vocabulary app. On first start onCreate builds the word database from the
 * assets, and it also keeps a daily notification alarm in place, asks for the notification
 * permission and registers with the ads. It then wires the search box, the letter spinner and
 * three buttons. groupLetter is the shared state: the spinner sets it, loadWords filters by it and
 * a row tap passes it to the flash cards. loadWords runs when the letter changes, on every resume
 * and on a local RELOAD_LIST_GROUP broadcast; onDestroy unregisters that receiver and closes both
 * cursors.
 */
package com.bratedex.app.en.grevocabulary.Activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bratedex.app.en.grevocabulary.Alarm.MyReceiver;
import com.bratedex.app.en.grevocabulary.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import app.vocab.AppPreferences;
import app.vocab.AppUtils;
import app.vocab.VocabDatabase;
import app.vocabulary.list.SearchResultAdapter;
import app.vocabulary.list.VocabularyAdapter;
import base.BaseActivity;

/**
 * The launcher screen: a prefix search, the words by starting letter, and the ways to the
 * bookmarks, the review groups and the practice.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    EditText searchText;
    ListView searchList, wordList;
    SearchResultAdapter searchAdapter;
    VocabularyAdapter wordAdapter;
    /**
     * "*" means no letter filter; it equals letters[0], the spinner's first entry.
     */
    String groupLetter = "*";
    /**
     * 27 slots: "*" followed by A to Z.
     */
    String[] letters = new String[27];

    /**
     * Lets other screens ask for a reload by broadcasting RELOAD_LIST_GROUP locally while this
     * screen exists.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadWords();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        // Must run before any query, because the first loadWords, from onResume, opens this
        // database file.
        createDatabase();
        // A pending alarm keeps its time; only a start with none, or a boot, sets it.
        if (PendingIntent.getBroadcast(this, 0, new Intent(this, MyReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) == null) {
            scheduleAlarm(this);
        }
        // From Android 13 the word of the day is only shown once the user allows notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }
        // Registers this screen with the ads and starts loading the first interstitial.
        initActivity(this);

        findViewById(R.id.btnBookmarks).setOnClickListener(this);
        findViewById(R.id.btnReview).setOnClickListener(this);
        findViewById(R.id.btnPractice).setOnClickListener(this);

        searchText = findViewById(R.id.editSearch);
        searchList = findViewById(R.id.listSearch);
        // Starts with no cursor; the watcher below supplies one once text is typed.
        searchAdapter = new SearchResultAdapter(this, null);
        searchList.setAdapter(searchAdapter);
        // While text is typed, its matches stand in place of the letter's list.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean searching = s.length() > 0;
                searchList.setVisibility(searching ? View.VISIBLE : View.GONE);
                wordList.setVisibility(searching ? View.GONE : View.VISIBLE);
                // changeCursor closes the previous matches, so only one result cursor is open at a
                // time. For example, deleting the last character of "a" hides the results and
                // shows the letter list again.
                searchAdapter.changeCursor(searching ? searchAdapter.runQueryOnBackgroundThread(s.toString()) : null);
            }
        });
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Search rows open with REQUEST_FROM 2 and the typed text in place of a letter; id
                // is the row's _id.
                openFlashCards(2, searchText.getText().toString(), position, (int) id);
            }
        });

        wordList = findViewById(R.id.listWords);
        // No cursor yet; loadWords sets it on resume and on every letter choice.
        wordAdapter = new VocabularyAdapter(this, null, 3);
        wordAdapter.setGroupLetter(groupLetter);
        wordList.setAdapter(wordAdapter);
        wordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Letter rows open with REQUEST_FROM 3 and the current groupLetter, matching the
                // query loadWords ran.
                openFlashCards(3, groupLetter, position, (int) id);
            }
        });

        // "*" stands for all words, then the letters A to Z.
        letters[0] = "*";
        for (int i = 1; i < letters.length; i++) {
            // i = 1 gives 'A' and i = 26 gives 'Z'.
            letters[i] = String.valueOf((char) ('A' + i - 1));
        }
        ArrayAdapter<String> letterAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, letters);
        letterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner letterSpinner = findViewById(R.id.spinnerLetter);
        letterSpinner.setAdapter(letterAdapter);
        letterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Example: position 3 is "C", so loadWords then lists the keywords starting with
                // C.
                groupLetter = letters[position];
                wordAdapter.setGroupLetter(groupLetter);
                loadWords();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The application context is used to both register and unregister, so both calls reach the
        // same LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver, new IntentFilter("RELOAD_LIST_GROUP"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bookmark and studied changes made on other screens show on return.
        loadWords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        // changeCursor(null) closes each adapter's cursor as the screen goes.
        wordAdapter.changeCursor(null);
        searchAdapter.changeCursor(null);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the ids of the three buttons registered in onCreate; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.btnBookmarks:
                startActivity(new Intent(this, YourWordActivity.class));
                break;
            case R.id.btnReview:
                startActivity(new Intent(this, ReviewActivity.class));
                break;
            case R.id.btnPractice:
                choosePractice();
                break;
        }
    }

    /**
     * Runs the query that ShowPhraseActivityViewpager runs for REQUEST_FROM 3, so that a row's
     * position is the word's page there.
     */
    void loadWords() {
        ArrayList<String> args = new ArrayList<>();
        // "where 1" is always true, so each filter can be appended as another AND clause.
        String sql = "SELECT * FROM vocabulary where 1";
        if (!groupLetter.equals("*")) {
            sql += " AND (keyword like ?)";
            args.add(groupLetter + "%");
        }
        // 0 only studied words, 1 only words not studied, 2 all of them.
        int displayType = AppPreferences.getInt(this, "pref_display_type_deverb", 2);
        // Any other stored value, such as the default 2, adds no isremember filter.
        if (displayType == 0 || displayType == 1) {
            sql += " AND (isremember = ?)";
            args.add(displayType == 0 ? "1" : "0");
        }
        // Example: letter "B" with display type 1 runs ... where 1 AND (keyword like ?) AND
        // (isremember = ?) ORDER BY keyword COLLATE NOCASE, with the arguments "B%" and "0".
        // SQLite's LIKE ignores ASCII case, so words starting with lower-case b match too.
        SQLiteDatabase db = VocabDatabase.getInstance().getDatabase(this);
        // changeCursor closes the cursor of the previous load.
        wordAdapter.changeCursor(db.rawQuery(sql + " ORDER BY keyword COLLATE NOCASE", args.toArray(new String[0])));
    }

    /**
     * Packs the word id, the source code, the row position and the letter or search text into the
     * bundle that the flash-card screen reads.
     */
    void openFlashCards(int requestFrom, String letter, int position, int verbId) {
        Intent intent = new Intent(this, ShowPhraseActivityViewpager.class);
        Bundle bundle = new Bundle();
        bundle.putInt("VERB_ID", verbId);
        bundle.putInt("REQUEST_FROM", requestFrom);
        bundle.putInt("LISTPOSITION", position);
        bundle.putString("GROUP_LETTER", letter);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Offers the bookmarks (group 0), then one choice per row of the practice table, and opens
     * the practice on the one chosen.
     */
    void choosePractice() {
        Cursor cursor = VocabDatabase.getInstance().getDatabase(this).rawQuery("SELECT * FROM practice ORDER BY _id", null);
        // One slot more than the rows, since index 0 is the bookmarks; its group and flag stay 0
        // from the array defaults.
        final String[] names = new String[cursor.getCount() + 1];
        final int[] groups = new int[names.length];
        final int[] flags = new int[names.length];
        names[0] = "Bookmark";
        while (cursor.moveToNext()) {
            // Cursor position 0 fills slot 1, which keeps the dialog's item index equal to the
            // array index.
            int i = cursor.getPosition() + 1;
            groups[i] = cursor.getInt(cursor.getColumnIndex("_id"));
            flags[i] = cursor.getInt(cursor.getColumnIndex("flag"));
            // Example: _id 3 gives "Word 21 to 30".
            names[i] = "Word " + ((groups[i] - 1) * 10 + 1) + " to " + groups[i] * 10;
        }
        // Closed before the dialog opens, because the arrays hold everything the click needs.
        cursor.close();
        new AlertDialog.Builder(this)
                .setTitle("Practice")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, PracticeWithReview.class);
                        // which is the tapped item's index, so item 0 sends group 0, the
                        // bookmarks.
                        intent.putExtra("group", groups[which]);
                        intent.putExtra("flag", flags[which]);
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Creates the word database from the script shipped in the assets when its file is missing.
     */
    void createDatabase() {
        File dir = AppUtils.getDbDir(this);
        File file = new File(dir, "grevoc_v2");
        // An existing file means the script ran before, so later starts skip it.
        if (file.exists()) {
            return;
        }
        // mkdirs makes the database folder when needed, before SQLite opens a file in it.
        dir.mkdirs();
        try (InputStream in = getAssets().open("grevoc_v2.sql");
             SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            // Statements are split where a ';' is followed by whitespace ending in a line break,
            // so a ';' inside a line does not split. For example, "A;\nB;\n" yields A and B, and a
            // last statement is still returned without a trailing delimiter.
            Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";\\s*\\n");
            while (statements.hasNext()) {
                String statement = statements.next().trim();
                // Blank pieces are not executed.
                if (!statement.isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the daily word of the day, a day from now: the alarm reaches MyReceiver, which
     * hands it to NotificationService. NotificationService calls this again after a boot.
     */
    public static void scheduleAlarm(Context context) {
        // Uses the same receiver intent and request code 0 as the lookup in onCreate, so both
        // refer to one pending intent.
        Intent intent = new Intent(context, MyReceiver.class);
        // FLAG_UPDATE_CURRENT reuses an existing pending intent, so calling this again, as after a
        // boot, resets the one alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // First fires one INTERVAL_DAY from now and about daily after that. Being inexact lets the
        // system batch it, and RTC_WAKEUP wakes the device for it.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
