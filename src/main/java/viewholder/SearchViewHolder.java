/*
 * Holds a search row's word and meaning views for reuse.
 */
package viewholder;

import android.widget.TextView;

public class SearchViewHolder {
    public TextView textWord;
    public TextView textMeaning;
}
