/*
 * Drives the download service against a local S3 server that serves a temporary bucket folder. The
 * bucket holds two text files and a zip archive. Each test queues files through start(), which
 * calls onStartCommand directly. runQueue then polls until the service stops downloading and its
 * pending list is empty. A bound listener records every callback as a string in events, and the
 * notification text at start and at the end. Later tests set service fields directly to check how
 * the notification is counted and how getAllFiles orders the current file against the pending
 * ones.
 */
package com.dradatro.android.amazon.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dradatro.android.amazon.files.DownloadFile;
import com.dradatro.android.amazon.files.ZipDownloadFile;
import com.dradatro.android.amazon.notification.ProgressBarNotification;
import com.dradatro.android.appstart.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.DefaultDownloadListener;
import app.DownloadManagerImpl;
import s3.S3Server;

@RunWith(RobolectricTestRunner.class)
public class AmazonDownloadTest
{
    /**
     * The first text is the title while downloading and the second is the title when done;
     * notification() joins title and body as "title: body", which gives "Downloading: File 1 of 2"
     * and "Downloaded: All files are here".
     */
    private static final ProgressBarNotification.ProgressBarNotificationTexts TEXTS =
            new ProgressBarNotification.ProgressBarNotificationTexts("Downloading", "Downloaded", "All files are here");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private S3Server server;
    private File out;
    private AmazonDownload service;
    /**
     * The list is synchronized because callbacks may be added from the service's worker while the
     * test thread polls and reads.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception
    {
        // The server serves the parent folder, so this folder's name becomes the bucket name
        // "bucket" that start() passes in.
        File bucket = folder.newFolder("s3", "bucket");
        write(new File(bucket, "a.txt"), "first file");
        write(new File(bucket, "b.txt"), "second file");
        // The archive has one entry in a subfolder, so the unzip tests can check that the nested
        // path words/one.txt is created under out.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(bucket, "pack.zip"))))
        {
            zip.putNextEntry(new ZipEntry("words/one.txt"));
            zip.write("one".getBytes(StandardCharsets.UTF_8));
        }
        out = folder.newFolder("out");
        server = new S3Server(bucket.getParentFile());
        // Sends the download manager's requests to the local server instead of the real S3
        // endpoint.
        DownloadManagerImpl.endpoint.set(server.endpoint());
        service = Robolectric.buildService(AmazonDownload.class).create().get();
        ((AmazonDownload.LocalBinder) service.onBind(null)).setListener(new DefaultDownloadListener()
        {
            @Override
            public void onFileStarted(DownloadFile file)
            {
                // The notification is read at the moment each file starts, so the recorded text
                // shows the running "File n of m" count.
                events.add("started " + file.key + ", " + notification());
            }

            @Override
            public void onFileProgress(DownloadFile file)
            {
                // Progress is recorded once per key, so the expected lists do not depend on how
                // many progress callbacks a file produces.
                if (!events.contains("progress " + file.key))
                    events.add("progress " + file.key);
            }

            @Override
            public void onFileCompleted(DownloadFile file)
            {
                events.add("completed " + file.key);
            }

            @Override
            public void onFileFinished(DownloadFile file)
            {
                events.add("finished " + file.key);
            }

            @Override
            public void onError(Exception e)
            {
                events.add("error " + e.getClass().getSimpleName());
            }

            @Override
            public void onFinished()
            {
                events.add("done, " + notification());
            }
        });
    }

    @After
    public void tearDown()
    {
        server.stop();
    }

    @Test
    public void downloadsTheQueueAndUnzipsWithProgressNotification() throws Exception
    {
        DownloadFile a = file("a.txt", "a.txt");
        // The key-less entry and the second entry with key a.txt are not queued, so only two files
        // count and the notification reads "File 1 of 2", then "File 2 of 2".
        start(S3Server.ACCESS_KEY, a, file(null, "nokey"), file("a.txt", "again.txt"), new DownloadFile("pack.zip", "pack", new File(out, "pack.zip"), true));
        runQueue();

        assertEquals(Arrays.asList("started a.txt, Downloading: File 1 of 2", "progress a.txt", "completed a.txt", "finished a.txt",
                "started pack.zip, Downloading: File 2 of 2", "progress pack.zip", "completed pack.zip", "finished pack.zip",
                "done, Downloaded: All files are here"), events);
        assertEquals("first file", read(new File(out, "a.txt")));
        assertEquals("one", read(new File(out, "words/one.txt")));
        // again.txt shares the key a.txt with the first entry, so it is never written.
        assertFalse(new File(out, "again.txt").exists());
        assertTrue(a.completed);
    }

    @Test
    public void withoutNetworkTheQueueStopsWithTheError()
    {
        // With no active network info, the first file fails before anything is written.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(S3Server.ACCESS_KEY, file("a.txt", "a.txt"), file("b.txt", "b.txt"));
        runQueue();

        assertEquals(Arrays.asList("error NoInternetException", "done, Download failed: No internet connection."), events);
        // Both queued files end up in finishedFiles even though neither was downloaded.
        assertEquals(2, service.finishedFiles.size());
        assertFalse(new File(out, "a.txt").exists());
    }

    @Test
    public void aFileThatCannotBeMovedIsCorruptAndTheQueueGoesOn() throws Exception
    {
        // A folder already sits at the target path, so moving the downloaded temporary file onto
        // it fails.
        File blocked = new File(out, "a.txt");
        write(new File(blocked, "inside"), "a folder holds the target");
        ZipDownloadFile zip = new ZipDownloadFile("pack.zip", "pack", new File(out, "pack.zip"));
        start(S3Server.ACCESS_KEY, new DownloadFile("a.txt", "a", blocked, false), zip);
        runQueue();

        assertFalse(events.contains("finished a.txt"));
        // The a.txt.tmp file must not be left behind after the failed move, and the zip that
        // follows still runs to the normal "done" text.
        assertFalse(new File(out, "a.txt.tmp").exists());
        assertEquals("a.txt", service.finishedFiles.get(0).key);
        // After unpacking, the zip file's uris list the extracted file, and its target is cleared.
        assertEquals(Arrays.asList(Uri.fromFile(new File(out, "words/one.txt"))), zip.uris);
        assertNull(zip.target);
        assertEquals("done, Downloaded: All files are here", events.get(events.size() - 1));
    }

    @Test
    public void aNewIntentDuringADownloadOnlyAddsFilesNotQueuedByKey()
    {
        start(S3Server.ACCESS_KEY, file("a.txt", "a.txt"), file("pack.zip", "pack.zip"));
        // The second intent arrives while the first queue is active and carries a different access
        // key. Its a.txt and pack.zip entries match keys already queued and are dropped, so only
        // b.txt is appended after pack.zip. a.txt is no longer in pendingFiles at that point.
        start("otherKey", file("a.txt", "a2.txt"), file("pack.zip", "pack2.zip"), file("b.txt", "b.txt"));
        assertEquals(Arrays.asList("pack.zip", "b.txt"), keys(new ArrayList<DownloadFile>(service.pendingFiles)));
        runQueue();

        // b.txt still arrives, so the download that the second intent added runs to completion.
        assertEquals("second file", read(new File(out, "b.txt")));
        assertEquals("done, Downloaded: All files are here", events.get(events.size() - 1));
    }

    @Test
    public void aListThatQueuesNothingLeavesTheServiceIdle()
    {
        // Both an empty list and a list whose only entry has no key must leave the service idle,
        // with no callbacks at all.
        start(S3Server.ACCESS_KEY);
        start(S3Server.ACCESS_KEY, file(null, "nokey"));
        runQueue();

        assertFalse(service.downloading);
        assertTrue(events.isEmpty());
    }

    @Test
    public void aNameLeftByAKilledProcessDoesNotHoldTheQueue()
    {
        // Stores a current file name in the default preferences, as a process killed during a
        // download could leave it, before a new service is created that starts with that value
        // present.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("currentDownloadingFile", "a.txt").commit();
        service = Robolectric.buildService(AmazonDownload.class).create().get();
        start(S3Server.ACCESS_KEY, file("a.txt", "a.txt"));
        runQueue();

        assertEquals("first file", read(new File(out, "a.txt")));
    }

    @Test
    public void theNotificationCountsTheFileInProgress()
    {
        // Starts from 2 completed files and 3 pending ones. While not downloading, the count is
        // completed + 1 = 3 of completed + pending = 5. Once downloading is true, the file in
        // progress is added to the total, which gives 3 of 6.
        service.progressNotification = new ProgressBarNotification(service, null, TEXTS);
        service.progressNotification.show(0);
        service.completedFiles = 2;
        service.pendingFiles.addAll(Arrays.asList(file("c", "c"), file("d", "d"), file("e", "e")));
        service.updateNotificationProgress();
        // The progress update comes before the text is read, so the check sees the notification as
        // posted after updateNotificationProgress.
        service.progressNotification.updateProgress(10);
        assertEquals("Downloading: File 3 of 5", notification());

        service.downloading = true;
        service.updateNotificationProgress();
        service.progressNotification.updateProgress(20);
        assertEquals("Downloading: File 3 of 6", notification());
    }

    @Test
    public void allFilesListTheCurrentFileFirstUnlessItIsStillPending()
    {
        service.downloadManager.currentFile = file("c", "c");
        service.pendingFiles.addAll(Arrays.asList(file("d", "d"), file("e", "e")));
        // The current file c comes first, followed by the pending d and e.
        assertEquals(Arrays.asList("c", "d", "e"), keys(service.getAllFiles()));

        // A pending entry with key c, though named c2, matches the current file by key.
        // getAllFiles then returns only the pending order, and c ends up last.
        service.pendingFiles.add(file("c", "c2"));
        assertEquals(Arrays.asList("d", "e", "c"), keys(service.getAllFiles()));
    }

    private DownloadFile file(String key, String name)
    {
        return new DownloadFile(key, name, new File(out, name), false);
    }

    private void start(String accessKey, DownloadFile... files)
    {
        // Every test uses bucket "bucket" and the server's secret; only the access key varies.
        Intent intent = AmazonDownload.createStartIntent(service, accessKey, S3Server.SECRET, "bucket", TEXTS, StartActivity.class)
                .putParcelableArrayListExtra("currentDownloadList", new ArrayList<DownloadFile>(Arrays.asList(files)));
        // The service is already created, so the call runs onStartCommand directly with start id 1
        // instead of going through a service controller.
        service.onStartCommand(intent, 0, 1);
    }

    private void runQueue()
    {
        // The loop gives up after 30 s. Each pass runs queued main-thread work and sleeps 5 ms so
        // the download worker can progress. The exit test also covers the moment between files
        // when downloading is false but files are still pending.
        long end = System.currentTimeMillis() + 30000;
        do
        {
            ShadowLooper.idleMainLooper();
            try
            {
                Thread.sleep(5);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
        while ((service.downloading || !service.pendingFiles.isEmpty()) && System.currentTimeMillis() < end);
        // One more idle delivers callbacks posted as the last file finished, such as the final
        // "done" event.
        ShadowLooper.idleMainLooper();
    }

    private String notification()
    {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(service.progressNotification.notificationId);
        // The shadow notification manager's stored notification for the service's id supplies the
        // title and body that the assertions compare.
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private static List<String> keys(List<DownloadFile> files)
    {
        List<String> keys = new ArrayList<String>();
        for (DownloadFile file : files)
            keys.add(file.key);
        return keys;
    }

    private static void write(File file, String text) throws Exception
    {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file)
    {
        try
        {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            // Returns a marker instead of throwing, so a missing file shows up as a readable
            // assertion mismatch.
            return "missing " + file.getName();
        }
    }
}
