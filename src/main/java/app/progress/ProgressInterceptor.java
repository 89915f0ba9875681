package app.progress;

import j.b0;
import j.d0;
import j.h0;
import j.i0;
import j.u;
import j.v;
import j.x;

/**
 * 下载进度拦截器
 */
public class ProgressInterceptor implements x {

    /**
     * Shared by every response this interceptor wraps; it may be null, which ProgressSource checks
     * before each callback.
     */
    public ProgressListener listener;

    public ProgressInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public h0 a(x.a chain) {
        d0 request = chain.c();
        h0 originalResponse = chain.b(request);
        // 复制原响应的各项内容，只把响应体换成带进度回调的响应体
        d0 responseRequest = originalResponse.a_4;
        b0 protocol = originalResponse.b;
        int code = originalResponse.d;
        String message = originalResponse.c;
        u handshake = originalResponse.e;
        v.a headersBuilder = originalResponse.f_4.c();
        i0 body = originalResponse.g;
        h0 networkResponse = originalResponse.h;
        h0 cacheResponse = originalResponse.i_3;
        h0 priorResponse = originalResponse.j;
        long sentRequestAtMillis = originalResponse.k;
        long receivedResponseAtMillis = originalResponse.l;
        j.m0.e.c_2 exchange = originalResponse.m;
        // The first argument comes from the outgoing request, not from the response's own request
        // field, so every listener callback reports that value as its url.
        ProgressResponseBody progressBody = new ProgressResponseBody(request.b_3.j_3, body, listener);
        // A negative code or a null request, protocol or message throws here instead of building
        // the replacement response.
        if (code < 0) {
            throw new IllegalStateException("code < 0: " + code);
        }
        if (responseRequest == null) {
            throw new IllegalStateException("request == null");
        }
        if (protocol == null) {
            throw new IllegalStateException("protocol == null");
        }
        if (message == null) {
            throw new IllegalStateException("message == null");
        }
        v headers = headersBuilder.c();
        return new h0(responseRequest, protocol, message, code, handshake, headers, progressBody,
                networkResponse, cacheResponse, priorResponse, sentRequestAtMillis, receivedResponseAtMillis, exchange);
    }
}
