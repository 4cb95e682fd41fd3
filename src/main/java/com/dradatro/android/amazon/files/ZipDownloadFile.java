/*
 * Subclass of DownloadFile that adds the list of URIs of unpacked files. Its parcel form is the
 * parent's six values followed by the typed URI list, so writeToParcel and the Parcel constructor
 * both call super first. It passes false for unzip, so needsUnzip() reports false for it.
 */
package com.dradatro.android.amazon.files;

import android.net.Uri;
import android.os.Parcel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.FileUtils;

/**
 * A zip whose contents are what counts: once it landed it is unpacked, the URIs of the files it
 * held are kept in uris, and the zip is no longer the target.
 */
public class ZipDownloadFile extends DownloadFile
{
    public static final Creator<ZipDownloadFile> CREATOR = new Creator<ZipDownloadFile>()
    {
        @Override
        public ZipDownloadFile createFromParcel(Parcel in)
        {
            return new ZipDownloadFile(in);
        }

        @Override
        public ZipDownloadFile[] newArray(int size)
        {
            return new ZipDownloadFile[size];
        }
    };

    /**
     * Final and filled in place; the Parcel constructor reads into it with readTypedList.
     */
    public final ArrayList<Uri> uris = new ArrayList<Uri>();

    public ZipDownloadFile(String key, String name, File target)
    {
        super(key, name, target, false);
    }

    private ZipDownloadFile(Parcel in)
    {
        super(in);
        in.readTypedList(uris, Uri.CREATOR);
    }

    /**
     * Unpacks the zip in dir and gives the URIs of the files it held.
     */
    public static List<Uri> listUris(String dir, String zipName) throws IOException
    {
        List<Uri> list = new ArrayList<Uri>();
        // Each file FileUtils.unzip returns becomes a file URI, in the order returned.
        for (File file : FileUtils.unzip(dir, zipName))
            list.add(Uri.fromFile(file));
        return list;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        out.writeTypedList(uris);
    }
}
