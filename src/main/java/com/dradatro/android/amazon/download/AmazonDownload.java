/*
 * Android service that downloads a queue of files one at a time through a DownloadManager on an
 * AsyncTask. A start intent from createStartIntent configures the manager and notification, and
 * its "currentDownloadList" extra is filtered into pendingFiles by enqueueFiles. startNextDownload
 * then runs a FileDownloadTask: onPreExecute moves the queue head into
 * downloadManager.currentFile, and onPostExecute starts the next file or closes the batch. The
 * downloading flag, the counters and the "currentDownloadingFile" preference are shared by these
 * steps. UI updates go as runnables through a Handler.
 */
package com.dradatro.android.amazon.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.dradatro.android.amazon.exceptions.FileCorruptException;
import com.dradatro.android.amazon.exceptions.NoInternetException;
import com.dradatro.android.amazon.exceptions.NotEnoughDiskSpaceException;
import com.dradatro.android.amazon.files.DownloadFile;
import com.dradatro.android.amazon.files.ZipDownloadFile;
import com.dradatro.android.amazon.notification.ProgressBarNotification;
import com.dradatro.android.voicefeedback.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.DefaultDownloadListener;
import app.DownloadListener;
import app.DownloadManager;
import app.DownloadManagerImpl;
import app.FileCompletedRunnable;
import app.FileFinishedRunnable;
import app.FileProgressRunnable;
import app.FileStartedRunnable;
import app.FileUtils;
import app.drag.Logger;
import app.NotifyRunnable;
import app.RefreshRunnable;

public class AmazonDownload extends Service implements DownloadManager.Listener {
    /**
     * The head is the next file to download. The queue is concurrent because the background task
     * clears it on errors while the main thread adds to it and polls it.
     */
    public final ConcurrentLinkedQueue<DownloadFile> pendingFiles = new ConcurrentLinkedQueue<DownloadFile>();
    /**
     * Holds files that completed, failed or were cancelled, appended by onFileCompleted,
     * onDownloadError and the cancel thread.
     */
    public ArrayList<DownloadFile> finishedFiles;
    final DownloadListener defaultListener;
    private final IBinder binder;
    public DownloadManager downloadManager;
    /**
     * Volatile because LocalBinder and onUnbind replace it on the main thread while
     * onDownloadError calls it from the task thread; it falls back to defaultListener.
     */
    public volatile DownloadListener downloadListener;
    /**
     * Counts the files finished in the current batch. It is reset when the queue runs dry, and a
     * value of zero at that point selects the error notification.
     */
    int completedFiles;
    /**
     * True from onPreExecute until onPostExecute or onCancelled; while true, startNextDownload
     * does nothing and onStartCommand only appends files.
     */
    volatile boolean downloading;
    Context appContext;
    ProgressBarNotification progressNotification;
    boolean notificationShown;
    FileDownloadTask downloadTask;
    Handler handler;
    private int notificationIconId;

    public AmazonDownload() {
        defaultListener = new DefaultDownloadListener();
        binder = new LocalBinder();
        finishedFiles = new ArrayList<DownloadFile>();
    }

    /**
     * Matches by key rather than by object. A null file, or a null or empty collection, gives
     * false, and the file's key must be non-null.
     */
    private static boolean containsFile(final Collection<DownloadFile> files, final DownloadFile file) {
        boolean hasFile = false;
        if (file != null && files != null && !files.isEmpty()) {
            final Iterator<DownloadFile> iterator = files.iterator();
            while (iterator.hasNext()) {
                if (file.key.equals(iterator.next().key)) {
                    hasFile = true;
                    break;
                }
            }
        }
        return hasFile;
    }

    /**
     * Packs what onStartCommand reads back. The activity goes by its canonical name, resolved
     * again with Class.forName, and notifications are always enabled with the download icon.
     */
    public static Intent createStartIntent(final Context context, final String accessKey, final String secret, final String bucket, final ProgressBarNotification.ProgressBarNotificationTexts progressBarNotificationTexts, final Class<? extends Activity> activityClass) {
        final Intent intent = new Intent(context, AmazonDownload.class).putExtra("accessKey", accessKey);
        intent.putExtra("secret", secret);
        intent.putExtra("bucket", bucket);
        intent.putExtra("notificationTexts", progressBarNotificationTexts);
        intent.putExtra("notificationStartActivity", activityClass.getCanonicalName());
        intent.putExtra("notificationIconId", R.drawable.ic_action_download);
        return intent.putExtra("notificationEnabled", true);
    }

