/*
 * When run, passes the download's finishedFiles field itself to onRefresh of the listener bound at
 * that moment; nothing here copies it.
 */
package app;

import com.dradatro.android.amazon.download.AmazonDownload;

/**
 * Tells the bound listener the files done with so far.
 */
public final class RefreshRunnable implements Runnable
{
    private final AmazonDownload download;

    public RefreshRunnable(AmazonDownload download)
    {
        this.download = download;
    }

    @Override
    public void run()
    {
        download.downloadListener.onRefresh(download.finishedFiles);
    }
}
