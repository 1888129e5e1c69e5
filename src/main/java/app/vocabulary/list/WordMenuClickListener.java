/*
 * Handles clicks on a row's menu icon. It keeps the row values captured at bind time and opens the
 * popup with the remember item's check and the bookmark item's title set from those values. It
 * then hands itself to WordMenuItemListener, which reads these same fields when an item is chosen.
 */
package app.vocabulary.list;

import android.view.View;
import android.widget.PopupMenu;

import com.bratedex.app.en.grevocabulary.R;

class WordMenuClickListener implements View.OnClickListener {

    final VocabularyAdapter adapter;
    final int isRemember;
    final int flag;
    final int wordId;
    final String keyword;
    final  int position;


    WordMenuClickListener(VocabularyAdapter vocabularyAdapter,final int isRemember, final  int flag,  final  int wordId,final String word, final int position) {

        this.adapter = vocabularyAdapter;
        this.isRemember =isRemember;
        this.flag = flag;
        this.wordId = wordId;
        this.keyword = word;
        this.position =position;

    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(adapter.context, v);
        popup.inflate(R.menu.menu_word_clicked);
        // Items are reached by index, with item 0 getting the check and item 2 the bookmark title,
        // so these depend on the item order in menu_word_clicked.
        if (isRemember == 1) {
            popup.getMenu().getItem(0).setChecked(true);
        } else {
            popup.getMenu().getItem(0).setChecked(false);
        }
        if (flag == 1) {
            popup.getMenu().getItem(2).setTitle("Remove bookmark");
        } else {
            popup.getMenu().getItem(2).setTitle("Bookmark");
        }
        popup.show();
        // The listener is attached after show(); this still works because it is looked up only
        // when an item is clicked.
        popup.setOnMenuItemClickListener(new WordMenuItemListener(this));
    }
}
