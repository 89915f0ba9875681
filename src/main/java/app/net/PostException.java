/*
 * Carries an int code and the reason text, which is also the exception message.
 */
package app.net;

/**
 * A definite failure of a post, with its code.
 */
public class PostException extends Exception {
    public final int code;
    public final String reason;

    public PostException(int code, String reason) {
        super(reason);
        this.code = code;
        this.reason = reason;
    }
}
