/*
 * Counts the bytes passing through the wrapped source and reports the running total after every
 * read.
 */
package app.progress;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

import java.io.IOException;

/**
 * 响应源加工类
 */
public class ProgressSource extends ForwardingSource {

    public final ProgressResponseBody body;
    public long totalBytesRead = 0;

    public ProgressSource(ProgressResponseBody body, Source delegate) {
        super(delegate);
        this.body = body;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // At end of stream read returns -1, which adds nothing, so the listener gets one more call
        // with the final total; 1000 bytes read as 512 then 488 report 512, 1000, 1000.
        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
        if (null != body.listener) {
            body.listener.onProgress(body.url, totalBytesRead, body.delegate.contentLength());
        }
        return bytesRead;
    }
}
