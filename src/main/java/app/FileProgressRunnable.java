/*
 * Wraps one onFileProgress call for the thread that runs it. The listener is taken from
 * download.downloadListener when run, and the percentage is read from the file's own fields.
 */
package app;

import com.dradatro.android.amazon.download.AmazonDownload;
import com.dradatro.android.amazon.files.DownloadFile;

/**
 * Tells the bound listener how far the file has come.
 */
public final class FileProgressRunnable implements Runnable
{
    private final AmazonDownload download;
    private final DownloadFile file;

    public FileProgressRunnable(AmazonDownload download, DownloadFile file)
    {
        this.download = download;
        this.file = file;
    }

    @Override
    public void run()
    {
        download.downloadListener.onFileProgress(file);
    }
}
