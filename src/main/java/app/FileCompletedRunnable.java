/*
 * Defers onFileCompleted for one file to whichever thread runs it. The listener is looked up in
 * download.downloadListener only when run, so whichever listener is bound at that moment receives
 * it.
 */
package app;

import com.dradatro.android.amazon.download.AmazonDownload;
import com.dradatro.android.amazon.files.DownloadFile;

/**
 * Tells the bound listener that the file was fetched or skipped.
 */
public final class FileCompletedRunnable implements Runnable
{
    private final AmazonDownload download;
    private final DownloadFile file;

    public FileCompletedRunnable(AmazonDownload download, DownloadFile file)
    {
        this.download = download;
        this.file = file;
    }

    @Override
    public void run()
    {
        download.downloadListener.onFileCompleted(file);
    }
}
