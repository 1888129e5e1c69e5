/*
 * Shows the bookmarked vocabulary list and keeps it current through local broadcasts. onCreate
 * picks a theme and layout, wires the buttons, then posts loadListTask, which runs 200 ms later to
 * build the adapter and register reloadReceiver. After that, the resume hook, the delete-all
 * dialog and the display-language menu each send RELOAD_LIST_GROUP_BOOKMARK, which comes back
 * through reloadReceiver into reloadList. reloadList only swaps a new cursor into the existing
 * adapter, so it does nothing useful until loadListTask has run. onDestroy cancels a pending load,
 * unregisters the receiver and detaches the adapter's cursor.
 */
package com.bratedex.app.en.grevocabulary.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.grevocabulary.R;

import app.vocabulary.list.VocabularyAdapter;

import base.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.vocab.AppPreferences;
import app.vocab.VocabDatabase;

/**
 * Lists the vocabulary rows whose flag is 1, sorted by keyword without regard to case. The list is
 * requeried whenever a "RELOAD_LIST_GROUP_BOOKMARK" or "RELOAD_LIST_GROUP" local broadcast arrives.
 */
public class YourWordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only by loadListTask; later queries from reloadList go straight to the adapter and are
     * not stored here.
     */
    Cursor cursor;
    /**
     * Null until loadListTask runs; reloadList and onDestroy check for null before using it.
     */
    VocabularyAdapter adapter;
    ListView listView;
    ImageButton backButton, deleteButton, menuButton;
    Context context;
    /**
     * Created on the main thread in onCreate, so posted tasks run there; onDestroy uses it to
     * cancel a load that has not started yet.
     */
    private Handler handler;
    private int count = 0;
    String searchText = "";
    int selectedPosition = -1;
    String themePreference;
    String language = "en";
    boolean isReloading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A value of "2" selects the dark theme and the alternative layout; any other value,
        // including the default "1", selects the normal pair. setTheme must come before
        // setContentView so the views are inflated with that theme.
        themePreference = PreferenceManager.getDefaultSharedPreferences(this).getString("theme_preference_updated", "1");
        if (themePreference.equals("2")) {
            this.setTheme(R.style.YourWordThemeDark);
            setContentView(R.layout.activity_your_word_alternative);
        } else {
            this.setTheme(R.style.YourWordTheme);
            setContentView(R.layout.activity_your_word);
        }


        handler = new Handler();

        context = this;

        TextView v = findViewById(R.id.your_word_title);
        v.setText("Your Bookmarks");

        backButton = findViewById(R.id.your_word_back);
        backButton.setOnClickListener(this);

        deleteButton = findViewById(R.id.your_word_delete_all);
        deleteButton.setOnClickListener(this);


        menuButton = findViewById(R.id.your_word_menu);
        menuButton.setOnClickListener(this);
        menuButton.setVisibility(View.VISIBLE);

        setUpScreen();
        initActivity(this);

        listView = findViewById(R.id.your_word_list);
        // The empty view shows while the list has no rows and also before any adapter is set.
        listView.setEmptyView(findViewById(R.id.your_word_empty));

        // The first query waits 200 ms on the main thread so the screen appears first. Because the
        // receiver is only registered inside this task, a reload broadcast sent before it runs
        // (for example the one from the first onResume) is not received here.
        handler.postDelayed(loadListTask, 200);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still pending would register the receiver after this point.
        handler.removeCallbacks(loadListTask);
        // Uses the application context, matching the registration in loadListTask.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        if (adapter != null) {
            // Detaches the cursor from the adapter while the activity goes away.
            adapter.changeCursor(null);
        }
    }


    /**
     * Runs the same query as loadListTask and hands the new cursor to the existing adapter, then
     * scrolls back to the first row. Any exception is printed and swallowed, so the list keeps its
     * previous rows.
     */
    private void reloadList() {
        try {
            Cursor cursor = VocabDatabase.getInstance().getDatabase(context).rawQuery("SELECT * FROM vocabulary where flag = 1 ORDER BY keyword COLLATE NOCASE ", null);
            if (cursor != null) {
                if (adapter != null) {
                    adapter.changeCursor(cursor);
                }
            }
            listView.setSelectionAfterHeaderView();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * LocalBroadcastManager delivers on the main thread, so reloadList can touch the ListView
     * directly.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            YourWordActivity.this.reloadList();
        }
    };

    /**
     * Creates the adapter with mode 1, sets the click and touch listeners, and then registers
     * reloadReceiver. The registration happens even when the query returns null.
     */
    private Runnable loadListTask = new Runnable() {
        public void run() {
            try {
                cursor = VocabDatabase.getInstance().getDatabase(context).rawQuery("SELECT * FROM vocabulary where flag = 1 ORDER BY keyword COLLATE NOCASE ", null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        // Moves to the first row only when the cursor has rows.
                        cursor.moveToFirst();
                    }

                    adapter = new VocabularyAdapter(context, cursor, 1);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView adapterView, View v, int position, long id) {
                            try {
                                Cursor itemCursor = (Cursor)adapterView.getItemAtPosition(position);
                                // The row's _id tells the detail screen which word to open.
                                int verb_id = itemCursor.getInt(itemCursor.getColumnIndex("_id"));

                                Intent intent = new Intent(context, ShowPhraseActivityViewpager.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("VERB_ID", verb_id);
                                bundle.putInt("REQUEST_FROM", 1);
                                bundle.putInt("LISTPOSITION",position);
                                intent.putExtras(bundle);

                                // Request code 100 is the one onActivityResult checks.
                                startActivityForResult(intent, 100);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    listView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Any touch on the list hides the soft keyboard.
                            imm.hideSoftInputFromWindow(v.getWindowToken(),0);

                            // Returning false leaves the event to the list, so scrolling and item
                            // clicks still work.
                            return false;
                        }
                    });

                }

                // The rows' own bookmark, remember and expand taps broadcast RELOAD_LIST_GROUP.
                IntentFilter reloadFilter = new IntentFilter("RELOAD_LIST_GROUP_BOOKMARK");
                reloadFilter.addAction("RELOAD_LIST_GROUP");
                LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver, reloadFilter);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, int resultcode, final Intent returnintent) {
        super.onActivityResult(requestCode, resultcode, returnintent);
        // When the detail screen ends with RESULT_OK for request 100, this screen passes RESULT_OK
        // to its own caller and closes as well.
        if (requestCode == 100 && resultcode == RESULT_OK) {

            setResult(RESULT_OK, new Intent());

            finish();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Asks for a reload on every resume, so changes made on the detail screen appear.
        // reloadReceiver does not read the "xxx" extra.
        Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
        intent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onClick(final View view) {

        switch (view.getId()) {

            case R.id.your_word_back:
                finish();
                break;

            case R.id.your_word_delete_all: {
                new AlertDialog.Builder(this)
                        .setTitle("Delete Bookmark")
                        .setMessage("Are you sure you want to delete ALL bookmark?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The broadcast that follows makes reloadList requery the rows
                                // with flag = 1.
                                VocabDatabase.getInstance().resetFlags();
                                Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                                intent.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            break;

            case R.id.your_word_menu:
                PopupMenu popup = new PopupMenu(context, view);
                popup.inflate(R.menu.menu_popup_lang);

                // The stored value (0 English, 1 Meaning, 2 Both) is shifted by one to get the
                // menu index. With the default 2, x = 3 and the "Both" item is checked; with a
                // stored 0, x = 1 and "English" is checked.
                int x = AppPreferences.getInt(context, "pref_display_lang", 2 ) + 1;
                MenuItem item = popup.getMenu().getItem(x);
                item.setChecked(true);
                // Titles are set here in code for indices 1 to 3, the same indices the preference
                // maps to.
                popup.getMenu().getItem(1).setTitle("English");
                popup.getMenu().getItem(2).setTitle("Meaning");
                popup.getMenu().getItem(3).setTitle("Both");

                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {

                            case R.id.it_show_meaning: {
                                // The toggle only affects the menu that is open now. The next time
                                // the menu opens, its check mark comes from the stored preference.
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                } else {
                                    item.setChecked(true);
                                }

                                // Value 1 is the one mapped to the "Meaning" item above. The
                                // broadcast below requeries the list so the rows are redrawn in
                                // the new mode.
                                AppPreferences.putInt(context, "pref_display_lang", 1);
                                Toast.makeText(context, "Show translate language ", Toast.LENGTH_SHORT).show();

                                // refresh screen
                                Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                                intent.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                return true;
                            }

                            case R.id.it_show_english: {

                                if (item.isChecked()) {
                                    item.setChecked(false);
                                } else {
                                    item.setChecked(true);
                                }

                                // Value 0 maps to menu index 1, titled "English".
                                AppPreferences.putInt(context, "pref_display_lang", 0);

                                Toast.makeText(context, "Show English language ", Toast.LENGTH_SHORT).show();

                                // refresh screen
                                Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                                intent.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                return true;
                            }

                            case R.id.it_show_both:

                                if (item.isChecked()) {
                                    item.setChecked(false);
                                } else {
                                    item.setChecked(true);
                                }

                                // Value 2 maps to menu index 3, titled "Both", and is also the
                                // default when nothing is stored.
                                AppPreferences.putInt(context, "pref_display_lang", 2);
                                Toast.makeText(context, "Show both language ", Toast.LENGTH_SHORT).show();

                                // refresh screen
                                Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                                intent.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                return true;

                            default:
                                return false;
                        }
                    }
                });

                break;

        }

    }
}
