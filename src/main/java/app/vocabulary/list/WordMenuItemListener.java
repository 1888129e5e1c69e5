/*
 * Carries out a choice from a word's popup menu using the row state held by the
 * WordMenuClickListener. The remember and bookmark items store the inverse of the captured value
 * through VocabDatabase and ask the adapter to broadcast a reload. Copy puts the keyword on the
 * clipboard, and two items open activities with the word id, request source, list position and
 * group letter as extras.
 */
package app.vocabulary.list;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.bratedex.app.en.grevocabulary.R;
import com.bratedex.app.en.grevocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.en.grevocabulary.Activity.ShowPhraseActivityViewpager;

import app.vocab.VocabDatabase;

class WordMenuItemListener implements PopupMenu.OnMenuItemClickListener {


    final  WordMenuClickListener clickListener;

    WordMenuItemListener(WordMenuClickListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.popup_remember: {
                // A captured value of 1 stores false and any other value stores true. The value is
                // the one captured at bind time and is not read again from the database.
                boolean val = clickListener.isRemember != 1;
                VocabDatabase.getInstance().setRemember(clickListener.wordId, val);
                clickListener.adapter.sendReloadBroadcast();
                return true;
            }
            case R.id.popup_bookmark: {
                boolean val = clickListener.flag != 1;
                VocabDatabase.getInstance().setFlag(clickListener.wordId, val);
                clickListener.adapter.sendReloadBroadcast();
                return true;
            }
            case R.id.popup_copy: {
                // The clipboard manager and clip are stored in the adapter's fields rather than in
                // local variables.
                clickListener.adapter.clipboardManager = (ClipboardManager) clickListener.adapter.context.getSystemService(
                        Context.CLIPBOARD_SERVICE);

                // Only the bare keyword is copied, without the " (type)" suffix shown in the row.
                clickListener.adapter.clipData = ClipData.newPlainText("text", clickListener.keyword);

                clickListener.adapter.clipboardManager.setPrimaryClip(clickListener.adapter.clipData);
                Toast.makeText(clickListener.adapter.context, "Text Copied", Toast.LENGTH_SHORT).show();
                return true;
            }
            case R.id.popup_lookup: {
                Intent goToNextActivity = new Intent(clickListener.adapter.context, ShowPhraseActivityViewpager.class);
                Bundle bundle = new Bundle();
                bundle.putInt("VERB_ID", clickListener.wordId);
                bundle.putInt("REQUEST_FROM",clickListener.adapter.requestFrom);
                bundle.putInt("LISTPOSITION",clickListener.position);
                bundle.putString("GROUP_LETTER",clickListener.adapter.getGroupLetter());
                goToNextActivity.putExtras(bundle);

                // The adapter's context must be an Activity for this cast to succeed. The lookup
                // screen is started for a result with request code 100.
                Activity activity = (Activity) clickListener.adapter.context;
                activity.startActivityForResult(goToNextActivity,100);

                return true;
            }
            case R.id.popup_remember_word: {
                Intent goToNextActivity = new Intent(clickListener.adapter.context, ActivityRememberWord.class);
                Bundle bundle = new Bundle();
                bundle.putInt("VERB_ID", clickListener.wordId);
                bundle.putInt("REQUEST_FROM",clickListener.adapter.requestFrom);
                bundle.putInt("LISTPOSITION",clickListener.position);
                bundle.putString("GROUP_LETTER",clickListener.adapter.getGroupLetter());
                goToNextActivity.putExtras(bundle);

                // Unlike lookup, this screen is started without waiting for a result.
                clickListener.adapter.context.startActivity(goToNextActivity);

                return true;
            }
        }
        // Item ids not matched above are also reported as handled.
        return true;
    }
}
