/*
 * An immutable pair of one letter of a keyword and its position, so repeated letters stay
 * distinct.
 */
package model;

/**
 * One letter of a keyword and its place in the keyword.
 */
public class Letter {
    private final String value;
    private final int index;

    public Letter(String value, int index) {
        this.value = value;
        this.index = index;
    }

    public String getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }
}
