/*
 * Single callback that receives an upload's outcome, on success or failure.
 */
package app.net;

import android.content.Context;

public interface ResponseHandler {
    /**
     * Called with the response body on success, with null data (and task.status set) on failure.
     */
    void onResponse(Context context, UploadTask task, byte[] data);
}
