/*
 * Static helpers for downloaded files. unzip reads the archive as a stream, one entry at a time,
 * writes each file entry below the folder the zip lies in, and returns the written files in
 * archive order.
 */
package app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the downloads.
 */
public final class FileUtils
{
    private FileUtils()
    {
    }

    /**
     * Unpacks the zip named zipName in dir into dir, keeping the folders it holds, and gives the
     * files it wrote.
     */
    public static List<File> unzip(String dir, String zipName) throws IOException
    {
        List<File> files = new ArrayList<File>();
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(dir, zipName))))
        {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null)
            {
                // Entry names are resolved against dir as given, so "a/b.txt" lands in
                // dir/a/b.txt.
                File file = new File(dir, entry.getName());
                if (entry.isDirectory())
                {
                    file.mkdirs();
                    continue;
                }
                // Needed because an archive may list a file without a directory entry for its
                // folder, or before that entry.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file))
                {
                    int count;
                    // zip.read returns -1 at the end of the current entry rather than of the whole
                    // archive, so this loop copies exactly one entry.
                    while ((count = zip.read(buffer)) != -1)
                        out.write(buffer, 0, count);
                }
                // Directory entries are never added, so an archive holding only folders gives an
                // empty list.
                files.add(file);
            }
        }
        return files;
    }
}
