/*
 * Handles the result of a request for online image URLs and turns it into the item list of
 * OnlinePickerFragment. For each URL it searches the directories returned for /BGImage for a
 * cached .mwp file named after the URL. It then records either that local path as Downloaded or
 * the URL as Cloud. Both success and failure update the fragment's empty view and report an
 * outcome with code 4.
 */
package app.media.picker;

import android.text.TextUtils;

import com.telnerex.magicwidgets.MagicWidgetsApplication;

import app.core.main.media.permission.PermissionUtils;
import app.request.base.BaseRequest;
import app.ui.main.Analytics;
import app.util.text.BundleUtils;

import storage.DirectoryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MediaScanCallback implements BaseRequest.Listener {

    public final OnlinePickerFragment fragment;

    public MediaScanCallback(OnlinePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // Any failure shows the empty view and reports the error message.
        OnlinePickerFragment.setEmptyVisible(fragment, true);
        Analytics.reportLoadFailed(4, message);
    }

    @Override
    public void onSuccess(Object result) {
        String destPath;
        // The result must be a List of URL strings; any other type fails this cast.
        List<String> urls = (List<String>) result;
        if (!urls.isEmpty()) {
            // Replaces the fragment's list rather than appending to it, presized to the URL count.
            fragment.items = new ArrayList<>(urls.size());
            for (String url : urls) {
                destPath = null;
                // 从缓存目录查找已下载的相同url的文件
                List<String> cacheDir = DirectoryUtils.getDirectories("/BGImage");
                // 转换成跟缓存名字一样的文件名
                String fileName = Pattern.compile("[\\\\/:*?<>|\"]").matcher(url).replaceAll("");
                // 查找缓存目录下是否有同名的已下载文件
                for (String dir : cacheDir) {
                    // Empty directory entries are skipped.
                    if (TextUtils.isEmpty(dir)) {
                        continue;
                    }
                    // The candidate is dir/fileName.mwp, where fileName has every backslash,
                    // slash, colon, asterisk, question mark, angle bracket, pipe and double quote
                    // removed; e.g. a:b/c.png becomes abc.png.
                    StringBuilder sb = BundleUtils.newBuilder(dir);
                    sb.append(File.separator).append(fileName).append(".mwp");
                    destPath = sb.toString();
                    // The first candidate that exists and is readable, through either the
                    // read-storage permission or a direct canRead check, wins. Otherwise destPath
                    // is reset, so a non-null value after the loop always means a cached file was
                    // found.
                    if (Analytics.fileExists(destPath)
                        && (PermissionUtils.hasPermissions(MagicWidgetsApplication.appContext,
                                "android.permission.READ_EXTERNAL_STORAGE")
                            || new File(destPath).canRead())) {
                        break;
                    }
                    destPath = null;
                }
                if (destPath != null) {
                    fragment.items.add(new OnlinePickerFragment.Item(destPath, OnlinePickerFragment.Item.Status.Downloaded));
                } else {
                    fragment.items.add(new OnlinePickerFragment.Item(url, OnlinePickerFragment.Item.Status.Cloud));
                }
            }
            // Notified once, after the whole list is built.
            fragment.adapter.notifyDataSetChanged();
            OnlinePickerFragment.setEmptyVisible(fragment, false);
        } else {
            OnlinePickerFragment.setEmptyVisible(fragment, true);
        }

        // Reported on every success, including an empty list.
        Analytics.reportLoadSuccess(4);
    }
}
