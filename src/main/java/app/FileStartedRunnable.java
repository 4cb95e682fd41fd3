/*
 * Posts onFileStarted for one file to the thread that runs it. The bound listener is fetched from
 * download.downloadListener only at run time, not when created.
 */
package app;

import com.dradatro.android.amazon.download.AmazonDownload;
import com.dradatro.android.amazon.files.DownloadFile;

/**
 * Tells the bound listener that the file started.
 */
public final class FileStartedRunnable implements Runnable
{
    private final AmazonDownload download;
    private final DownloadFile file;

    public FileStartedRunnable(AmazonDownload download, DownloadFile file)
    {
        this.download = download;
        this.file = file;
    }

    @Override
    public void run()
    {
        download.downloadListener.onFileStarted(file);
    }
}
