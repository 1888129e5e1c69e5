/*
 * Runs a spelling drill for vocabulary words. onCreate picks a query from the REQUEST_FROM extra,
 * opens a cursor over matching rows of the vocabulary table and moves it to the passed list
 * position. For the current row, loadCurrentWord fills the keyword, its letter list and the
 * decoded meaning. startRound then lays the shuffled letters out as a grid of tappable keys, and
 * refreshWordState syncs the navigation buttons and the bookmark and remember icons. Key taps
 * build the answer while answeredCount counts placed letters, and a full answer moves stage
 * through five rounds: three with hints, then two without, which are checked against the keyword.
 * Next and previous move the shared cursor and must reload the word before a new round starts.
 */
package com.bratedex.app.en.grevocabulary.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import base.BaseActivity;

import com.bratedex.app.en.grevocabulary.Application.TitanApplication;
import com.bratedex.app.en.grevocabulary.R;
import com.bratedex.app.en.grevocabulary.Utils.MyJNIService;

import app.vocab.AppPreferences;
import app.vocab.TextDecoder;
import app.vocab.VocabDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import model.Letter;
import model.LetterKey;

/**
 * Acts as the click listener for every button, icon and letter key, dispatching on view id in
 * onClick, and as the init listener for a text-to-speech engine it creates itself.
 */
public class ActivityRememberWord extends BaseActivity implements View.OnClickListener, TextToSpeech.OnInitListener {
    Context activity;
    /**
     * Letters of the current keyword; startRound shuffles the list order, which is the display
     * order, while each Letter's index keeps its place in the spelling.
     */
    ArrayList<Letter> words;
    ImageView closeIcon, restartIcon, hiddenIconOne, hiddenIconTwo, rememberIcon, bookmarkIcon;

    TextView answerText, meaningText;
    ImageView undoIcon, hintIcon;
    Button previousButton, nextButton;
    LinearLayout rowContainer;
    ArrayList<LinearLayout> rowViews = new ArrayList<>();

    ImageView speakerIcon;
    /**
     * _id of the row under the cursor, set in refreshWordState and used by both toggles, so it is
     * only current after refreshWordState has run for the row.
     */
    int wordId;
    String keyword = "Hello";
    String meaning="";
    /**
     * One entry per key in the order of words; the available flag marks keys not yet used in the
     * current answer.
     */
    List<LetterKey> lettersViews = new ArrayList<>();
    /**
     * Keys in the order they were tapped; their texts joined give the typed answer, and undo pops
     * the last one.
     */
    List<View> selectedViews = new ArrayList<>();
    int verbId;

    TextToSpeech tts;
    /**
     * Number of letters placed so far, which is also the spelling index of the letter
     * highlightMatches expects next.
     */
    int answeredCount=0;
    /**
     * Five rounds per word; a word is only shown as mastered after a correct answer in FIFTH_TIME.
     */
    enum RememberStage {
        FIRST_TIME,
        SECOND_TIME,
        THIRD_TIME,
        FOUR_TIME,
        FIFTH_TIME
    }

