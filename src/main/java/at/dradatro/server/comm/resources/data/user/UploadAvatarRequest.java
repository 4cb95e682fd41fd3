/*
 * Immutable holder of the picture file, fixed at construction and exposed through its getter.
 */
package at.dradatro.server.comm.resources.data.user;

import java.io.File;

/**
 * A new avatar picture, sent as a file.
 */
public class UploadAvatarRequest
{
    private final File file;

    public UploadAvatarRequest(File file)
    {
        this.file = file;
    }

    public File getFile()
    {
        return file;
    }
}
