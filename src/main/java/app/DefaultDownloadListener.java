/*
 * Gives every DownloadListener callback an empty body except onError, so list, progress and
 * per-file events are dropped and only an error that stops the queue leaves a trace in the log.
 */
package app;

import com.dradatro.android.amazon.files.DownloadFile;

import java.util.List;

import app.drag.Logger;

/**
 * The listener while no client is bound: it only logs errors.
 */
public class DefaultDownloadListener implements DownloadListener
{
    @Override
    public void onNotify(List<DownloadFile> files)
    {
    }

    @Override
    public void onRefresh(List<DownloadFile> finishedFiles)
    {
    }

    @Override
    public void onFileStarted(DownloadFile file)
    {
    }

    @Override
    public void onFileProgress(DownloadFile file)
    {
    }

    @Override
    public void onFileCompleted(DownloadFile file)
    {
    }

    @Override
    public void onFileFinished(DownloadFile file)
    {
    }

    @Override
    public void onError(Exception e)
    {
        // The exception goes to the logger with a fixed tag and message and is not rethrown, so
        // the caller carries on after this call returns.
        Logger.forTag("AmazonDownload").error(e, "download stopped");
    }

    @Override
    public void onFinished()
    {
    }
}
