/*
 * Retrofit callback that writes a downloaded font into the app's Font directory, checks that the
 * file loads as a Typeface and updates the FontInfo's status and url. The listener is cast to
 * FontPickView.FontAdapter, whose row is refreshed on failure or selected on success, and
 * analytics events are logged when the adapter has a download listener. Every failure in
 * onResponse is routed into onFailure, which resets the status to Cloud and shows a toast.
 */
package app.font;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;

import storage.DirectoryUtils;

import app.widget.picker.FontPickView;
import app.ui.main.Analytics;
import app.util.log.Logger;

import okhttp3.ResponseBody;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FontDownloadCallback implements Callback<ResponseBody> {

    public final String fileName;
    public final String fileSuffix;
    public final FontInfo font;
    public final FontManager.FontCallback listener;

    public FontDownloadCallback(String fileName, String fileSuffix, FontInfo font, FontManager.FontCallback listener) {
        this.fileName = fileName;
        this.fileSuffix = fileSuffix;
        this.font = font;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The status is reset before the listener check, so the font is marked Cloud even when no
        // listener is attached.
        font.status = FontInfo.DownloadState.Cloud;
        if (listener != null) {
            Exception error = new RuntimeException(t.getMessage(), t);
            // The listener must be a FontPickView.FontAdapter; any other FontCallback
            // implementation makes this cast throw ClassCastException.
            FontPickView.FontAdapter adapter = (FontPickView.FontAdapter) listener;
            adapter.notifyItemChanged(adapter.items.indexOf(font));
            if (adapter.downloadListener != null) {
                Bundle bundle = new Bundle();
                // The failure event puts the font name in the key and the error message in the
                // value, unlike the success event below.
                bundle.putString("download_font_" + font.name, error.getMessage());
                Analytics.logEvent(MagicWidgetsApplication.appContext, "fail", bundle);
            }
            Toast.makeText(adapter.pickView.getContext(), R.string.mw_download_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        final ResponseBody body = response.body();
        // Retrofit gives a null body for non-2xx responses, so HTTP errors end up here as
        // failures.
        if (body == null) {
            onFailure(call, new RuntimeException("download body is null"));
            return;
        }
        String savePath = null;
        // With fileName "abc" and fileSuffix ".ttf" the target is rootPath/abc.ttf; a null
        // fileName or null rootPath leaves savePath null, and the download fails below.
        if (fileName != null) {
            try {
                Logger.logInfo("fomn", "saved file name:" + fileName);
                final String rootPath = DirectoryUtils.getDirectory("/Font");
                if (rootPath != null) {
                    savePath = rootPath + "/" + fileName + fileSuffix;
                    Logger.logInfo("fomn", "saved file path:" + savePath);
                }
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
        if (TextUtils.isEmpty(savePath)) {
            Logger.logInfo("fomn", "path to save is null");
            // Nothing reads the body, so it is closed here to release the connection.
            body.close();
            onFailure(call, new RuntimeException("path to save is null"));
            return;
        }
        try {
            Analytics.copyToFile(body.source().inputStream(), new File(savePath));
            // A file that exists but cannot be loaded as a Typeface is deleted, so a corrupt
            // download is not left in the Font directory.
            if (FontManager.isValidFontFile(savePath)) {
                font.status = FontInfo.DownloadState.Downloaded;
                // After success url holds the local file path, which FontManager.loadTypeface
                // accepts as a font name when it is not a built-in key.
                font.url = savePath;
                if (listener != null) {
                    FontPickView.FontAdapter adapter = (FontPickView.FontAdapter) listener;
                    adapter.selectItem(font, true);
                    if (adapter.downloadListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("download_font", font.name);
                        Analytics.logEvent(MagicWidgetsApplication.appContext, "success", bundle);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(savePath) && new File(savePath).exists()) {
                    new File(savePath).delete();
                }
                onFailure(call, new RuntimeException("Font file error"));
            }
        } catch (Exception e) {
            // An exception thrown by selectItem or the logging also lands here and resets the
            // status to Cloud even after Downloaded was set.
            onFailure(call, e);
        }
    }
}
