// Stand-in for libGDX's StringBuilder (com.badlogic.gdx.utils.StringBuilder), under the name this
// code calls it.
package app.core;

public class TextBuffer {
    private final StringBuilder chars = new StringBuilder();

    public void setLength(int length) {
        chars.setLength(length);
    }

    public TextBuffer appendText(String text) {
        chars.append(text);
        return this;
    }

    public TextBuffer appendChar(char ch) {
        chars.append(ch);
        return this;
    }

    @Override
    public String toString() {
        return chars.toString();
    }
}
