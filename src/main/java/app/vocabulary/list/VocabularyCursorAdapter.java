/*
 * Binds the word rows of one review group from a vocabulary cursor. Each bind reads the display
 * preference, fills the text either from keyword and type or from the meaning blob turned into
 * text, and hooks up the row's flash-card button. The button starts ShowPhraseActivityViewpager
 * for a result, passing REQUEST_FROM 4, this adapter's group and the row's cursor position.
 */
package app.vocabulary.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.bratedex.app.en.grevocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.en.grevocabulary.R;
import com.bratedex.app.en.grevocabulary.Utils.MyJNIService;

import app.vocab.AppPreferences;
import app.vocab.TextDecoder;

/**
 * The words of one review group. The "Vocal" mode (pref_PREF_DISPLAY_IN_REVIEW true) shows each
 * word with its type, the other mode its meaning; a tap on the row shows the other side. The
 * row's button opens the flash cards on the group at that row.
 */
public class VocabularyCursorAdapter extends CursorAdapter {

    Context context;
    /**
     * The group passed on to the flash cards as GROUP_ID.
     */
    int group;

    public VocabularyCursorAdapter(Context context, Cursor c, String filter, int group) {
        super(context, c, 0);
        this.context = context;
        this.group = group;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.review_word_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView text = view.findViewById(R.id.textViewWord);
        // Read on every bind, so a changed preference shows as soon as the list redraws; an unset
        // preference counts as true.
        if (AppPreferences.getBoolean(this.context, "pref_PREF_DISPLAY_IN_REVIEW", true)) {
            // Non-breaking spaces in the keyword become ordinary spaces before the type is
            // appended in brackets.
            text.setText(cursor.getString(cursor.getColumnIndex("keyword")).replace('\u00A0', ' ')
                    + " (" + cursor.getString(cursor.getColumnIndex("type")) + ")");
        } else {
            // Stays empty when the column is null or when turning it into text throws, so a bad
            // blob leaves a blank row instead of breaking the list.
            String meaning = "";
            byte[] blob = cursor.getBlob(cursor.getColumnIndex("meaning"));
            if (blob != null) {
                try {
                    // The loop below changes the returned array in place before TextDecoder reads
                    // it, so these steps must run in this order.
                    byte[] decoded = MyJNIService.run(blob);
                    // unmask the natively decrypted bytes
                    for (int i = 0; i < decoded.length; i++) {
                        decoded[i] ^= 0x55;
                    }
                    meaning = TextDecoder.getInstance().decode(decoded);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            text.setText(meaning);
        }

        // The flash cards run ReviewPhraseActivity's queries for REQUEST_FROM 4, so the row's
        // position is the word's page there.
        final int position = cursor.getPosition();
        // The finals capture this row's values, because the listener is set anew on every bind of
        // a recycled view.
        final int wordId = cursor.getInt(cursor.getColumnIndex("_id"));
        view.findViewById(R.id.btnFlashCards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VocabularyCursorAdapter.this.context, ShowPhraseActivityViewpager.class);
                Bundle bundle = new Bundle();
                bundle.putInt("VERB_ID", wordId);
                bundle.putInt("REQUEST_FROM", 4);
                bundle.putInt("GROUP_ID", group);
                bundle.putInt("LISTPOSITION", position);
                intent.putExtras(bundle);
                ((Activity) VocabularyCursorAdapter.this.context).startActivityForResult(intent, 100);
            }
        });
    }
}
