/*
 * Runs a multiple-choice vocabulary quiz over ten rows of a numbered group, or over every flagged
 * row when the group is zero or below. onCreate reads the theme, audio and mode preferences, wires
 * the buttons, reads the "group" and "flag" extras, creates the question list and calls
 * loadQuestions. loadQuestions queries the database, decodes each meaning and builds one Question
 * per row with the correct answer and three answers borrowed from other rows, then shows the first
 * question. showQuestion rebuilds the radio buttons for the shared index field and may speak the
 * word; checking a button colours it green or red, and onClick moves the index, toggles flag,
 * audio and mode, or reloads.
 */
package com.bratedex.app.en.grevocabulary.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.bratedex.app.en.grevocabulary.Application.TitanApplication;
import com.bratedex.app.en.grevocabulary.R;
import com.bratedex.app.en.grevocabulary.Utils.MyJNIService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import base.BaseActivity;

import model.Question;

import app.vocab.AppPreferences;
import app.vocab.AppUtils;
import app.vocab.TextDecoder;
import app.vocab.VocabDatabase;

public class PracticeWithReview extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TextToSpeech.OnInitListener {

    /**
     * Set to this in onCreate and used as the context for dialogs, toasts, preference writes and
     * the speech engine lookup.
     */
    Activity activity;

    TextView titleLabel;
    ImageButton backButton, refreshButton, flagButton, audioButton;
    Button resetButton, nextButton, prevButton, checkButton, submitButton, homeButton, navBackButton;
    TextView questionCounter;

