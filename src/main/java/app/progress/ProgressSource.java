package app.progress;

import k.e_2;
import k.k_2;
import k.y;

/**
 * 响应源加工类
 */
public class ProgressSource extends k_2 {

    public final ProgressResponseBody body;
    public long totalBytesRead = 0;

    public ProgressSource(ProgressResponseBody body, y delegate) {
        super(delegate);
        this.body = body;
    }

    @Override
    public long c(e_2 sink, long byteCount) {
        long bytesRead = a.c(sink, byteCount);
        // A -1 end-of-stream result adds nothing, so the total stays at the last byte count.
        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
        if (null != body.listener) {
            // Runs on every read, including the final -1 one, and reports the delegate body's
            // length.
            body.listener.onProgress(body.url, totalBytesRead, body.delegate.b());
        }
        return bytesRead;
    }
}
