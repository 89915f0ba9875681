/*
 * Base of a server task. Each instance gets its own SettingsStore seeded with a zero redirect
 * count. openConnection builds an HttpURLConnection with 15-second timeouts and automatic
 * redirects off, aimed at the redirect URL when one is set. Subclasses supply execute.
 */
package app.net;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of a task that talks to a server; settings hold its state while it runs.
 */
public abstract class NetworkTask {
    public final Context context;
    public SettingsStore settings;

    /**
     * The task argument is not kept; callers pass it again to openConnection.
     */
    public NetworkTask(Context context, UploadTask task) {
        this.context = context;
        this.settings = new SettingsStore();
        // a new task has followed no redirect yet ("rc" counts them, up to 5)
        settings.putInt("rc", 0);
    }

    public abstract void execute();

    /**
     * Opens the task's url, or the redirect target kept in task.redirectUrl; redirects are followed by
     * the task itself, not by the connection.
     */
    public HttpURLConnection openConnection(Context context, UploadTask task, boolean post) throws IOException {
        // Once a redirect target is recorded, it replaces the original url for every later
        // attempt.
        String target = task.redirectUrl != null ? task.redirectUrl : task.url;
        HttpURLConnection uc = (HttpURLConnection) new URL(target).openConnection();
        uc.setConnectTimeout(15000);
        uc.setReadTimeout(15000);
        uc.setInstanceFollowRedirects(false);
        if (post) {
            uc.setRequestMethod("POST");
            // setDoOutput must be on before a request body can be written.
            uc.setDoOutput(true);
        }
        return uc;
    }
}
