/*
 * Pairs an on-screen key view, fixed at construction, with an available flag that can be switched
 * off and on while an answer is built.
 */
package model;

import android.view.View;

/**
 * A letter key on screen, and whether it can still be used in the current answer.
 */
public class LetterKey {
    private final View view;
    private boolean available;

    public LetterKey(View view, boolean available) {
        this.view = view;
        this.available = available;
    }

    public View getView() {
        return view;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
