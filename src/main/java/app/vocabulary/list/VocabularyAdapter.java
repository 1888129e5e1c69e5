/*
 * Binds vocabulary rows to list items. For each row it decodes the meaning and translation blobs,
 * chooses whether the word or the meaning is visible from a display preference and a single
 * expanded position, and wires the expand, bookmark and menu buttons. Clicks do not change views
 * directly; they update expandedPosition or the database and then send a local "RELOAD_LIST_GROUP"
 * broadcast so a listener for that action can reload the list. The context, requestFrom,
 * groupLetter, clipboardManager and clipData fields are package-visible so that
 * WordMenuClickListener and WordMenuItemListener can reach them.
 */
package app.vocabulary.list;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.grevocabulary.R;
import com.bratedex.app.en.grevocabulary.Utils.MyJNIService;

import app.vocab.AppPreferences;
import app.vocab.AppUtils;
import app.vocab.FontLoader;
import app.vocab.TextDecoder;
import app.vocab.VocabDatabase;
import viewholder.VocabularyViewHolder;

public class VocabularyAdapter extends CursorAdapter{

    Cursor cursor;
    Context context;
    /**
     * Read again from preferences on every bind, defaulting to 2; the initial 0 is always
     * overwritten before use.
     */
    int displayLang = 0;
    /**
     * Not read in this class; WordMenuItemListener passes it as the REQUEST_FROM extra.
     */
    int requestFrom;
    /**
     * Passed by WordMenuItemListener as the GROUP_LETTER extra; it stays null unless
     * setGroupLetter is called.
     */
    String groupLetter;
    /**
     * Cursor position of the one row whose hidden half is shown. -2 means none, because no valid
     * cursor position is negative.
     */
    int expandedPosition = -2;


    public String getGroupLetter() {
        return groupLetter;
    }

    public void setGroupLetter(String groupLetter) {
        this.groupLetter = groupLetter;
    }

    /**
     * Set only when the popup's copy action runs.
     */
    ClipboardManager clipboardManager;
    ClipData clipData;


