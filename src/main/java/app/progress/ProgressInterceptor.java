/*
 * Lets the request proceed down the OkHttp chain, then returns a copy of the response whose body
 * is wrapped in a ProgressResponseBody. Reading that body reports download progress to the
 * listener. Every other part of the original response is carried over unchanged.
 */
package app.progress;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Interceptor;

import java.io.IOException;

/**
 * 下载进度拦截器
 */
public class ProgressInterceptor implements Interceptor {

    public ProgressListener listener;

    public ProgressInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Only the headers have arrived at this point; the body is read later by whoever consumes
        // the returned response, and that is when progress callbacks fire.
        Response originalResponse = chain.proceed(request);
        // 复制原响应的各项内容，只把响应体换成带进度回调的响应体
        Request responseRequest = originalResponse.request();
        Protocol protocol = originalResponse.protocol();
        int code = originalResponse.code();
        String message = originalResponse.message();
        Handshake handshake = originalResponse.handshake();
        Headers.Builder headersBuilder = originalResponse.headers().newBuilder();
        ResponseBody body = originalResponse.body();
        Response networkResponse = originalResponse.networkResponse();
        Response cacheResponse = originalResponse.cacheResponse();
        Response priorResponse = originalResponse.priorResponse();
        long sentRequestAtMillis = originalResponse.sentRequestAtMillis();
        long receivedResponseAtMillis = originalResponse.receivedResponseAtMillis();
        okhttp3.internal.connection.Exchange exchange = originalResponse.exchange();
        // The URL given to the listener comes from the request handed down the chain, not from
        // originalResponse.request().
        ProgressResponseBody progressBody = new ProgressResponseBody(request.url().toString(), body, listener);
        // The constructor is called directly so the exchange can be passed along, so these checks
        // stand in for the ones Response.Builder.build() would make.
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
        Headers headers = headersBuilder.build();
        return new Response(responseRequest, protocol, message, code, handshake, headers, progressBody,
                networkResponse, cacheResponse, priorResponse, sentRequestAtMillis, receivedResponseAtMillis, exchange);
    }
}
