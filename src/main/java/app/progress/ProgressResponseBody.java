package app.progress;

import app.ui.main.Analytics;

import j.i0;
import j.y;

import k.h_2;

/**
 * 加载进度响应体
 * 根据ProgressListener返回下载进度
 */
public class ProgressResponseBody extends i0 {

    //真实的响应体
    public i0 delegate;
    //进度回调接口
    public ProgressListener listener;
    //包装完成的BufferedSource
    public h_2 bufferedSource;

    public String url;

    public ProgressResponseBody(String url, i0 responseBody, ProgressListener listener) {
        this.url = url;
        this.delegate = responseBody;
        this.listener = listener;
    }

    @Override
    public long b() {
        return delegate.b();
    }

    @Override
    public y d() {
        return delegate.d();
    }

    @Override
    public h_2 r() {
        // Built once and cached so every caller reads through one ProgressSource; a new wrapper
        // per call would restart its running total at zero.
        if (bufferedSource == null) {
            //包装完成的BufferedSource
            bufferedSource = Analytics.buffer(new ProgressSource(this, delegate.r()));
        }

        return bufferedSource;
    }
}