    public VocabularyAdapter(Context context, Cursor c, int requestFrom) {
        // Flags 0 means no automatic requery and no content observer is registered.
        super(context, c, 0);
        cursor = c;
        this.context = context;
        this.requestFrom = requestFrom;


    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View v = null;


        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            // "1", which is also the default, selects the light row layout and any other value
            // selects the dark one. Recycled views keep the layout they were inflated with.
            String stheme = preferences.getString("theme_preference_updated", "1");


            if (stheme.equals("1")) {
                v = inflater.inflate(R.layout.word_row_item, parent, false);
            } else {
                v = inflater.inflate(R.layout.word_row_item_dark, parent, false);
            }

            VocabularyViewHolder viewHolder = new VocabularyViewHolder();
            viewHolder.textWord = v.findViewById(R.id.textViewWord);
            viewHolder.textMeaning = v.findViewById(R.id.textViewMeaning);
            viewHolder.imageBookmark = v.findViewById(R.id.imageViewBookmarkStatus);
            viewHolder.imageMenu = v.findViewById(R.id.imageViewMenu);
            viewHolder.imageMeaningExpand = v.findViewById(R.id.imageViewMeaningExpand);
            viewHolder.textTrans =  v.findViewById(R.id.textViewTrans);
            viewHolder.imageWordExpand = v.findViewById(R.id.imageViewWordExpand);
            v.setTag(viewHolder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return v;
    }

    @Override
    public void bindView(View v, Context context, Cursor cursor) {

        try {
            final VocabularyViewHolder viewHolder = (VocabularyViewHolder) v.getTag();

            final String word = cursor.getString(cursor.getColumnIndex("keyword"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String sTrans = "";

            // The meaning and translation columns are each decoded natively and then XORed with a
            // different mask, 0x55 and 0x77, so the masks must not be swapped.
            byte[] meaning = cursor.getBlob(cursor.getColumnIndex("meaning"));
            String smeaning = "";
            try {
                if (meaning != null) {

                    byte[] decChar = MyJNIService.run(meaning);

                    // unmask the natively decrypted bytes
                    for (int i = 0; i < decChar.length; i++) {
                        decChar[i] ^= 0x55;
                    }

                    TextDecoder td = TextDecoder.getInstance();
                    smeaning = td.decode(decChar);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            byte[] trans = cursor.getBlob(cursor.getColumnIndex("trans"));
            try {
                if (trans != null) {
                    byte[] decChar = MyJNIService.run(trans);

                    for (int i = 0; i < decChar.length; i++) {
                        decChar[i] ^= 0x77;
                    }

                    TextDecoder td = TextDecoder.getInstance();
                    sTrans = td.decode(decChar);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A flag of 1 selects the bookmarked icon and makes the bookmark button clear the
            // bookmark; any other value sets it.
            final int flag = cursor.getInt(cursor.getColumnIndex("flag"));
            final int wordId = cursor.getInt(cursor.getColumnIndex("_id"));
            final int isRemember = cursor.getInt(cursor.getColumnIndex("isremember"));
            // Each listener keeps the position it captured at bind time and compares it with
            // expandedPosition only when clicked.
            final int pos = cursor.getPosition();

            // Non-breaking spaces become ordinary spaces and the type is appended in parentheses:
            // keyword "abate" with type "v" gives "abate (v)".
            final String wordType = word.replace("\u00A0", " ") + " (" + type + ")";
            // The translation line is shown with a "- " prefix only when it is not blank;
            // otherwise it is removed from the layout with GONE.
            if (sTrans.trim().length() > 0) {
                viewHolder.textTrans.setText("- " + sTrans);
                viewHolder.textTrans.setVisibility(View.VISIBLE);
            } else {
                viewHolder.textTrans.setVisibility(View.GONE);
            }

            final String sf = smeaning.replace("\u00A0", " ");

            displayLang = AppPreferences.getInt(this.context, "pref_display_lang", 2);
            // Mode 0 shows the word and hides the meaning unless this row is the expanded one;
            // mode 1 does the reverse; mode 2 shows both and hides both expand buttons. Each case
            // sets every visibility it depends on because the views are recycled from other rows.
            switch (displayLang) {
                case 0:
                    viewHolder.textWord.setVisibility(View.VISIBLE);
                    viewHolder.imageWordExpand.setVisibility(View.VISIBLE);
                    viewHolder.imageMeaningExpand.setVisibility(View.GONE);

                    // A collapsed row shows the expand-less icon, and the expanded row shows the
                    // expand-more icon together with its meaning.
                    if(pos != expandedPosition){

                        viewHolder.imageWordExpand.setImageResource(R.drawable.ic_expand_less_black_24dp);

                        viewHolder.textMeaning.setVisibility(View.GONE);
                    }
                    else
                    {
                        viewHolder.textMeaning.setVisibility(View.VISIBLE);
                        viewHolder.imageWordExpand.setImageResource(R.drawable.ic_expand_more_black_24dp);

                    }
                    break;
                case 1:
                    viewHolder.imageMeaningExpand.setVisibility(View.VISIBLE);
                    viewHolder.textMeaning.setVisibility(View.VISIBLE);
                    viewHolder.imageWordExpand.setVisibility(View.GONE);


                    if(pos != expandedPosition){
                        viewHolder.imageMeaningExpand.setImageResource(R.drawable.ic_expand_less_black_24dp);
                        viewHolder.textWord.setVisibility(View.GONE);
                    }
                    else
                    {
                        viewHolder.textWord.setVisibility(View.VISIBLE);
                        viewHolder.imageMeaningExpand.setImageResource(R.drawable.ic_expand_more_black_24dp);

                    }
                    break;
                case 2:
                    viewHolder.textWord.setVisibility(View.VISIBLE);
                    viewHolder.imageWordExpand.setVisibility(View.GONE);
                    viewHolder.imageMeaningExpand.setVisibility(View.GONE);
                    viewHolder.textMeaning.setVisibility(View.VISIBLE);
                    break;
                // Any other value only forces the meaning visible and leaves the other views as a
                // previous bind set them.
                default:
                    viewHolder.textMeaning.setVisibility(View.VISIBLE);
                    break;
            }



            viewHolder.textWord.setText(AppUtils.capitalize(wordType));
            viewHolder.textMeaning.setText(sf);


            // FontLoader.load runs on every bind, and the same typeface is applied to both texts.
            Typeface typeFaceLight = FontLoader.load(context, "fonts/RobotoCondensed-Regular.ttf");
            viewHolder.textWord.setTypeface(typeFaceLight);
            viewHolder.textMeaning.setTypeface(typeFaceLight);



            if (flag == 1) {
                viewHolder.imageBookmark.setImageResource(R.drawable.ic_action_bookmarked);
            } else {
                viewHolder.imageBookmark.setImageResource(R.drawable.ic_action_bookmark);
            }

            // Clicking the expanded row collapses it by setting -2. Clicking any other row expands
            // it, and because only one position is stored, the previously expanded row collapses
            // on reload.
            viewHolder.imageWordExpand.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                   if(expandedPosition == pos)
                   {
                       expandedPosition = -2;
                   }
                   else
                   expandedPosition = pos;
                    sendReloadBroadcast();
                }
            });

            viewHolder.imageMeaningExpand.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(expandedPosition == pos)
                    {
                        expandedPosition = -2;
                    }
                    else
                        expandedPosition = pos;
                    sendReloadBroadcast();
                }
            });
            // The flag captured at bind time decides which way the toggle goes; the reload then
            // binds fresh listeners with the new value.
            viewHolder.imageBookmark.setOnClickListener((new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if (flag == 1) {
                        VocabDatabase.getInstance().setFlag(wordId,false);


                    } else {
                        VocabDatabase.getInstance().setFlag(wordId,true);

                    }
                    sendReloadBroadcast();
                }
            }));
            // A new menu listener is made on every bind, so it carries this row's current id,
            // word, flags and position.
            viewHolder.imageMenu.setOnClickListener(new WordMenuClickListener(this, isRemember, flag, wordId, word,pos));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }




    /**
     * The action string must match the receiver's filter. LocalBroadcastManager delivers only
     * inside this app's process.
     */
    protected void sendReloadBroadcast(){
        Intent broadcastIntent = new Intent("RELOAD_LIST_GROUP");
        broadcastIntent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(broadcastIntent);
    }

    /**
     * Keeps the cursor field pointing at the cursor the base adapter now uses; the base class
     * closes the old one.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        this.cursor = cursor;
    }



}
