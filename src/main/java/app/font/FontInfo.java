/*
 * Mutable record of one selectable font: its name, a thumbnail given by URL or resource id, a url
 * holding the local path once downloaded, and a three-step download status.
 */
package app.font;

public class FontInfo {

    public String thumbUrl = null;

    public String url = null;

    public Integer thumbId = null;

    public String name;

    public DownloadState status;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FontInfo{type=");
        sb.append(status);
        sb.append('\'').append(", thumbUrl='").append(thumbUrl).append('\'');
        sb.append(", thumbId='").append(thumbId).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public enum DownloadState {
        Cloud,
        Downloading,
        Downloaded
    }
}
