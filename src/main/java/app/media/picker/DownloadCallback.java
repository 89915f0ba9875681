/*
 * Saves the result of one online item's download and updates that item's status in the picker
 * grid. A successful response is written to a ".mwp" file in the "/BGImage" directory and must
 * then pass Analytics.isValidImageFile. If it passes, the item becomes Downloaded and its url is
 * replaced by the local path. Every failure path ends in onFailure, which puts the item back to
 * Cloud so a later tap can start a new download. If the item is still the fragment's selectedItem
 * when the file is accepted, it is also passed to selectItem.
 */
package app.media.picker;

import android.text.TextUtils;

import storage.DirectoryUtils;

import app.ui.main.Analytics;

import app.util.log.Logger;

import java.io.File;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadCallback implements Callback<ResponseBody> {
    public final OnlinePickerFragment fragment;
    public final String fileName;
    public final OnlinePickerFragment.Item item;

    public DownloadCallback(OnlinePickerFragment fragment, String fileName, OnlinePickerFragment.Item item) {
        this.fragment = fragment;
        this.fileName = fileName;
        this.item = item;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        // Going back to Cloud makes startDownload accept the item again and makes the grid show
        // the static download icon instead of the spinner.
        this.item.status = OnlinePickerFragment.Item.Status.Cloud;
        this.fragment.adapter.notifyItemChanged(this.fragment.items.indexOf(this.item));
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        ResponseBody body = response.body();
        if (body == null) {
            // A response without a body is treated the same as a network failure.
            onFailure(call, new RuntimeException("download body is null"));
            return;
        }
        String savePath = null;
        if (this.fileName != null) {
            try {
                Logger.logInfo("olpf", "saved file name:" + this.fileName);
                // An IndexOutOfBoundsException thrown here is swallowed and leaves savePath null,
                // which the check below turns into a failure.
                String directory = DirectoryUtils.getDirectory("/BGImage");
                if (directory != null) {
                    // For a fileName of "abc", the path is the directory followed by "/abc.mwp".
                    savePath = directory + "/" + this.fileName + ".mwp";
                    Logger.logInfo("olpf", "saved file path:" + savePath);
                }
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
        if (TextUtils.isEmpty(savePath)) {
            Logger.logInfo("olpf", "path to save is null");
            onFailure(call, new RuntimeException("path to save is null"));
            return;
        }
        try {
            Analytics.copyToFile(body.source().inputStream(), new File(savePath));
            // The item is only marked as downloaded if the saved file passes this check; otherwise
            // the file is deleted and the item reverts to Cloud.
            if (Analytics.isValidImageFile(savePath)) {
                this.item.status = OnlinePickerFragment.Item.Status.Downloaded;
                // From now on the thumbnail and any selection use the local file path instead of
                // the remote URL.
                this.item.url = savePath;
                this.fragment.adapter.notifyItemChanged(this.fragment.items.indexOf(this.item));
                // startDownload sets selectedItem on every tap, and selectItem clears it. So the
                // item is only auto-selected if the user's last tap was on this item and nothing
                // was selected since.
                if (this.fragment.selectedItem == this.item) {
                    this.fragment.selectItem(this.item);
                    return;
                }
                return;
            }
            if (!TextUtils.isEmpty(savePath) && new File(savePath).exists()) {
                new File(savePath).delete();
            }
            onFailure(call, new RuntimeException("Font file error"));
        } catch (Exception e) {
            // Exceptions from copying the stream or checking the file also reset the item to
            // Cloud.
            onFailure(call, e);
        }
    }
}
