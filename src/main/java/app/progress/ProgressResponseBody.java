/*
 * Wraps another response body, passing its length and type straight through and routing reads
 * through a ProgressSource that reports each read under the stored url.
 */
package app.progress;

import okhttp3.ResponseBody;
import okhttp3.MediaType;

import okio.BufferedSource;
import okio.Okio;

/**
 * 加载进度响应体
 * 根据ProgressListener返回下载进度
 */
public class ProgressResponseBody extends ResponseBody {

    //真实的响应体
    public ResponseBody delegate;
    //进度回调接口
    public ProgressListener listener;
    //包装完成的BufferedSource
    public BufferedSource bufferedSource;

    public String url;

    public ProgressResponseBody(String url, ResponseBody responseBody, ProgressListener listener) {
        this.url = url;
        this.delegate = responseBody;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public BufferedSource source() {
        // The wrapped source is created once and then reused; a second wrapper would have its own
        // buffer and a byte counter restarting at zero.
        if (bufferedSource == null) {
            //包装完成的BufferedSource
            bufferedSource = Okio.buffer(new ProgressSource(this, delegate.source()));
        }

        return bufferedSource;
    }
}
