/*
 * Lists the rows of the Review table and opens ReviewPhraseActivity for a tapped row, passing its
 * _id as "group" together with its flag. onCreate picks the themed layout, runs the query and
 * binds a ReviewListAdapter; onResume runs the query again and swaps the new cursor in, so changes
 * made in the opened screen show when it returns. When that screen returns RESULT_OK for request
 * 100, this activity passes RESULT_OK up and finishes, and onDestroy closes the cursor it is
 * showing.
 */
package com.bratedex.app.en.grevocabulary.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bratedex.app.en.grevocabulary.R;

import app.vocabulary.list.ReviewListAdapter;

import app.vocab.AppUtils;
import app.vocab.LocaleHelper;
import app.vocab.VocabDatabase;

public class ReviewActivity extends Activity implements View.OnClickListener {

    ImageButton backButton, spareButton, homeButton;
    TextView titleView;
    SQLiteDatabase database = null;
    /**
     * Selects every Review row; the same text is run in onCreate and again on every onResume.
     */
    String query = "SELECT * FROM  Review ";
    Cursor cursor;
    ReviewListAdapter adapter;
    ListView listView;

    Context context;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applySavedLanguage(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the row screen started from the list; any other result, or a cancel,
        // leaves this list open.
        if(requestCode == 100 && resultCode == RESULT_OK){
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);

            ReviewActivity.this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageButtonBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String themePreference = sharedPreferences.getString("theme_preference_updated", "1");
        if (themePreference.equals("2")){
            setTheme(R.style.AppThemeAlternative);
            setContentView(R.layout.activity_review_alterntive);
        }
        else{
            setTheme(R.style.AppThemeDefault);
            setContentView(R.layout.activity_review);
        }

        context = this;

        // Only the home button is active; the back and left buttons are hidden.
        backButton = findViewById(R.id.back);
        spareButton = findViewById(R.id.left);
        homeButton = findViewById(R.id.imageButtonBack);
        titleView = findViewById(R.id.header_title);

        backButton.setVisibility(View.GONE);
        spareButton.setVisibility(View.GONE);
        homeButton.setOnClickListener(this);
        titleView.setText("Review");
        if (themePreference.equals("2"))
            titleView.setTextColor(getResources().getColor(R.color.black));
        else
            titleView.setTextColor(getResources().getColor(R.color.white));

        listView = this.findViewById(R.id.list);

        try {
            if (this.database == null) {
                this.database = VocabDatabase.getInstance().getDatabase(context);
            }

            this.cursor = this.database.rawQuery(this.query, null);

            if (this.cursor != null) {
                // The cursor is moved to its first row only when there is one, so an empty table
                // still binds an empty adapter.
                if (this.cursor.getCount() > 0) {
                    this.cursor.moveToFirst();
                }

                if (adapter == null) {
                    adapter = new ReviewListAdapter(this, this.cursor, 0);
                }

                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                        try {
                            // The row's _id and flag are read at position i and sent to the next
                            // screen.
                            cursor = (Cursor) adapterView.getItemAtPosition(i);

                            int id = cursor.getInt(cursor.getColumnIndex("_id"));
                            int flag = cursor.getInt(cursor.getColumnIndex("flag"));

                            Intent intent = new Intent(context, ReviewPhraseActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("group", id);
                            bundle.putInt("flag", flag);
                            intent.putExtras(bundle);

                            // Code 100 ties the reply to the check in onActivityResult.
                            startActivityForResult(intent,100);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }

            // A touch only hides the keyboard; returning false lets the list still scroll and take
            // clicks.
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AppUtils.hideKeyboard((Activity) context);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Cursor cursorOld;

        try {
            if (this.database == null) {
                this.database = VocabDatabase.getInstance().getDatabase(context);
            }
            // The old cursor is kept so it can be closed only after the adapter holds the new one,
            // and the adapter never shows a closed cursor.
            cursorOld = this.cursor;
            this.cursor = this.database.rawQuery(this.query, null);
            this.cursor.moveToFirst();

            if (adapter == null) {
                adapter = new ReviewListAdapter(context, this.cursor, 0);
            } else {
                adapter.swapCursor(this.cursor);
            }

            if (cursorOld != null && !cursorOld.isClosed()){
                cursorOld.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the cursor in the field is closed here; earlier ones were closed in onResume.
        if (cursor != null) {
            cursor.close();
        }
    }
}