    RememberStage stage = RememberStage.FIRST_TIME;
    /**
     * Controls hints: highlightMatches returns at once while this is false, which the stage switch
     * arranges for the fourth and fifth rounds.
     */
    boolean canAnswer=true;
    /**
     * The word list for this screen, opened in onCreate, moved by next and previous, and closed in
     * onDestroy.
     */
    Cursor cursor = null;
    int listPosition =0;
    String groupLetter="";
    /**
     * Chooses the query in onCreate; going by the titles set there, 1 is bookmarks, 2 a search
     * result, 3 a letter group, 4 a block of ten ids, 5 the word of the day and 6 a single study
     * word.
     */
    int requestFrom = 0;
    int groupId =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Theme "2" selects the dark style and layout, any other value the light ones; setTheme
        // has to come before setContentView so the layout inflates with that theme.
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("theme_preference_updated", "1");
        if (theme.equals("2"))
        {
            this.setTheme(R.style.AppTheme_Dark);
            setContentView(R.layout.activity_remember_word_dark);
        }
        else
        {
            this.setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_remember_word);
        }

        activity = this;

        setUpScreen();

        initActivity(this);

        // Which extras are read depends on REQUEST_FROM; codes 2, 5 and 6 use only VERB_ID, since
        // they load a single row.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null)
        {
            verbId = extras.getInt("VERB_ID");
            requestFrom = extras.getInt("REQUEST_FROM");
            if (requestFrom == 3)
            {
                groupId = extras.getInt("GROUP_ID");
                listPosition = extras.getInt("LISTPOSITION");
                groupLetter = extras.getString("GROUP_LETTER");
            }

            if (requestFrom == 1)
                listPosition = extras.getInt("LISTPOSITION");

            if (requestFrom == 4)
            {
                listPosition = extras.getInt("LISTPOSITION");
                groupId = extras.getInt("GROUP_ID");
            }
        }

        // Filters rows by remembered state: 0 keeps only remembered words, 1 only words not yet
        // remembered, and 2, the default, keeps all.
        int displayType = AppPreferences.getInt(this.activity, "pref_display_type_deverb", 2);

        TextView titleGroup = findViewById(R.id.headingGrp);


        String sql = "";
        // Stays null except for the letter-group queries, which bind their LIKE pattern here.
        String[] sqlArgs = null;
        switch (requestFrom)
        {
            case 1:
            {
                sql = "SELECT * FROM vocabulary where flag = 1 ORDER BY keyword COLLATE NOCASE";
                titleGroup.setText("Your Bookmark");
            }
            break;
            case 2:
            {
                sql = "SELECT * FROM vocabulary where _id = " + verbId;
                titleGroup.setText("Search result");

            }
            break;
            case 3:
            {
                if (groupLetter.equals("*"))
                {
                    titleGroup.setText("All " );

                    if (displayType == 0)
                    {
                        sql = "SELECT * FROM vocabulary WHERE (isremember = 1) ORDER BY keyword  COLLATE NOCASE";
                    }
                    else if (displayType == 2)
                    {
                        sql = "SELECT * FROM vocabulary ORDER BY keyword COLLATE NOCASE";
                    }
                    else if (displayType == 1)
                    {
                        sql = "SELECT * FROM vocabulary WHERE (isremember = 0) ORDER BY keyword  COLLATE NOCASE";
                    }
                }
                else
                {

                    // A group letter "b" becomes the pattern "b%", which matches every keyword
                    // starting with b; SQLite LIKE ignores ASCII case by default.
                    String letter = groupLetter+"%";

                    if (displayType == 0)
                    {
                        sql = "SELECT * FROM vocabulary where (keyword like ?) AND (isremember = 1)  ORDER BY keyword COLLATE NOCASE ";
                        sqlArgs = new String[]{letter};
                    }
                    else if (displayType == 2)
                    {
                        sql = "SELECT * FROM vocabulary where keyword like ? ORDER BY keyword COLLATE NOCASE ";
                        sqlArgs = new String[]{letter};
                    }
                    else if (displayType == 1)
                    {
                        sql = "SELECT * FROM vocabulary where (keyword like ?) AND (isremember = 0)  ORDER BY keyword COLLATE NOCASE ";
                        sqlArgs = new String[]{letter};
                    }

                    titleGroup.setText("Group letter " + groupLetter);
                }
            }
            break;
            case 4:
            {
                // A group id below 1 falls back to the bookmark list ordered by _id, and the break
                // leaves the switch before the range query is built.
                if (groupId < 1)
                {
                    sql = "SELECT * FROM vocabulary where flag = 1 ORDER BY _id ASC";
                    titleGroup.setText("Your Bookmark");
                    break;
                }

                // Each group covers ten consecutive ids: groupId 3 gives startI 20, so the range
                // runs from 21 to 30 inclusive.
                int startI =  ((10 * (groupId - 1 )));

                int fromIndex = startI + 1;
                int endIndex = fromIndex + 9;


                if (displayType == 0)
                {
                    sql = "SELECT * FROM vocabulary where (_id >= "+fromIndex+") AND (_id <= "+ endIndex +")  AND (isremember = 1) ORDER BY _id ASC";
                }
                else if (displayType == 2)
                {
                    sql = "SELECT * FROM vocabulary where (_id >= "+fromIndex+") AND (_id <= "+ endIndex +")  ORDER BY _id ASC";
                }
                else if (displayType == 1)
                {
                    sql = "SELECT * FROM vocabulary where (_id >= "+fromIndex+") AND (_id <= "+ endIndex +")  AND (isremember = 0) ORDER BY _id ASC";
                }

                titleGroup.setText("Review Word from "+fromIndex+" to " + endIndex);
            }
            break;
            case 6:
                {
                    titleGroup.setText("Study word");
                    sql = "SELECT * FROM vocabulary where _id = " + verbId;
                }
                break;
            case 5:
            {
                sql = "SELECT * FROM vocabulary where _id = " + verbId;
                titleGroup.setText("Word of the Day");
            }
            break;
        }

        // get reference to database
        VocabDatabase mVocabDatabase = VocabDatabase.getInstance();
        SQLiteDatabase db = mVocabDatabase.getDatabase(activity);

        // execute statement and get result set
        cursor = db.rawQuery(sql, sqlArgs);
        // The cursor starts on the first row; for list sources it is then stepped listPosition
        // times so the tapped item shows first while next and previous still reach the rest.
        cursor.moveToFirst();

        //Move cursor to the list position
        if (requestFrom == 1 || requestFrom == 3 || requestFrom == 4)
        {
            for (int i=0; i< listPosition; i++)
            {
                cursor.moveToNext();
            }
        }

        // onClick gives these ids their roles: imgFlag closes the screen and imgSpeak restarts the
        // round.
        closeIcon = findViewById(R.id.imgFlag);
        restartIcon = findViewById(R.id.imgSpeak);
        hiddenIconOne = findViewById(R.id.imgTVNext);
        hiddenIconTwo = findViewById(R.id.imgTVPrevious);
        rememberIcon = findViewById(R.id.imgRemember);
        bookmarkIcon = findViewById(R.id.imgBookmark);


        //Event Listener
        closeIcon.setOnClickListener(this);
        restartIcon.setOnClickListener(this);
        rememberIcon.setOnClickListener(this);
        bookmarkIcon.setOnClickListener(this);

        // These two icons are hidden and get no click listener.
        hiddenIconOne.setVisibility(View.GONE);
        hiddenIconTwo.setVisibility(View.GONE);

        undoIcon = findViewById(R.id.imgUndo);
        undoIcon.setOnClickListener(this);

        hintIcon = findViewById(R.id.imgHint);
        hintIcon.setOnClickListener(this);

        answerText = findViewById(R.id.txtYourAnswer);
        meaningText = findViewById(R.id.txtMeaning);

        speakerIcon = findViewById(R.id.imgSpeaker);
        speakerIcon.setOnClickListener(this);

        previousButton = findViewById(R.id.btnPrevious);
        previousButton.setOnClickListener(this);

        nextButton = findViewById(R.id.btNext);
        nextButton.setOnClickListener(this);


        rowContainer = findViewById(R.id.rowContainer);
        canAnswer= true;
        // loadCurrentWord must run before startRound, which reads words and meaning. An empty
        // result instead shows a non-cancelable dialog whose only button finishes the activity, so
        // no round starts without a word.
        if(cursor.getCount() > 0)
        {
            loadCurrentWord();
            startRound();

            refreshWordState();

        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setMessage("No word in list, please add more!!!")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();


        }
    }

    /**
     * Copies the cursor's current row into keyword, words and meaning. The meaning blob goes
     * through the native MyJNIService.run, a byte mask and TextDecoder. An exception outside the
     * inner block is only printed, so any field not yet assigned keeps the previous word's value.
     */
    void loadCurrentWord()
    {
        try {

            String f = cursor.getString(cursor.getColumnIndex("keyword"));
            keyword = f;
            words = splitKeyword(keyword);

            // Reset so that a null blob or a failed decode leaves meaning empty rather than
            // holding the keyword.
            f = "";
            if (cursor.getBlob(cursor.getColumnIndex("meaning")) != null)
            {
                try {
                    byte[] result = MyJNIService.run(cursor.getBlob(cursor.getColumnIndex("meaning")));

                    // stored meaning is additionally XOR-masked
                    for(int i=0; i< result.length; i++)
                    {
                        int t = result[i];
                        result[i] = (byte)(0x55 ^ t);
                    }

                    f = TextDecoder.getInstance().decode(result);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            meaning = f;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Hides previous on the first row, next on the last, and both when the list has one row; with
     * three rows at position 2 only previous shows. It then re-reads flag and isremember for the
     * row to set the icons.
     */
    void refreshWordState()
    {
        if (cursor != null) {
            if (cursor.getCount() == 1) {
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            }
            else {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);

                if (cursor.getPosition() == cursor.getCount() - 1)
                    nextButton.setVisibility(View.GONE);

                if (cursor.getPosition() == 0)
                    previousButton.setVisibility(View.GONE);
            }

            wordId = cursor.getInt(cursor.getColumnIndex("_id"));
            // The toggles write to the database, not to the list cursor, so the state is read there.
            Cursor row = VocabDatabase.getInstance().getDatabase(activity).rawQuery(
                    "SELECT flag, isremember FROM vocabulary where _id = ?", new String[]{String.valueOf(wordId)});
            row.moveToFirst();
            int flag = row.getInt(row.getColumnIndex("flag"));
            int remember = row.getInt(row.getColumnIndex("isremember"));
            row.close();

            if (flag == 1)
                bookmarkIcon.setImageResource(R.drawable.ic_stars_selected_light_24dp);
            else
                bookmarkIcon.setImageResource(R.drawable.ic_stars_black_24dp);

            if (remember == 1)
                rememberIcon.setImageResource(R.drawable.ic_remember_light_24dp);
            else
                rememberIcon.setImageResource(R.drawable.ic_remember_black_24dp);
        }
    }

    /**
     * Called from the imgSpeak icon; startRound also puts stage back to FIRST_TIME, so restarting
     * drops any round progress.
     */
    void restartRound()
    {
        // As with next and previous, the first stage hints again and the answer colour resets.
        canAnswer= true;
        answerText.setTextColor(Color.BLACK);
        startRound();
    }

    /**
     * Reads the stored flag instead of trusting the icon, then sets the icon and writes the
     * opposite value with setFlag, so icon and database end up agreeing.
     */
    void toggleBookmark() {
        SQLiteDatabase db = VocabDatabase.getInstance().getDatabase(activity);
        String sql = "SELECT flag FROM vocabulary where _id = " + wordId;
        Cursor cursor = db.rawQuery(sql, null);

        int flag = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            flag = cursor.getInt(cursor.getColumnIndex("flag"));
        }
        cursor.close();

        if (flag == 1)
        {
            bookmarkIcon.setImageResource(R.drawable.ic_stars_black_24dp);
            VocabDatabase.getInstance().setFlag(wordId, false);
        }
        else
        {
            bookmarkIcon.setImageResource(R.drawable.ic_stars_selected_light_24dp);
            VocabDatabase.getInstance().setFlag(wordId, true);
        }
    }

    /**
     * Same read-then-flip as toggleBookmark, on isremember through setRemember. The open list
     * cursor is not rerun, so a word whose state no longer fits the display filter stays in the
     * list until the screen is opened again.
     */
    void toggleRemember()
    {
        SQLiteDatabase db = VocabDatabase.getInstance().getDatabase(activity);
        String sql = "SELECT isremember FROM vocabulary where _id = " + wordId;
        Cursor cursor = db.rawQuery(sql, null);

        int remember = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            remember = cursor.getInt(cursor.getColumnIndex("isremember"));
        }
        cursor.close();

        if (remember == 1)
        {
            rememberIcon.setImageResource(R.drawable.ic_remember_black_24dp);
            VocabDatabase.getInstance().setRemember(wordId, false);
        }
        else
        {
            rememberIcon.setImageResource(R.drawable.ic_remember_light_24dp);
            VocabDatabase.getInstance().setRemember(wordId, true);
        }
    }

    /**
     * Resets all per-round state and rebuilds the keys. Because stage returns to FIRST_TIME here,
     * a caller that advances the stage must assign it after this call.
     */
    void startRound()
    {
        meaningText.setText(meaning);
        stage = RememberStage.FIRST_TIME;
        selectedViews.clear();
        answerText.setText("");
        answeredCount=0;
        rowContainer.removeAllViews();
        // Words of one or two letters keep their spelling order; since buildWordViews adds each
        // key at the front of its row, "at" shows as "t a".
        if(words.size() > 2)
            Collections.shuffle(words);
        buildWordViews(words);

        for(LetterKey le : lettersViews)
        {
            le.setAvailable(true);
        }

        // Hints the first letter; with canAnswer false this does nothing.
        highlightMatches();
    }

    // Enables only the first unused key that matches the next expected letter
    void highlightMatches() {

        // With hints off, keys keep the grey style from buildWordViews and stay clickable, because
        // setOnClickListener there makes each view clickable.
        if (!canAnswer)
            return;

        // The expected letter is the Letter whose index equals answeredCount, found whatever the
        // shuffled order: for "tree" after "t", answeredCount is 1 and c becomes "r".
        String c = "";
        for (int i = 0; i < words.size(); i++)
        {
            if (words.get(i).getIndex() == answeredCount)
            {
                c = words.get(i).getValue();
                break;
            }
        }


        boolean found = false;
        // Used keys are skipped and keep their selected style; available keys not matching c are
        // greyed and made unclickable. Comparison ignores case.
        for (LetterKey le : lettersViews) {
            if (le.isAvailable()) {
                if (((TextView) le.getView()).getText().toString().toLowerCase().equals(c.toLowerCase())) {
                    if (!found) {

                        le.getView().setBackgroundResource(R.drawable.keyboard_button);
                        le.getView().setClickable(true);
                        found = true;
                    }
                } else {
                    le.getView().setBackgroundResource(R.drawable.keyboard_button_pressed);
                    le.getView().setClickable(false);
                }
            }
        }

    }

    /**
     * Fits 60 dp per key across the screen minus 20 dp: 1080 px at density 3 gives 360 dp, less 20
     * is 340, and 340 / 60 = 5.67 is cut to 5 columns.
     */
    int getColumnCount()
    {
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        final float scale = getResources().getDisplayMetrics().density;
        int width = dm.widthPixels;
        float dpWidth  = width / scale - 20;
        int col = (int)(Math.floor(dpWidth) / 60);

        return col;
    }

    /**
     * Rounds to the nearest pixel: 40 dp at density 2.625 is 105.0, plus 0.5 gives 105.5, cast to
     * 105.
     */
    int dpToPx(int dp) {
        float density = this.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    /**
     * Needs ceil(total / col) rows: 12 letters at 5 columns give 3 rows of 5, 5 and 2, as the
     * inner loop stops once wordIndex reaches the letter count. lettersViews keeps the order of
     * words, while each row displays its letters right to left.
     */
    void buildWordViews(ArrayList<Letter> words)
    {
        lettersViews.clear();
        int total = words.size();
        int col = getColumnCount();

        double row = Math.ceil(total / (col * 1.0));

        int wordIndex=0;

        for(int i=0; i < row; i++)
        {
            LinearLayout rowLayout = new LinearLayout(this);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            rowParams.gravity = Gravity.CENTER;
            rowContainer.addView(rowLayout, rowParams);
            rowViews.add(rowLayout);

            for(int c=0; c< col; c++)
            {

                TextView text = new TextView(this);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(this.dpToPx(40), this.dpToPx(40));
                // These margins are raw pixels, unlike the 40 dp key size.
                params.setMargins(10, 10, 10, 10);

                text.setLayoutParams(params);
                text.setText(words.get(wordIndex).getValue());
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.WHITE);
                // setAllCaps only changes how the text is drawn; getText still returns the
                // keyword's own letter, so typed answers keep the original case.
                text.setAllCaps(true);
                text.setTextSize(20);
                text.setClickable(false);
                text.setBackgroundResource(R.drawable.keyboard_button_pressed);
                rowLayout.addView(text, 0);
                text.setOnClickListener(this);

                lettersViews.add(new LetterKey(text, true));
                wordIndex++;

                if (wordIndex == words.size())
                    break;
            }
        }
    }

    /**
     * One Letter per character, with its position as index: "tree" gives t0, r1, e2, e3, so
     * repeated letters stay distinct by index. A space in the keyword also becomes a key.
     */
    ArrayList<Letter> splitKeyword(String key)
    {
        ArrayList<Letter> list = new ArrayList<>();
        for (int i=0; i<key.length(); i++)
        {
            char t = key.charAt(i);
            list.add(new Letter("" + t, i));
        }

        return list;
    }

    /**
     * Joins the texts of the tapped keys in tap order, so the answer follows selection order, not
     * grid order.
     */
    String getTypedAnswer()
    {
        String rt ="";
        for(View v : selectedViews)
        {
            rt += ((TextView) v).getText().toString();
        }

        return rt;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.imgSpeaker:
            {
                try
                {
                    HashMap<String,String> params = new HashMap<>();
                    // The keyword doubles as the utterance id, and QUEUE_FLUSH cuts off any word
                    // still being spoken.
                    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, this.keyword);
                    TitanApplication titanApplication = (TitanApplication) activity.getApplicationContext();
                    if (titanApplication != null && titanApplication.getTextToSpeech() != null)
                    {
                        titanApplication.getTextToSpeech().setOnUtteranceProgressListener(this.speechListener);
                    }

                    if (titanApplication.getTextToSpeech() != null)
                    {
                        titanApplication.getTextToSpeech().speak(this.keyword, TextToSpeech.QUEUE_FLUSH,  params);
                    }
                    else {
                        // With no engine on the application object, the check-data activity is
                        // launched; its result comes back to onActivityResult under DATA_REQUEST,
                        // which creates the engine for later taps.
                        try
                        {
                            Intent intent = new Intent();
                            intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                            this.startActivityForResult(intent, DATA_REQUEST);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();

                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.imgUndo:
            {
                // Gives the last tapped key its grey style back and makes it clickable again. The
                // count drops so the undone letter is the one expected next, and a red wrong
                // answer turns black.
                if ( selectedViews.size() > 0)
                {
                    answerText.setTextColor(Color.BLACK);
                    selectedViews.get(selectedViews.size()-1).setBackgroundResource(R.drawable.keyboard_button_pressed);
                    selectedViews.get(selectedViews.size()-1).setClickable(true);
                    View undone = selectedViews.remove(selectedViews.size()-1);
                    // The undone key can be picked again, so highlightMatches may hint it.
                    for (LetterKey le : lettersViews)
                        if (le.getView() == undone)
                            le.setAvailable(true);
                    answerText.setText(getTypedAnswer());
                    answeredCount--;
                    highlightMatches();

                }
            }
            break;
            case R.id.btNext:
            {
                // Only moves while a later row exists. The new word is loaded before startRound,
                // and refreshWordState runs last to update the buttons, wordId and icons.
                if (cursor != null) {
                    if (cursor.getPosition() < cursor.getCount() - 1)
                    {
                        cursor.moveToNext();
                        loadCurrentWord();
                        canAnswer= true;
                        answerText.setTextColor(Color.BLACK);
                        startRound();
                        refreshWordState();
                    }
                }
            }
            break;
            case R.id.btnPrevious:
            {
                // Mirror of next: only moves while an earlier row exists, with the same reload,
                // round reset and refresh.
                if (cursor != null) {
                    if (cursor.getPosition() > 0)
                    {
                        cursor.moveToPrevious();
                        canAnswer= true;
                        answerText.setTextColor(Color.BLACK);
                        loadCurrentWord();
                        startRound();
                        refreshWordState();
                    }
                }
            }
            break;
            case R.id.imgBookmark:
            {
                toggleBookmark();
            }
            break;
            case R.id.imgRemember:
            {
                toggleRemember();
            }
            break;
            case R.id.imgHint:
            {
                // The hint shows the whole keyword, not just the next letter.
                Toast toast = Toast.makeText(activity, keyword, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            break;

            case R.id.imgFlag:
            {
                this.finish();
            }
            break;

            case R.id.imgSpeak:
            {
                restartRound();
            }
            break;


            default:
            {
                // A letter key was tapped: it takes the selected style for the theme in use,
                // becomes unclickable and unavailable, and its letter is appended to the answer
                // before the next hint is computed.
                for(LetterKey le:lettersViews)
                {
                    if (v.equals(le.getView()))
                    {
                        String theme = PreferenceManager.getDefaultSharedPreferences(activity).getString("theme_preference_updated", "1");
                        if (theme.equals("1"))
                        {
                            le.getView().setBackgroundResource(R.drawable.border_for_selected_keyword);
                            ((TextView)le.getView()).setTextColor(getResources().getColor(R.color.color_orange));
                        }
                        else
                        {
                            le.getView().setBackgroundResource(R.drawable.border_for_selected_keyword_dark);
                            ((TextView)le.getView()).setTextColor(getResources().getColor(R.color.color_white_value));

                        }


                        le.getView().setClickable(false);
                        le.setAvailable(false);

                        selectedViews.add(le.getView());
                        answerText.setText(getTypedAnswer());
                        answeredCount++;
                        highlightMatches();
                        break;
                    }
                }

                // A round ends once as many keys are used as the keyword has letters. In each
                // advancing case, canAnswer is set before startRound so the new round's hints
                // follow it, and stage is assigned after startRound, which would otherwise reset
                // it to FIRST_TIME.
                if (answeredCount == words.size())
                {
                    switch (stage)
                    {
                        // The first three rounds advance on count alone; with hints on, only the
                        // expected letter's key is clickable, so the answer follows the spelling.
                        case FIRST_TIME:
                        {
                            canAnswer= true;
                            Toast toast = Toast.makeText(activity, "Excellent! try one more time (2/5)!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            startRound();
                            stage = RememberStage.SECOND_TIME;
                        }
                        break;
                        case SECOND_TIME:
                        {
                            canAnswer= true;
                            Toast toast = Toast.makeText(activity, "Great! You are goting to remember the word, try one more time (3/5)!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            startRound();
                            stage = RememberStage.THIRD_TIME;
                        }
                        break;
                        case THIRD_TIME:
                        {
                            // From here hints are off: the new round's highlightMatches returns
                            // early, and every key stays clickable in grey.
                            canAnswer= false;
                            Toast toast = Toast.makeText(activity, "Great! try without hint (4/5)!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            startRound();
                            stage = RememberStage.FOUR_TIME;
                        }
                        break;
                        case FOUR_TIME:
                        {
                            // Compares trimmed and case-insensitive. On a wrong answer every key
                            // stays used and the answer turns red, so the user has to undo letters
                            // to try again.
                            if (getTypedAnswer().toLowerCase().trim().equals(keyword.toLowerCase().trim()))
                            {
                                canAnswer= false;
                                Toast toast = Toast.makeText(activity, "Great! try without hint, last one (5/5)!", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                startRound();
                                stage = RememberStage.FIFTH_TIME;
                            }
                            else
                            {
                                Toast toast = Toast.makeText(activity, "Sorry! You are wrong something, please try again!", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                answerText.setTextColor(Color.RED);
                            }
                        }
                        break;
                        case FIFTH_TIME:
                        {
                            // A correct fifth answer turns the answer green and starts no new
                            // round; stage stays FIFTH_TIME until restart or navigation starts
                            // over.
                            if (getTypedAnswer().toLowerCase().trim().equals(keyword.toLowerCase().trim()))
                            {
                                canAnswer= false;
                                Toast toast = Toast.makeText(activity, "Congratulation! You're mastered this word (5/5)!", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                answerText.setTextColor(Color.GREEN);
                                stage = RememberStage.FIFTH_TIME;
                            }
                            else
                            {
                                Toast toast = Toast.makeText(activity, "Sorry! Something wrong, please try again!", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                answerText.setTextColor(Color.RED);
                            }
                        }
                        break;
                    }

                }
            }
            break;

        }
    }

    /**
     * Request code that matches the check-data activity started from the speaker tap to its result
     * here.
     */
    static final int DATA_REQUEST =0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the list cursor opened in onCreate; the per-row cursors of the toggles and
        // refreshWordState are closed where they are opened.
        if (cursor != null) {
            cursor.close();
        }
        releaseSpeechListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == DATA_REQUEST)
        {
            // On success, a new engine is built with the application context and this activity as
            // init listener, and stored on the application so later speaker taps can speak; onInit
            // then sets the language.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
            {
                tts = new TextToSpeech(TitanApplication.getAppContext(), this);
                ((TitanApplication)this.getApplicationContext()).setTextToSpeech(tts);
            }
            else
            {
                Toast toast = Toast.makeText(getApplicationContext(), "Your device has not install text2speed yet", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                System.out.println("Request Install Text to speed");
            }
        }

    }

    /**
     * Utterance callbacks may arrive off the main thread, so each icon change is posted with
     * runOnUiThread. onStart shows the speaking icon and onDone restores the speaker icon; onError
     * leaves the icon as it is.
     */
    UtteranceProgressListener speechListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            ((Activity)activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    speakerIcon.setImageResource(R.drawable.ic_volume_light__speak_24dp);
                }
            });

        }

        @Override
        public void onDone(String utteranceId) {

            ((Activity)activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakerIcon.setImageResource(R.drawable.ic_volume_up_light__speaker_24dp);
                }
            });

        }

        @Override
        public void onError(String utteranceId) {

        }
    };

    @Override
    public void onInit(int status) {
        // Stays empty on success, so nothing is logged then.
        String errMsg = "";
        // Only on success is the US locale requested, and a missing or unsupported language is
        // only logged.
        if(status == TextToSpeech.SUCCESS){
            int stat = tts.setLanguage(Locale.US);
            if((stat == TextToSpeech.LANG_MISSING_DATA) || (stat == TextToSpeech.LANG_NOT_SUPPORTED)){
                errMsg = "This Language is not supported";
            }
        }else{
            errMsg = "Initilization Failed!";
        }

        if(errMsg.length() > 0)
            Log.e("error",errMsg);
    }
}
