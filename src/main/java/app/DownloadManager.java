/*
 * Abstract contract of a one-file-at-a-time fetcher. init hands it the Listener and configure sets
 * the credentials and bucket. downloadFile then fetches one key per call and reports to that
 * Listener, cancel stops a running call from another thread, and release frees the client.
 * DownloadManagerImpl builds its client in configure and uses it in downloadFile, so configure
 * must come first.
 */
package app;

import com.dradatro.android.amazon.exceptions.NotEnoughDiskSpaceException;
import com.dradatro.android.amazon.files.DownloadFile;

import java.io.File;
import java.io.IOException;

/**
 * Fetches files from a bucket, one at a time, and tells its listener how each goes.
 */
public abstract class DownloadManager
{
    /** The file being fetched, set and cleared by the caller. */
    public volatile DownloadFile currentFile;

    public abstract void init(Listener listener);

    public abstract void configure(String accessKey, String secret, String bucket);

    /**
     * Fetches the file's key into tmpFile. Throws NotEnoughDiskSpaceException when it won't fit
     * and CancellationException when cancelled.
     */
    public abstract void downloadFile(File tmpFile, DownloadFile file) throws IOException, NotEnoughDiskSpaceException;

    /**
     * Meant to be called from another thread than the one inside downloadFile.
     */
    public abstract void cancel();

    public abstract void release();

    public interface Listener
    {
        void onDownloadStart(DownloadFile downloadFile);

        void onDownloadProgress(DownloadFile downloadFile);

        void onFileCompleted(DownloadFile downloadFile);
    }
}
