/*
 * Declares the callbacks a bound client gets about a download queue: two list snapshots (onNotify,
 * onRefresh), the stages of a single file, and the two ways a queue ends, onError or onFinished.
 */
package app;

import com.dradatro.android.amazon.files.DownloadFile;

import java.util.List;

/**
 * What the download service tells the client bound to it.
 */
public interface DownloadListener
{
    /** The files being fetched, the current one first. */
    void onNotify(List<DownloadFile> files);

    /** The files done with so far, fetched or not. */
    void onRefresh(List<DownloadFile> finishedFiles);

    void onFileStarted(DownloadFile file);

    /**
     * The new percentage is not an argument; it travels in the DownloadFile's progress field.
     */
    void onFileProgress(DownloadFile file);

    /** The file was fetched, or skipped as corrupt. */
    void onFileCompleted(DownloadFile file);

    /** The file is in place (and unpacked). */
    void onFileFinished(DownloadFile file);

    /** The queue stopped on this error. */
    void onError(Exception e);

    /** The queue is done. */
    void onFinished();
}
