/*
 * Gson model pairing a version number with one PageResult each for the calendar and counttime
 * categories.
 */
package app.response.model;

import com.google.gson.annotations.SerializedName;

public class VersionInfo {

    @SerializedName(value = "version")
    public long version;
    @SerializedName(value = "calendar")
    public PageResult calendar;
    @SerializedName(value = "counttime")
    public PageResult countTime;

}
