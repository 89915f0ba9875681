/*
 * Carries a numeric status code together with the error body; the body appears only in the
 * inherited message, while the code stays readable through getStatusCode.
 */
package com.telnerex.magicwidgets.retrofit.base;

import androidx.annotation.Keep;

import java.io.IOException;

@Keep
public class StatusCodeException extends IOException {

    public int mStatusCode;

    public StatusCodeException(int statusCode, String errorBody) {
        super("status error: " + statusCode + ": " + errorBody);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
