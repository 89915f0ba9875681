/*
 * Base for one asynchronous Retrofit request. A subclass supplies the call, execute enqueues it,
 * and the outcome reaches the listener either as onSuccess with a non-null body or as onFailure
 * with a code and message.
 */
package app.request.base;

import android.text.TextUtils;

import app.util.log.Logger;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class BaseRequest<Response> {

    public final Listener<Response> callback;

    public BaseRequest(Listener<Response> callback) {
        this.callback = callback;
    }

    public abstract Call<Response> createCall();

    public void execute() {
        // A new call is created on each execute because a Retrofit call can be enqueued only once.
        Call<Response> call = createCall();
        call.enqueue(new RetrofitCallback());
    }

    public void onError(int code, String message) {
        Logger.logError("GeneralRequest", code + "-" + message);
        if (callback != null) {
            callback.onFailure(code, message);
        }
    }

    public interface Listener<N> {
        void onSuccess(N data);

        void onFailure(int code, String message);
    }

    public class RetrofitCallback implements Callback<Response> {

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            String message = TextUtils.isEmpty(t.getMessage()) ? "Unknown" : t.getMessage();
            // -999 marks a transport failure; an empty or missing exception message becomes
            // "Unknown".
            onError(-999, message);
        }

        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            final Response body = response.body();
            // Retrofit gives a null body for non-2xx responses as well, so those HTTP errors also
            // arrive as -998.
            if (body == null) {
                onError(-998, "body is null");
                return;
            }
            if (callback != null) {
                callback.onSuccess(body);
            }
        }
    }
}
