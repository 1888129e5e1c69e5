/*
 * Lists vocabulary rows whose keyword starts with the typed text, shows each row's decoded
 * meaning, and highlights where the typed text occurs in the word. The constructor installs a
 * filter query provider that stores the latest non-null constraint in filterText and returns a
 * cursor from a prefix LIKE query, which CursorAdapter then swaps in. bindView reads that shared
 * filterText when painting each row, so the highlighting follows the text that produced the
 * current results.
 */
package app.vocabulary.list;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;

import com.bratedex.app.en.grevocabulary.R;
import com.bratedex.app.en.grevocabulary.Utils.MyJNIService;

import app.vocab.TextDecoder;
import app.vocab.VocabDatabase;
import viewholder.SearchViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends CursorAdapter {

    /**
     * Holds only the cursor given to the constructor; cursors produced by filtering replace it
     * inside CursorAdapter but are not stored here, since changeCursor is not overridden.
     */
    Cursor cursor;
    Context context;
    FilterQueryProvider queryProvider;
    /**
     * Written by the filter callback and read by bindView; an empty value means rows are drawn
     * without highlighting.
     */
    String filterText = "";
    public SearchResultAdapter(Context context, Cursor c) {
        // The false argument turns off automatic requery when the cursor's data changes.
        super(context, c, false);
        cursor = c;
        this.context = context;
        queryProvider = new FilterQueryProvider() {

            @Override
            public Cursor runQuery(CharSequence constraint) {
                try {

                    // A null constraint yields no cursor and leaves filterText at its previous
                    // value.
                    if (constraint == null) {
                        return null;
                    }
                    filterText  = constraint.toString();



                    SQLiteDatabase database = VocabDatabase.getInstance().getDatabase(context);

                    // The constraint is bound as a parameter with '%' appended, so LIKE matches
                    // keywords that start with it: "ab" becomes "ab%", which matches "abate".
                    return database.rawQuery("SELECT *   FROM  vocabulary where keyword like ? ", new String[]{constraint.toString() + "%"});
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return null;
            }
        };

        // With this provider registered, the adapter's filter runs runQuery on a background
        // thread.
        this.setFilterQueryProvider(queryProvider);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.word_search_list_item, parent, false);
        // The holder is cached in the view's tag so bindView can reuse recycled rows without
        // calling findViewById again.
        SearchViewHolder viewHolder = new SearchViewHolder();
        viewHolder.textWord = v.findViewById(R.id.txtSearchWord);
        viewHolder.textMeaning = v.findViewById(R.id.txtSearchMeaning);
        v.setTag(viewHolder);

        return v;
    }


    @Override
    public void bindView(View v, Context context, Cursor cursor) {

        try {
            SearchViewHolder viewHolder = (SearchViewHolder) v.getTag();
            String word = cursor.getString(cursor.getColumnIndex("keyword"));
            byte[] meaning = cursor.getBlob(cursor.getColumnIndex("meaning"));
            String smeaning = "";
            // With no meaning blob, or if native decoding or text decoding throws, smeaning stays
            // empty and only the word is shown.
            if (meaning != null) {
                try {
                    byte[] meanBA = MyJNIService.run(cursor.getBlob(cursor.getColumnIndex("meaning")));

                    // unmask the natively decrypted bytes
                    for (int i = 0; i < meanBA.length; i++) {
                        meanBA[i] ^= 0x55;
                    }

                    TextDecoder td = TextDecoder.getInstance();
                    smeaning = td.decode(meanBA);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            SpannableString ss2 = null;

            // Highlighting is applied only for non-empty filter text; otherwise ss2 stays null and
            // the plain word is used.
            if (filterText!= null && !filterText.isEmpty()){

               ss2 = new SpannableString(word);

                // Pattern.quote makes the typed text match literally, so characters such as '.'
                // are not treated as regex syntax, and matching ignores case: filter "ab" on
                // "Abate" matches 0..2.
                Matcher m = Pattern.compile(Pattern.quote(filterText),  Pattern.CASE_INSENSITIVE).matcher(word);
                //while you have a match, apply the span to the matched text

                ss2.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0,  ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // find() returns non-overlapping matches from left to right, and each one gets a
                // coloured background: "ana" in "banana" matches only at 1..4.
                while(m.find()) {
                    ss2.setSpan(new BackgroundColorSpan(Color.parseColor("#0288D1")), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (ss2!= null)
            viewHolder.textWord.setText(ss2);
            else
                viewHolder.textWord.setText(word);
            viewHolder.textMeaning.setText(smeaning);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
