/*
 * Binds rows of a cursor over the Review table into plain one-line list items. It reads the _id
 * column as the group number and flag as its studied state.
 */
package app.vocabulary.list;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.bratedex.app.en.grevocabulary.R;

/**
 * One row per row of the Review table: the group's words, titled as ReviewPhraseActivity titles
 * them, with its studied star (flag). Row 0 is the bookmarks, which have no star.
 */
public class ReviewListAdapter extends CursorAdapter {

    public ReviewListAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView text = (TextView) view;
        int group = cursor.getInt(cursor.getColumnIndex("_id"));
        if (group == 0) {
            text.setText("Bookmark");
            // Rows are recycled, so a star left by a numbered group must be cleared here.
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }
        // Group g covers ids (g - 1) * 10 + 1 to g * 10.
        int idFrom = (group - 1) * 10;
        // Example: group 3 gives idFrom 20 and the title Vocabulary 21 to 30.
        text.setText("Vocabulary " + (idFrom + 1) + " to " + (idFrom + 10));
        // flag 1 shows the filled star and any other value the empty one, drawn at the row's end.
        int star = cursor.getInt(cursor.getColumnIndex("flag")) == 1 ? R.drawable.ic_star : R.drawable.ic_unstar;
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, star, 0);
    }
}
