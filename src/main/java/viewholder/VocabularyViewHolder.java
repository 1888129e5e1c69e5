/*
 * Holds a word row's three text views and four icon views, looked up once per row for reuse.
 */
package viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class VocabularyViewHolder {
    public TextView textWord;
    public TextView textMeaning;
    public TextView textTrans;
    public ImageView imageBookmark;
    public ImageView imageMenu;
    public ImageView imageMeaningExpand;
    public ImageView imageWordExpand;
}
