/*
 * When run, reads both download.getAllFiles() and the bound downloadListener at that moment, then
 * hands the list to onNotify.
 */
package app;

import com.dradatro.android.amazon.download.AmazonDownload;

/**
 * Tells the bound listener the files being fetched.
 */
public final class NotifyRunnable implements Runnable
{
    private final AmazonDownload download;

    public NotifyRunnable(AmazonDownload download)
    {
        this.download = download;
    }

    @Override
    public void run()
    {
        download.downloadListener.onNotify(download.getAllFiles());
    }
}
