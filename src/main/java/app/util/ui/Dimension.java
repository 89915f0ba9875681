/*
 * A mutable pair of int width and height; nothing is checked, so zero or negative values are kept
 * as given.
 */
package app.util.ui;

public class Dimension {
    public int width;
    public int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * e.g. width 1080 and height 1920 give "<1080x1920>".
     */
    @Override
    public String toString() {
        return "<" + width + "x" + height + ">";
    }
}