    LinearLayout firstLayout, middleLayout, lastLayout;
    TextView modeLabel, questionText;
    RadioGroup answerGroup;
    /**
     * Stays null until onCreate creates the list just before the first loadQuestions, which clears
     * and refills this same list on every reload.
     */
    ArrayList<Question> questions = null;
    /**
     * Position of the current question; showQuestion and onClick both read it, and loadQuestions
     * resets it to 0.
     */
    int index = 0;
    /**
     * Read from the "group" extra; above zero it selects the ten ids (group-1)*10+1 to group*10,
     * otherwise the flagged rows are loaded, and it is also passed to updateFlag.
     */
    int group;
    /**
     * Starts from the "flag" extra and is flipped by the flag button, which also swaps its icon
     * and writes the new value.
     */
    boolean flagged = false;
    TextToSpeech tts;
    String emptyText = "";
    boolean audioEnabled;
    /**
     * Both the unchecked and the checked state map to green, so the tint stays green even if the
     * button is later unchecked.
     */
    ColorStateList correctTint = new ColorStateList(
            new int[][]{

                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}  // checked

            },
            new int[]{

                    Color.GREEN,
                    Color.GREEN

            }
    );

    /**
     * Red for both states, applied to a chosen option that does not match the answer.
     */
    ColorStateList wrongTint = new ColorStateList(
            new int[][]{

                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}  // checked

            },
            new int[]{

                    Color.RED,
                    Color.RED


            }
    );

    /**
     * Used in place of correctTint when the theme preference is "2"; it holds the same colours.
     */
    ColorStateList correctTintAlt = new ColorStateList(
            new int[][]{

                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}  // checked

            },
            new int[]{

                    Color.GREEN,
                    Color.GREEN

            }
    );

    /**
     * Used in place of wrongTint when the theme preference is "2"; it holds the same colours.
     */
    ColorStateList wrongTintAlt = new ColorStateList(
            new int[][]{

                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}  // checked

            },
            new int[]{

                    Color.RED,
                    Color.RED


            }
    );

    // Picks four distinct indices in [m, n], none equal to i.
    public static int[] randomIndices(int i, int n, int m) {
        int[] numbers = new int[4];
        ArrayList<Integer> exclude = new ArrayList<>();
        exclude.add(i);
        Random rand = new Random();
        int randomNumber = 0;
        // Each pick is redrawn until it is not in exclude, which holds i and every earlier pick,
        // so the four results differ from i and from each other. The range must hold at least four
        // values besides i, or the while loop never ends. For example, with m = 0, n = 4 and i =
        // 2, the only allowed values are 0, 1, 3 and 4, so all four come back in some order.
        for (int j = 0; j < 4; j++) {
            // m + nextInt(n - m + 1) yields m to n. loadQuestions passes m = 0 and n = size - 1,
            // so with 10 questions every pick is a valid index from 0 to 9.
            randomNumber = m + rand.nextInt(n - m + 1);
            while (exclude.contains(randomNumber)) {
                randomNumber = m + rand.nextInt(n - m + 1);
            }
            numbers[j] = randomNumber;
            exclude.add(randomNumber);
        }
        return numbers;
    }

    /**
     * Rebuilds the quiz from the database and returns to the first question. It is called from
     * onCreate, from the reset and refresh buttons, and after the mode button flips the prompt
     * preference.
     */
    void loadQuestions() {
        try {
            if (questions != null) {
                questions.clear();
            }
            index = 0;
            firstLayout.setVisibility(View.GONE);
            middleLayout.setVisibility(View.GONE);
            lastLayout.setVisibility(View.GONE);
            questionCounter.setText("");
            // The listener stays detached until showQuestion re-attaches it, so when fewer than
            // five rows load no answer listener is left on the empty group.
            answerGroup.removeAllViews();
            answerGroup.setOnCheckedChangeListener(null);
            questionText.setText("");

            SQLiteDatabase db = VocabDatabase.getInstance().getDatabase(activity);
            // For group 3 this gives startindex 21 and lastindex 30, so the title reads "Word 21
            // to 30".
            int startindex = ((group - 1) * 10) + 1;
            int lastindex = startindex + 10 - 1;
            if (group > 0)
                titleLabel.setText("Word " + startindex + " to " + lastindex);
            else
                titleLabel.setText("Bookmark");

            // True, the default, makes the keyword the prompt and the decoded meaning the answer;
            // false swaps the two, so the options become keywords.
            boolean enReview = AppPreferences.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);

            if (!enReview) {
                modeLabel.setText("Meaning");
            } else
                modeLabel.setText("Vocal");

            String sql = "";

            if (group > 0) {
                // Only the two computed integers are joined into the SQL, and rows come back in
                // ascending _id order.
                sql = "SELECT *  FROM vocabulary where  " +
                        "(_id >= " + startindex + ") AND  " +
                        "(_id <= " + lastindex + ")" +
                        " ORDER by _id ASC";
            } else {
                // The flag button is hidden in bookmark mode because a flag update needs a
                // positive group number.
                flagButton.setVisibility(View.GONE);
                sql = "SELECT * FROM vocabulary where flag = 1 ORDER by _id ASC ";
            }

            Cursor cursor = db.rawQuery(sql, null);

            if (cursor != null) {
                // The loop runs getCount times and moves one row forward each pass, so each row
                // yields exactly one Question.
                cursor.moveToFirst();

                for (int i = 0; i < cursor.getCount(); i++) {
                    Question q = new Question();
                    // Stays empty when the meaning blob is null or decoding throws, and the
                    // Question is still added with that empty meaning.
                    String meaning = "";

                    byte[] blob = null;

                    if (cursor.getBlob(cursor.getColumnIndex("meaning")) != null) {

                        try {
                            // meaning is decrypted natively, then unmasked with a fixed XOR byte
                            blob = MyJNIService.run(cursor.getBlob(cursor.getColumnIndex("meaning")));

                            // Each byte is XORed in place before TextDecoder turns the array into
                            // text.
                            for (int j = 0; j < blob.length; j++) {
                                blob[j] = (byte) (0x55 ^ blob[j]);
                            }
                            meaning = TextDecoder.getInstance().decode(blob);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // The options list starts with only the correct answer; the three wrong
                    // options are added after all rows are read.
                    if (enReview) {
                        q.setPrompt(cursor.getString(cursor.getColumnIndex("keyword")));
                        q.setAnswer(meaning);
                        q.getOptions().add(q.getAnswer());
                    } else {
                        q.setPrompt(meaning);
                        q.setAnswer(cursor.getString(cursor.getColumnIndex("keyword")));
                        q.getOptions().add(q.getAnswer());
                    }
                    questions.add(q);
                    cursor.moveToNext();
                }
            }
            cursor.close();

            int n = questions.size();

            // Five rows is the least that lets randomIndices find four indices besides i in 0 to
            // n-1. With fewer, the dialog below is shown and its OK button finishes the activity.
            if (n >= 5) {
                for (int i = 0; i < questions.size(); i++) {
                    // Only the first three of the four indices are used, so each question gets
                    // four options, and the wrong ones are other questions' answers.
                    int idx[] = randomIndices(i, n - 1, 0);
                    questions.get(i).getOptions().add(questions.get(idx[0]).getAnswer());
                    questions.get(i).getOptions().add(questions.get(idx[1]).getAnswer());
                    questions.get(i).getOptions().add(questions.get(idx[2]).getAnswer());

                    // Shuffling moves the correct answer to a random position; showQuestion later
                    // gives each button an id equal to its position in this order.
                    Collections.shuffle(questions.get(i).getOptions());
                }

                index = 0;
                showQuestion(questions.get(index), index);
            } else {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setMessage("We need 7 phraseverbs in bookmark (minimum), please add more!!!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                PracticeWithReview.this.finish();
                            }
                        });
                androidx.appcompat.app.AlertDialog alert = builder.create();
                alert.show();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns without showing anything when the activity is null or already finishing. The dialog
     * cannot be cancelled and its one OK button only dismisses it.
     */
    public void showAlert(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(activity).setCancelable(false).
                setMessage(message).setTitle("Attention!").
                setPositiveButton("OK",
                        onClickListener).create();
        alertDialog.show();
    }

    /**
     * Compares the checked option's text with the current question's answer and colours that
     * option green or red, with a toast. showQuestion sets each button's id to its position, so
     * getChildAt(choiceId) returns the checked button itself: the option at position 2 has id 2.
     */
    void onAnswerChecked(RadioGroup radioGroup, int id) {

        String answer = questions.get(index).getAnswer();
        int choiceId = answerGroup.getCheckedRadioButtonId();
        RadioButton choiceBtn = findViewById(choiceId);
        String choiceString = choiceBtn.getText().toString();

        // An exact string match works because the options hold the very answer strings that were
        // copied into them.
        if (!answer.equals(choiceString)) {
            RadioButton choice2 = (RadioButton) radioGroup.getChildAt(choiceId);
            choice2.setTextColor(Color.RED);
            // Theme "2" gets the alternative tint lists; the text colour is the same red in both
            // themes.
            if (themePreference.equals("2"))
                choice2.setButtonTintList(wrongTintAlt);
            else
                choice2.setButtonTintList(wrongTint);
            choice2.invalidate();
            AppUtils.showToast(activity, "Wrong!");
        } else {
            RadioButton choice2 = (RadioButton) radioGroup.getChildAt(choiceId);
            // Correct answers use a fixed green text colour in both themes.
            choice2.setTextColor(Color.parseColor("#06A94D"));
            if (themePreference.equals("2"))
                choice2.setButtonTintList(correctTintAlt);
            else
                choice2.setButtonTintList(correctTint);
            choice2.invalidate();
            AppUtils.showToast(activity, "Correct!");
        }
    }

    /**
     * Puts the given question on screen: the footer layout for its position, the prompt, one radio
     * button per option, and optionally speech. Callers pass the field index as the index
     * argument; the counter reads the field and the prompt numbering reads the argument.
     */
    void showQuestion(Question question, int index) {
        try {
            questionCounter.setText("Question (" + (this.index + 1) + "/" + questions.size() + ")");

            // Index 0 shows the first footer, the last index shows the last footer and any other
            // index shows the middle footer. Because at least five questions load, 0 and the last
            // index are never the same.
            if (index == 0) {
                firstLayout.setVisibility(View.VISIBLE);
                middleLayout.setVisibility(View.GONE);
                lastLayout.setVisibility(View.GONE);
            } else if (index == questions.size() - 1) {
                firstLayout.setVisibility(View.GONE);
                middleLayout.setVisibility(View.GONE);
                lastLayout.setVisibility(View.VISIBLE);
            } else {
                firstLayout.setVisibility(View.GONE);
                middleLayout.setVisibility(View.VISIBLE);
                lastLayout.setVisibility(View.GONE);
            }

            // The listener stays off while the buttons are rebuilt and the check is cleared, so
            // neither step runs onAnswerChecked; it is put back once the group is empty of any
            // check.
            answerGroup.setOnCheckedChangeListener(null);
            answerGroup.removeAllViews();
            questionText.setText((index + 1) + ". " + question.getPrompt());
            answerGroup.setOrientation(RadioGroup.VERTICAL);

            for (int i = 0; i < question.getOptions().size(); i++) {

                RadioButton radioButton;
                // Theme "2" inflates the alternative radio button layout, and the text colour
                // below follows the same theme split.
                if (themePreference.equals("2"))
                    radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.alternative_radiobutton, null);
                else
                    radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radiobutton, null);

                // The id equals the position, which onAnswerChecked relies on to find the checked
                // button with getChildAt.
                radioButton.setId(i);
                radioButton.setTextAppearance(activity, android.R.style.TextAppearance_Large);
                radioButton.setText(question.getOptions().get(i));

                answerGroup.addView(radioButton, i);

                RadioButton radioBtn = (RadioButton) answerGroup.getChildAt(i);
                if (themePreference.equals("2"))
                    radioBtn.setTextColor(getResources().getColor(R.color.black));
                else
                    radioBtn.setTextColor(getResources().getColor(R.color.canvas));


            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        answerGroup.invalidate();
        answerGroup.clearCheck();
        answerGroup.setOnCheckedChangeListener(this);

        try {
            // Speech needs both the audio toggle and an engine already held by TitanApplication.
            // In either prompt mode the spoken text is the keyword: it is the answer when the
            // preference is false and the prompt when it is true. Non-breaking spaces become
            // normal spaces before speaking.
            if (audioEnabled) {
                TitanApplication ctx = (TitanApplication) activity.getApplicationContext();
                if (ctx.getTextToSpeech() != null) {
                    if (!AppPreferences.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true))
                        ctx.getTextToSpeech().speak(question.getAnswer().replace("\u00A0", " "), TextToSpeech.QUEUE_FLUSH, null);
                    else
                        ctx.getTextToSpeech().speak(question.getPrompt().replace("\u00A0", " "), TextToSpeech.QUEUE_FLUSH, null);
                    // After speaking, this starts the TTS data check under request code 0 for each
                    // question shown while audio is on; onActivityResult handles the reply.
                    try {
                        Intent checkIntent = new Intent();
                        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                        startActivityForResult(checkIntent, 0);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Error err) {

        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the TTS data check from onCreate and showQuestion. On a pass, an engine
        // is created only when TitanApplication holds none, so later questions use it, and this
        // activity receives onInit.
        if (requestCode == 0) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                TitanApplication titanApplication = (TitanApplication) getApplicationContext();
                if (titanApplication.getTextToSpeech() == null) {
                    // success, create the TTS instance
                    tts = new TextToSpeech(TitanApplication.getAppContext(), this);
                    titanApplication.setTextToSpeech(tts);
                }
            } else {

                // A failed data check shows a long toast in the middle of the screen and creates
                // no engine.
                Toast toast = Toast.makeText(getApplicationContext(), "Your device has not install text2speed yet", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                System.out.println("Request Install Text to speed");
            }
        }
    }

    /**
     * Each change of the checked button goes straight to onAnswerChecked.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        onAnswerChecked(radioGroup, id);
    }

    /**
     * Dispatches on the clicked view's id; some cases share a body, such as reset with refresh,
     * and the home button with the back button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prevButton2:
                // Moves one question back from the last footer and redraws it.
                if (index <= questions.size() - 1) {
                    index = index - 1;
                    showQuestion(questions.get(index), index);
                }
                break;

            case R.id.next2ButtonBack:
                // A checked id of -1 means nothing is selected, so moving on needs a chosen
                // answer.
                if (answerGroup.getCheckedRadioButtonId() == -1) {
                    showAlert(activity, "Please select your answer!");
                    return;
                }
                // On the last question the index stays where it is.
                if (index < questions.size() - 1) {
                    index = index + 1;
                    showQuestion(questions.get(index), index);
                }
                break;

            // Both ids rebuild the whole quiz, which draws and shuffles new wrong options and
            // returns to question 1.
            case R.id.resetback:
            case R.id.imageButtonBackRefer:
                loadQuestions();
                break;

            case R.id.previousBack:
                // Moves one question back from the middle footer and redraws it.
                if (index < questions.size() - 1) {
                    index = index - 1;
                    showQuestion(questions.get(index), index);
                }
                break;

            case R.id.back2finalBtn:
            case R.id.imageButtonBack:
                onBackPressed();
                break;

            // Only checks that an answer is selected; the colouring already happened when the
            // button was checked.
            case R.id.checkButtonBack:
                if (answerGroup.getCheckedRadioButtonId() == -1) {
                    showAlert(activity, "Please select your answer!");
                    return;
                }
                break;

            // Acts like next: an answer must be selected, and the index stops at the last
            // question.
            case R.id.submitButtonBack:
                if (answerGroup.getCheckedRadioButtonId() == -1) {
                    showAlert(activity, "Please select your answer!");
                    return;
                }
                if (index < questions.size() - 1) {
                    index = index + 1;
                    showQuestion(questions.get(index), index);
                }
                break;

            // Flips the flag and its icon, then writes 1 or 0 for this group through updateFlag.
            case R.id.flagBack:
                if (flagged) {
                    flagged = false;
                    flagButton.setImageResource(R.drawable.outline_play_for_work_white_24);
                } else {
                    flagged = true;
                    flagButton.setImageResource(R.drawable.ic_baseline_play_for_work_24);
                }
                VocabDatabase.getInstance().updateFlag("practice", flagged ? 1 : 0, group);
                break;

            case R.id.modeBack:
                // Flips the prompt preference, then loadQuestions rebuilds every question with
                // prompt and answer swapped and starts again at question 1.
                boolean enableViewMode = AppPreferences.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
                try {
                    String message = "";
                    if (enableViewMode) {
                        AppPreferences.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", false);
                        message = "Question is set to  Meaning";
                    } else {
                        AppPreferences.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
                        message = "Question is set to Vocabulary";
                    }
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    loadQuestions();
                } catch (Exception ex) {

                }
                break;

            // Flips audio, swaps the speaker icon and saves the choice, which onCreate reads back
            // with a default of true.
            case R.id.audioImageButtonhBack:
                if (audioEnabled) {
                    audioEnabled = false;
                    audioButton.setImageResource(R.drawable.ic_baseline_volume_off_24);
                    AppPreferences.putBoolean(activity, "PREF_AUDIO_ENABLE_IN_PRACTICE", false);
                } else {
                    audioEnabled = true;
                    audioButton.setImageResource(R.drawable.ic_baseline_volume_up_24);
                    AppPreferences.putBoolean(activity, "PREF_AUDIO_ENABLE_IN_PRACTICE", true);
                }
                break;
        }
    }
    /**
     * Filled in onCreate; the value "2" selects the alternative theme, layouts, tints and text
     * colours.
     */
    String themePreference;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        themePreference = sharedPreferences.getString("theme_preference_updated", "1");
        if (themePreference.equals("2")) {
            // The theme is set before setContentView so the layout inflates under it.
            setTheme(R.style.AppThemeAlternative);
            setContentView(R.layout.activity_practice_withreview_alternative);
        } else {
            setTheme(R.style.AppThemeDefault);
            setContentView(R.layout.activity_practice_withreview);
        }

        activity = this;

        initActivity(this);

        backButton = findViewById(R.id.imageButtonBack);
        refreshButton = findViewById(R.id.imageButtonBackRefer);
        titleLabel = findViewById(R.id.header_title);
        modeLabel = findViewById(R.id.modeBack);
        flagButton = findViewById(R.id.flagBack);
        flagButton.setVisibility(View.VISIBLE);
        modeLabel.setVisibility(View.VISIBLE);
        flagButton.setOnClickListener(this);
        modeLabel.setOnClickListener(this);

        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        boolean enableViewMode = AppPreferences.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);

        if (!enableViewMode) {
            modeLabel.setText("Vocal");
        } else
            modeLabel.setText("Meaning");

        audioButton = findViewById(R.id.audioImageButtonhBack);
        audioButton.setVisibility(View.VISIBLE);
        audioButton.setOnClickListener(this);

        // Audio defaults to on when nothing has been saved, and the icon is set to match.
        audioEnabled = AppPreferences.getBoolean(activity, "PREF_AUDIO_ENABLE_IN_PRACTICE", true);

        if (audioEnabled)
            audioButton.setImageResource(R.drawable.ic_baseline_volume_up_24);
        else
            audioButton.setImageResource(R.drawable.ic_baseline_volume_off_24);

        initSpeech();

        firstLayout = findViewById(R.id.firstBack);
        middleLayout = findViewById(R.id.middleBack);
        lastLayout = findViewById(R.id.lastBack);
        firstLayout.setVisibility(View.GONE);
        middleLayout.setVisibility(View.GONE);
        lastLayout.setVisibility(View.GONE);

        resetButton = findViewById(R.id.resetback);
        nextButton = findViewById(R.id.next2ButtonBack);
        prevButton = findViewById(R.id.previousBack);
        checkButton = findViewById(R.id.checkButtonBack);
        submitButton = findViewById(R.id.submitButtonBack);
        navBackButton = findViewById(R.id.prevButton2);
        homeButton = findViewById(R.id.back2finalBtn);
        resetButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        navBackButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

        backButton = findViewById(R.id.imageButtonBack);
        backButton.setOnClickListener(this);

        questionCounter = findViewById(R.id.header_title_questioncount);
        questionText = findViewById(R.id.main_label);

        answerGroup = findViewById(R.id.lstChoices2);
        answerGroup.setOnCheckedChangeListener(this);

        try {
            // If there are no extras, getInt throws and the catch below runs, group stays 0, and
            // the quiz loads the flagged rows.
            Bundle extras = getIntent().getExtras();
            group = extras.getInt("group");

            int flag = extras.getInt("flag");
            if (flag == 0) {
                flagged = false;
                flagButton.setImageResource(R.drawable.outline_play_for_work_white_24);
            } else {
                flagged = true;
                flagButton.setImageResource(R.drawable.ic_baseline_play_for_work_24);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Created here because loadQuestions adds to this list without creating it.
        questions = new ArrayList<>();
        loadQuestions();
    }

    /**
     * Sets US English on the engine this activity created in onActivityResult and only logs when
     * setup or the language fails.
     */
    @Override
    public void onInit(int status) {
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
}
