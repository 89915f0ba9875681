/*
 * Parcelable summary of a media folder: cover path, name, item count, orientation and filter kind.
 * The filter travels as its enum name, so it must be non-null when writing. Reading fails with
 * IllegalArgumentException for a name MediaFilter lacks.
 */
package app.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * writeToParcel and the Parcel constructor must use the same field order: cover path, name, filter,
 * count, orientation.
 */
public class MediaFolder implements Parcelable {

    public String coverPath;            // 第一张照片
    public String folderName;           // 文件夹名字
    public int orientation;

    public int itemCount;               // 文件夹内item总数

    /**
     * Left null by the no-arg constructor, so set it before the object is parcelled.
     */
    public MediaFilter filter;

    public static final Creator<MediaFolder> CREATOR = new Creator<MediaFolder>() {
        @Override
        public MediaFolder createFromParcel(Parcel in) {
            return new MediaFolder(in);
        }

        @Override
        public MediaFolder[] newArray(int size) {
            return new MediaFolder[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(coverPath);
        out.writeString(folderName);
        out.writeString(filter.name());
        out.writeInt(itemCount); // int
        out.writeInt(orientation); // int
    }

    public MediaFolder(Parcel in) {
        coverPath = in.readString();
        folderName = in.readString();
        filter = MediaFilter.valueOf(in.readString());
        itemCount = in.readInt();
        orientation = in.readInt();
    }

    public MediaFolder() {

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }
}
