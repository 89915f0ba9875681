/*
 * Sends a byte body as an HTTP post and reports the outcome to a ResponseHandler, retrying after
 * transient failures. execute loops around post. post checks connectivity, opens the connection,
 * writes the body with writeBody and classifies the reply with handleResponse into 1 for success,
 * 7 for retry, or another failure code. A RetryException makes execute wait and try again, counted
 * in the "nf" setting; a PostException ends the task with its code as the request status. The
 * settings entries "nf", "rc", "het" and "tln", plus the request's status, size and redirectUrl,
 * are the state shared between these steps.
 */
package app.net;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import app.util.text.BundleUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class HttpPostTask extends NetworkTask {
    public final UploadTask request;
    public final byte[] body;
    public final ResponseHandler callback;
    public final Context context;
    public HttpPostTask(Context context, byte[] body, UploadTask request, ResponseHandler callback) {
        super(context, request);
        this.context = context;
        this.request = request;
        // The body length is recorded on the request at construction, so a null body fails here
        // rather than at send time.
        this.request.size = body.length;
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void execute() {
        // "nf" counts the retries of this post
        this.settings.putInt("nf",0);
        while (true) {
            try {
                post(this.request, this.body, this.callback);
                break;
            } catch (RetryException retry) {
                int retryTime = this.settings.getInt("nf",3);
                // Trace: failures with nf at 0, 1 and 2 each sleep and retry, and a fourth failure
                // finds 3 and ends with status 7, so post runs at most four times per execute.
                if (retryTime < 3) {
                    // The delay comes from the exception itself, so each retry may wait a
                    // different time.
                    int retryTimeMs = retry.getRetryDelay();
                    this.settings.putInt("nf",retryTime + 1);
                    if (Config.debugEnabled) {
                        Logger.errorWithThrowable("Retry post " + retryTime + " times", retry);
                    }
                    // An interrupt during the wait cancels the post: the flag is kept for the
                    // caller and no further attempt runs.
                    try {
                        Thread.sleep(retryTimeMs);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                    continue;
                } else {
                    // When retries run out, the post fails with 7 and calls back with null data.
                    this.request.status = 7;
                    this.callback.onResponse(this.context, this.request, null);
                    break;
                }
            } catch (PostException e) {
                if (Config.debugEnabled) {
                    Logger.errorWithThrowable(BundleUtils.newBuilder("post Failed ").append(e.reason).toString(), e);
                }
                // The exception's code becomes the request status, for example 195 when there is
                // no network or 8 after too many redirects.
                this.request.status = e.code;
                this.callback.onResponse(this.context, this.request, null);
            }
            // Only the PostException path reaches here; success and exhausted retries leave
            // through break, and a retry goes back through continue.
            return;
        }
    }

    public final void post(UploadTask task, byte[] body, ResponseHandler callback) throws PostException, RetryException {
        HttpURLConnection uc = null;
        int result = 0;
        if (Config.debugEnabled) {
            BundleUtils.appendAndLog(BundleUtils.newBuilder("start post "), task.url);
        }
        // Without a connection nothing is opened and the post fails at once with code 195, which
        // execute does not retry.
        if (NetworkMonitor.isConnected()) {
            try {
                uc = openConnection(this.context, task, true);
                writeBody(uc, body);
                int code = handleResponse(uc, task, callback);
                // 7 asks for another attempt
                if (code == 7) {
                    throw new RetryException();
                }
                result = code;
            } catch (IOException e) {
                if (Config.debugEnabled) {
                    Logger.errorWithThrowable("HttpURLConnection connect failed", e);
                }
                throw new RetryException();
            } finally {
                // The connection is dropped on every path, including the retry throws above.
                if (uc != null) {
                    uc.disconnect();
                }
            }
            // Codes other than 1 that reach here, such as 8 or 9, fail the post with that code.
            if (result != 1) {
                throw new PostException(result, "post error");
            }
        } else {
            throw new PostException(195, "no allow network");
        }
    }

    /**
     * Writes and flushes the whole body, then closes the stream; any failure, including unchecked
     * ones, becomes PostException 9 after the stream is closed.
     */
    public final void writeBody(HttpURLConnection uc, byte[] body) throws PostException {
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(uc.getOutputStream());
            out.write(body);
            out.flush();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        } catch (Throwable e) {
            try {
                if (Config.debugEnabled) {
                    Logger.errorWithThrowable("HttpURLConnection sendPost failed", e);
                }
                throw new PostException(9, "sendPost error");
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    // Returns 1 on success and 7 when the post should be retried; any other value fails the post.
    public final int handleResponse(HttpURLConnection uc, UploadTask request, ResponseHandler callback) throws IOException {
        InputStream is = null;
        int responseCode = uc.getResponseCode();
        if (Config.debugEnabled) {
            // The retry counter is read here only to be logged.
            int retryCount = this.settings.getInt("nf",3);
            Logger.debug(BundleUtils.newBuilder("received response for ").append(uc.getURL()).append(" statusCode=")
                    .append(responseCode).append(" retryTime=").append(retryCount).toString());
        }
        // The Last-Modified value of every response is stored under "tln" before the status code
        // is examined.
        ContentValues values = new ContentValues();
        values.put("tln", uc.getLastModified());
        this.settings.table.update(values);
        byte[] data;
        int result;
        // A 206 partial response counts as success just like 200.
        if (responseCode == 200 || responseCode == 206) {
            String contentEncoding = uc.getContentEncoding();
            try {
                is = uc.getInputStream();
                // With no body stream there is nothing to hand back, so another attempt is
                // requested.
                if (is == null) {
                    return 7;
                }
                // The check uses contains, so any Content-Encoding value holding "gzip" or
                // "deflate" is decompressed; any other value is read as is.
                if (contentEncoding != null && contentEncoding.contains("gzip")) {
                    is = new GZIPInputStream(is);
                } else if (contentEncoding != null && contentEncoding.contains("deflate")) {
                    is = new InflaterInputStream(is);
                }
                // The body is read in 1024-byte chunks until read returns -1, then handed over as
                // one array.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
                byte[] bytes = new byte[1024];
                while (true) {
                    int n = is.read(bytes, 0, 1024);
                    if (n == -1) {
                        break;
                    }
                    buffer.write(bytes, 0, n);
                }
                data = buffer.toByteArray();
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                // The status is set to 200 even for a 206 reply.
                request.status = 200;
                callback.onResponse(this.context, request, data);
                result = 1;
                // After success, the settings entry keyed by the request URL is removed.
                this.settings.remove(KeyUtil.keyFor(request.url));
            } catch (IOException e) {
                // A read or decompression error mid-body asks for a retry instead of failing the
                // post.
                return 7;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            // Non-success responses default to a retry; a 503 keeps this default and only logs.
            result = 7;
            if (responseCode == 503) {
                if (Config.debugEnabled) {
                    Logger.debug("Got HTTP response code 503");
                }
            } else {
                int redirectCount;
                if (responseCode == 301 || responseCode == 302 || responseCode == 303 || responseCode == 307) {
                    // Redirects are counted in "rc", which defaults to 5, so a missing count
                    // allows no redirect and returns 8.
                    redirectCount =  this.settings.getInt("rc", 5);
                    // Trace: with "rc" at 0, five redirects raise it to 5, and the sixth redirect
                    // returns 8 and fails the post.
                    if (redirectCount < 5) {
                        String location = uc.getHeaderField("Location");
                        if (location != null) {
                            if (Config.logEnabled) {
                                BundleUtils.logConcat("Location :", location);
                            }
                            try {
                                // A relative Location is resolved against the request URL and kept
                                // in request.redirectUrl, and the final 7 triggers another attempt. A
                                // redirect with no Location header also retries.
                                request.redirectUrl = new URI(this.request.url).resolve(new URI(location)).toString();
                            } catch (URISyntaxException e) {
                                if (Config.logEnabled) {
                                    Logger.error("Couldn't resolve redirect URI " + location + " for " + this.request.url);
                                }
                                // An unparseable Location clears any earlier redirect target and
                                // fails the post with 9 instead of retrying.
                                request.redirectUrl = null;
                                return 9;
                            }
                            // The redirect count rises only when a Location header was present.
                            this.settings.putInt("rc",redirectCount + 1);
                        }
                    } else {
                        return 8;
                    }
                } else if (responseCode != 416 && ((responseCode != 412 || TextUtils.isEmpty(this.settings.table.getValues().getAsString("het"))))) {
                    if (Config.debugEnabled) {
                        Logger.debug("Download failed for other responses:" + responseCode);
                    }
                    return 9;
                } else {
                    // Clearing "het" means a 412 retries once: the next 412 finds it empty and
                    // fails with 9.
                    this.settings.putString("het", "");
                    return 7;
                }
            }
        }
        return result;
    }
}
