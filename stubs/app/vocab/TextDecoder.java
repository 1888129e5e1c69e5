package app.vocab;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Stand-in for the keyed last step of the word texts' hidden-string chain, which this project does
 * not write: decode returns the bytes as UTF-8 text, setKeys keeps the list, and nothing is
 * unmasked or decrypted.
 */
public class TextDecoder {
    private static final TextDecoder instance = new TextDecoder();
    private ArrayList<Integer> keys;

    private TextDecoder() {
    }

    public static TextDecoder getInstance() {
        return instance;
    }

    public void setKeys(ArrayList<Integer> keys) {
        this.keys = keys;
    }

    public String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
