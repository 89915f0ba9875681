package app.util.ui;

public class Size2 {
    public int width;
    public int height;

    public Size2(int width, int height) {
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
