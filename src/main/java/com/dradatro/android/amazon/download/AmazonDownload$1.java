/*
 * Cancels and releases the service's download manager on its own thread, records the file it was
 * working on in finishedFiles, and posts one runnable to the service's handler: success after a
 * clean cancel, error if cancel or release threw.
 */
package com.dradatro.android.amazon.download;

import app.Logger;
import app.RefreshAfterCancelRunnable;
import app.RefreshAfterErrorRunnable;
import app.RefreshAfterSuccessRunnable;

public final class AmazonDownload$1 extends Thread
{
    public final AmazonDownload download;
    
    public AmazonDownload$1(final AmazonDownload download) {
        super();
        this.download = download;
    }
    
    @Override
    public final void run() {
        boolean cancelled;
        try {
            try {
                this.download.downloadManager.cancel();
                this.download.downloadManager.release();
                cancelled = true;
            }
            catch (Exception ex) {
                Logger.tag("AmazonDownload").error(ex, "cancelDownload");
                cancelled = false;
            }
        }
        catch (Throwable t) {
            this.download.finishedFiles.add(this.download.downloadManager.currentFile);
            this.download.handler.post(new RefreshAfterCancelRunnable(this));
            throw t;
        }
        this.download.finishedFiles.add(this.download.downloadManager.currentFile);
        if (cancelled) {
            this.download.handler.post(new RefreshAfterSuccessRunnable(this));
        }
        else {
            this.download.handler.post(new RefreshAfterErrorRunnable(this));
        }
    }
}