    /**
     * Skips a file if its key is null, its key is already queued, its key belongs to the running
     * file, or the object is already queued. Each accepted file restarts at progress 0. Example:
     * with "a" queued and "b" running, the input a, b, c, c adds one c, because the second c then
     * matches the queued one.
     */
    private void enqueueFiles(final Collection<? extends DownloadFile> files) {
        final Iterator<? extends DownloadFile> iterator = files.iterator();
        while (iterator.hasNext()) {
            final DownloadFile file = iterator.next();
            final boolean hasKey = file.key != null;
            if (!hasKey || containsFile(pendingFiles, file) || (downloadManager.currentFile != null && downloadManager.currentFile.key.equals(file.key)) || pendingFiles.contains(file)) {
                continue;
            }
            file.progress = 0;
            pendingFiles.add(file);
            updateNotificationProgress();
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.downloadManager = new DownloadManagerImpl();
        this.downloadManager.init(this);
        this.downloadListener = this.defaultListener;
        // Must be set before setCurrentDownloadingFile, which reads preferences through it.
        this.appContext = this.getApplicationContext();
        // Created on the main thread running onCreate, so every runnable posted to it runs there
        // rather than on the task thread.
        this.handler = new Handler();
        // No task of this service runs yet, so a name left by a killed process is cleared.
        this.setCurrentDownloadingFile(null);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // While a batch runs, an intent only adds files, which onPostExecute picks up. Credentials
        // and notification settings stay as they were.
        if (this.downloading) {
            if (intent.hasExtra("currentDownloadList")) {
                this.enqueueFiles(intent.getParcelableArrayListExtra("currentDownloadList"));
            }
            return Service.START_NOT_STICKY;
        }
        Class<?> activityClass = null;
        if (intent == null) {
            return START_NOT_STICKY;
        }
        final String accessKey = intent.getStringExtra("accessKey");
        final String secret = intent.getStringExtra("secret");
        final String bucket = intent.getStringExtra("bucket");
        this.downloadManager.configure(accessKey, secret, bucket);
        if (intent.getBooleanExtra("notificationEnabled", true)) {
            // The notification is built once and reused by later intents; an intent with
            // notifications disabled drops it.
            if (this.progressNotification == null) {
                final ProgressBarNotification.ProgressBarNotificationTexts progressBarNotificationTexts = intent.getParcelableExtra("notificationTexts");
                this.notificationIconId = intent.getIntExtra("notificationIconId", 0);
                final String activityName = intent.getStringExtra("notificationStartActivity");
                if (activityName != null) {
                    try {
                        activityClass = Class.forName(activityName);
                    }
                    catch (ClassNotFoundException ex) {
                        Logger.forTag("AmazonDownload").error(ex, "onStartCommand");
                    }
                }
                this.progressNotification = new ProgressBarNotification(this, activityClass, progressBarNotificationTexts);
            }
        }
        else {
            this.progressNotification = null;
        }
        // A file list starts downloading at once; an intent without one, while idle, only posts a
        // refresh.
        if (intent.hasExtra("currentDownloadList")) {
            this.enqueueFiles(intent.getParcelableArrayListExtra("currentDownloadList"));
            this.startNextDownload();
            return START_NOT_STICKY;
        }
        if (!this.downloading) {
            this.handler.post(new RefreshRunnable(this));
        }
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        this.downloadListener = this.defaultListener;
        if (!this.downloading) {
            this.handler.post(new RefreshRunnable(this));
        }
        // Returning true makes the system call onRebind when a client binds again.
        return true;
    }

    @SuppressLint({ "NewApi" })
    final void startNextDownload() {
        // downloading becomes true in onPreExecute, so a second call made before the task ends
        // does nothing, as does a call with nothing queued.
        if (downloading || pendingFiles.isEmpty()) {
            return;
        }
        // The notification is shown once per batch; onPostExecute and onCancelled clear
        // notificationShown.
        if (progressNotification != null && !notificationShown) {
            notificationShown = true;
            progressNotification.show(notificationIconId);
        }
        // Any earlier task that is not yet cancelled is cancelled before a fresh one replaces it;
        // a failure to cancel is only logged.
        if (downloadTask != null && !downloadTask.isCancelled()) {
            try {
                downloadTask.cancel(true);
            }
            catch (Exception ex) {
                Logger.forTag("AmazonDownload").error(ex, "FileDownloadTask::cancel");
            }
        }
        downloadTask = new FileDownloadTask();
        // the next file is already marked as being downloaded
        if (PreferenceManager.getDefaultSharedPreferences(appContext).getString("currentDownloadingFile", "").equalsIgnoreCase(pendingFiles.peek().name)) {
            handler.post(new RefreshRunnable(this));
            return;
        }
        setCurrentDownloadingFile(pendingFiles.peek().name);
        // The thread pool executor lets this task run beside other AsyncTasks instead of waiting
        // on the serial executor.
        AsyncTaskInstrumentation.executeOnExecutor(downloadTask, AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        handler.post(new NotifyRunnable(this));
    }

    @Override
    public final void onDownloadStart(final DownloadFile downloadFile) {
        // Only a visible notification is reset, so its bar restarts at zero for each file.
        if (progressNotification != null && progressNotification.visible) {
            progressNotification.reset();
            progressNotification.updateProgress(0);
        }
        handler.post(new FileStartedRunnable(this, downloadFile));
    }

    public final void setCurrentDownloadingFile(final String fileName) {
        final android.content.SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.appContext).edit();
        if (fileName == null) {
            edit.remove("currentDownloadingFile");
        }
        else {
            edit.putString("currentDownloadingFile", fileName);
        }
        // apply updates the in-memory preferences at once, so the check in startNextDownload sees
        // the new name, and it writes to disk in the background.
        edit.apply();
    }

    /**
     * Shows file N of M. N is completedFiles + 1, and M counts finished files, queued files and,
     * while downloading, the running one. Example: 2 done, 3 queued and one running gives 3 of 6.
     * In onPreExecute it runs before the poll, with downloading still false, so 0 done and 4
     * queued gives 1 of 4, which is the same total as after the poll.
     */
    public final void updateNotificationProgress() {
        if (progressNotification == null) {
            return;
        }
        progressNotification.setCurrentFile(completedFiles + 1);
        int size = completedFiles + pendingFiles.size();
        if (downloading) {
            ++size;
        }
        progressNotification.setTotalFiles(size);
    }

    @Override
    public final void onDownloadProgress(final DownloadFile downloadFile) {
        if (progressNotification != null) {
            progressNotification.updateProgress(downloadFile.progress);
        }
        handler.post(new FileProgressRunnable(this, downloadFile));
    }

    /**
     * Puts the running file first, unless a queued file shares its key, and then the whole queue.
     */
    public final ArrayList<DownloadFile> getAllFiles() {
        final ArrayList<DownloadFile> list = new ArrayList<DownloadFile>();
        if (downloadManager.currentFile != null && !containsFile(pendingFiles, downloadManager.currentFile)) {
            list.add(downloadManager.currentFile);
        }
        list.addAll(pendingFiles);
        return list;
    }

    /**
     * Runs on the task thread and calls the listener there directly. getAllFiles must be read
     * before the queue is cleared, or the queued files would be missing from finishedFiles. The
     * empty queue then makes onPostExecute end the batch.
     */
    final void onDownloadError(final Exception e) {
        finishedFiles.addAll(getAllFiles());
        downloadListener.onError(e);
        pendingFiles.clear();
        if (progressNotification != null) {
            progressNotification.showError(e);
        }
        handler.post(new RefreshRunnable(this));
    }

    /**
     * doDownload also calls this for a corrupt file, which is recorded without raising
     * completedFiles, so the batch goes on.
     */
    @Override
    public final void onFileCompleted(final DownloadFile downloadFile) {
        if (downloadFile == null) {
            return;
        }
        finishedFiles.add(downloadFile);
        handler.post(new FileCompletedRunnable(this, downloadFile));
    }

    final class FileDownloadTask extends AsyncTask {
        private Void doDownload() {
            // A null current file, such as poll gives for an empty queue, ends the task with no
            // work.
            if (downloadManager.currentFile == null) {
                return null;
            }
            final DownloadFile file = downloadManager.currentFile;
            try {
                final NetworkInfo activeNetworkInfo = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // Having no network, or one that is neither connected nor connecting, aborts the
                // whole batch.
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
                    throw new NoInternetException();
                }
                // download into a temporary file first, then move it into place
                final File tmpFile = new File(file.target + ".tmp");
                final File targetFile = new File(file.target.toString());
                downloadManager.downloadFile(tmpFile, file);
                // A failed rename removes the partial file and counts as corrupt, which skips only
                // this file.
                if (!tmpFile.renameTo(targetFile)) {
                    tmpFile.delete();
                    throw new FileCorruptException();
                }
                // A zip file gets URIs listed from its target's directory and name, and its target
                // is cleared; any failure in this branch also counts as corrupt.
                if (file instanceof ZipDownloadFile) {
                    try {
                        final ZipDownloadFile zipFile = (ZipDownloadFile) file;
                        final File zip = new File(zipFile.target.toString());
                        zipFile.uris.addAll(ZipDownloadFile.listUris(zip.getParent(), zip.getName()));
                        zipFile.target = null;
                        file.markCompleted();
                        handler.post(new FileFinishedRunnable(AmazonDownload.this, file));
                    }
                    catch (Exception ex) {
                        throw new FileCorruptException();
                    }
                }
                else if (file.needsUnzip()) {
                    // An unzip failure falls to the generic catch and aborts the batch.
                    FileUtils.unzip(targetFile.getParent(), targetFile.getName());
                    file.markCompleted();
                    handler.post(new FileFinishedRunnable(AmazonDownload.this, file));
                }
                else {
                    file.markCompleted();
                    handler.post(new FileFinishedRunnable(AmazonDownload.this, file));
                }
                completedFiles++;
                updateNotificationProgress();
                return null;
            }
            catch (NotEnoughDiskSpaceException ex) {
                onDownloadError(ex);
                Logger.forTag("AmazonDownload").error(ex, "FileDownloadTask::doInBackground");
                return null;
            }
            catch (NoInternetException ex) {
                onDownloadError(ex);
                Logger.forTag("AmazonDownload").error(ex, "FileDownloadTask::doInBackground");
                return null;
            }
            catch (CancellationException ex) {
                return null;
            }
            catch (FileCorruptException ex) {
                Logger.forTag("AmazonDownload").error(ex, "FileDownloadTask::doInBackground");
                onFileCompleted(downloadManager.currentFile);
                return null;
            }
            catch (Exception ex) {
                onDownloadError(ex);
                Logger.forTag("AmazonDownload").error(ex, "FileDownloadTask::doInBackground");
                return null;
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return doDownload();
        }

        /**
         * AsyncTask calls this instead of onPostExecute after a cancel. State is reset, but no
         * next download starts and completedFiles keeps its count.
         */
        @Override
        protected final void onCancelled() {
            super.onCancelled();
            setCurrentDownloadingFile(null);
            notificationShown = false;
            downloadManager.currentFile = null;
            downloading = false;
        }

        @Override
        protected final void onPostExecute(final Object result) {
            super.onPostExecute(result);
            setCurrentDownloadingFile(null);
            downloadManager.currentFile = null;
            // downloading must be false before startNextDownload, which returns at once while it
            // is true.
            downloading = false;
            if (pendingFiles != null && pendingFiles.size() > 0) {
                startNextDownload();
                return;
            }
            if (progressNotification != null) {
                if (completedFiles == 0) {
                    progressNotification.showError(null);
                }
                else {
                    if (progressNotification.visible) {
                        progressNotification.builder.setContentTitle(ProgressBarNotification.ProgressBarNotificationTexts.getFinishedTitle(progressNotification.texts));
                        progressNotification.builder.setContentText(ProgressBarNotification.ProgressBarNotificationTexts.getFinishedContent(progressNotification.texts));
                        progressNotification.builder.setProgress(0, 0, false);
                        // Leaving the foreground removes the ongoing notification, which is then
                        // posted again under the same id with the finished texts and no bar.
                        progressNotification.service.stopForeground(true);
                        progressNotification.notificationManager.notify(progressNotification.notificationId, progressNotification.builder.build());
                        progressNotification.visible = false;
                    }
                }
            }
            completedFiles = 0;
            notificationShown = false;
            downloadListener.onFinished();
            handler.post(new RefreshRunnable(AmazonDownload.this));
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            updateNotificationProgress();
            downloading = true;
            // currentFile is set here on the main thread for doDownload to read.
            downloadManager.currentFile = pendingFiles.poll();
        }
    }

    public final class LocalBinder extends Binder
    {
        /**
         * A null listener restores the default, so downloadListener is not left null.
         */
        public final void setListener(final DownloadListener downloadListener) {
            if (downloadListener != null) {
                AmazonDownload.this.downloadListener = downloadListener;
            }
            else {
                AmazonDownload.this.downloadListener = defaultListener;
            }
            AmazonDownload.this.handler.post(new NotifyRunnable(AmazonDownload.this));
        }
    }
}
