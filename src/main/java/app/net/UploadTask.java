package app.net;

/**
 * One upload: its url, the redirect target (name), the result status and its size (startTime).
 */
public class UploadTask {
    public String url;
    public String name;
    public int status;
    public long startTime;
}
