/*
 * A mutable holder for one practice question. prompt and answer stay null until set, and
 * getOptions hands out the live list, so callers add the shown options straight into it.
 */
package model;

import java.util.ArrayList;

/**
 * A practice question: the prompt, the right answer and the options shown.
 */
public class Question {
    private String prompt;
    private String answer;
    private final ArrayList<String> options = new ArrayList<>();

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public ArrayList<String> getOptions() {
        return options;
    }
}
