/*
 * Carries one file to onFileFinished on the thread that runs it. The listener is read from
 * download.downloadListener at run time, not at construction, so it reaches whoever is bound then.
 */
package app;

import com.dradatro.android.amazon.download.AmazonDownload;
import com.dradatro.android.amazon.files.DownloadFile;

/**
 * Tells the bound listener that the file is in place.
 */
public final class FileFinishedRunnable implements Runnable
{
    private final AmazonDownload download;
    private final DownloadFile file;

    public FileFinishedRunnable(AmazonDownload download, DownloadFile file)
    {
        this.download = download;
        this.file = file;
    }

    @Override
    public void run()
    {
        download.downloadListener.onFileFinished(file);
    }
}
