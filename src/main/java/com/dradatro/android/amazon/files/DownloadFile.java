/*
 * Parcelable record of one download. writeToParcel and the Parcel constructor must handle six
 * values in the same order, because a Parcel is read back sequentially: key, name, target path,
 * progress, completed, unzip. A null target travels as a null path string. markCompleted sets
 * completed and fixes progress at 100. Subclasses call super first in both directions, so their
 * own data follows these six values.
 */
package com.dradatro.android.amazon.files;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A file to fetch from the bucket: its key there, the name shown, where it lands and how far it
 * has come (in percent). A file that needs unzipping is unpacked in its folder once it landed.
 */
public class DownloadFile implements Parcelable
{
    public static final Creator<DownloadFile> CREATOR = new Creator<DownloadFile>()
    {
        @Override
        public DownloadFile createFromParcel(Parcel in)
        {
            return new DownloadFile(in);
        }

        @Override
        public DownloadFile[] newArray(int size)
        {
            return new DownloadFile[size];
        }
    };

    public String key;
    public String name;
    public File target;
    public int progress;
    public boolean completed;
    private final boolean unzip;

    public DownloadFile(String key, String name, File target, boolean unzip)
    {
        this.key = key;
        this.name = name;
        this.target = target;
        this.unzip = unzip;
    }

    protected DownloadFile(Parcel in)
    {
        key = in.readString();
        name = in.readString();
        String path = in.readString();
        // new File(null) would throw, so a null path stays a null target instead.
        target = path == null ? null : new File(path);
        progress = in.readInt();
        // Booleans travel as ints; any non-zero value reads as true.
        completed = in.readInt() != 0;
        unzip = in.readInt() != 0;
    }

    public void markCompleted()
    {
        completed = true;
        progress = 100;
    }

    public boolean needsUnzip()
    {
        return unzip;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(key);
        out.writeString(name);
        out.writeString(target == null ? null : target.getPath());
        out.writeInt(progress);
        out.writeInt(completed ? 1 : 0);
        out.writeInt(unzip ? 1 : 0);
    }
}
