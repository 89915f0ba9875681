/*
 * A plain mutable holder; every field is public and starts at its default.
 */
package app.net;

/**
 * One upload: its url, the redirect target, the result status and its size.
 */
public class UploadTask {
    public String url;
    public String redirectUrl;
    public int status;
    public long size;
}
