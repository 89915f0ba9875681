/*
 * Gson model holding the server's "time" value as a long.
 */
package app.response.model;

import com.google.gson.annotations.SerializedName;

public class ServerTime {

    @SerializedName(value = "time")
    public long time;
}
