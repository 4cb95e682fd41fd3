/*
 * Implements DownloadManager on the AWS SDK for Java. configure builds an S3 client against the
 * endpoint setting, and downloadFile streams one object into a temporary file in 8 KB chunks.
 * Along the way it reports start, whole-percent progress and completion to the Listener given by
 * init. The cancelled flag is the state shared across threads: cancel sets it and the copy loop
 * polls it between chunks. Connections go through the nested socket factory, which wraps plain
 * sockets with the platform's default SSLSocketFactory.
 */
package app;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.dradatro.android.amazon.exceptions.NotEnoughDiskSpaceException;
import com.dradatro.android.amazon.files.DownloadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CancellationException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

import app.drag.Setting;

/**
 * Fetches files from Amazon S3 with the AWS SDK, at the endpoint the setting names (path-style).
 */
public class DownloadManagerImpl extends DownloadManager
{
    /**
     * Read on every configure, so a changed endpoint takes effect only when the client is built
     * again. The region passed with it is fixed to us-east-1 for request signing.
     */
    public static final Setting<String> endpoint = new Setting<String>("amazonS3Endpoint", "https://s3.amazonaws.com");

    private Listener listener;
    private AmazonS3 client;
    private String bucket;
    /**
     * Volatile because cancel runs on a different thread than downloadFile's loop. Each download
     * resets it to false at its start, so a cancel that arrives before that start is cleared.
     */
    private volatile boolean cancelled;

    @Override
    public void init(Listener listener)
    {
        this.listener = listener;
    }

    @Override
    public void configure(String accessKey, String secret, String bucket)
    {
        // Shuts any earlier client down first, so calling configure again replaces the client
        // instead of keeping two alive.
        release();
        ClientConfiguration configuration = new ClientConfiguration();
        // Every HTTPS connection this client opens goes through TlsSocketFactory instead of
        // HttpClient's own TLS factory.
        configuration.getApacheHttpClientConfig().setSslSocketFactory(new TlsSocketFactory());
        this.bucket = bucket;
        // Path-style access puts the bucket in the URL path (endpoint/bucket/key) rather than in
        // the host name, so the endpoint setting can name a single host.
        client = AmazonS3ClientBuilder.standard()
                .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint.get(), "us-east-1"))
                .withPathStyleAccessEnabled(true)
                .withClientConfiguration(configuration)
                .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secret)))
                .build();
    }

    @Override
    public void downloadFile(File tmpFile, DownloadFile file) throws IOException, NotEnoughDiskSpaceException
    {
        // Cleared per call, so a cancel left over from an earlier download does not stop this one.
        cancelled = false;
        // Start is reported before the request is made, so the listener sees it even when
        // getObject throws.
        listener.onDownloadStart(file);
        // Failures here, such as a missing key or bad credentials, come back as SDK runtime
        // exceptions rather than IOException, and onFileCompleted is skipped.
        S3Object object = client.getObject(bucket, file.key);
        try (S3ObjectInputStream in = object.getObjectContent())
        {
            // Content-Length from the object's metadata. It is used both for the disk-space check
            // and as the divisor for progress.
            long length = object.getObjectMetadata().getContentLength();
            File dir = tmpFile.getAbsoluteFile().getParentFile();
            // The folder is created first because File.getUsableSpace returns 0 for a path that
            // does not exist, which would fail the check for any non-empty object.
            dir.mkdirs();
            if (dir.getUsableSpace() < length)
            {
                // abort drops the HTTP connection instead of reading the unread body, which
                // closing the stream would otherwise try to drain.
                in.abort();
                throw new NotEnoughDiskSpaceException();
            }
            try (OutputStream out = new FileOutputStream(tmpFile))
            {
                byte[] buffer = new byte[8192];
                long done = 0;
                int count;
                while ((count = in.read(buffer)) != -1)
                {
                    // Checked after each read, so a cancel or thread interrupt takes effect within
                    // one 8 KB chunk. The partly written tmpFile is left on disk when the
                    // exception propagates.
                    if (cancelled || Thread.currentThread().isInterrupted())
                    {
                        in.abort();
                        throw new CancellationException();
                    }
                    out.write(buffer, 0, count);
                    done += count;
                    // Whole percent, computed in long so done * 100 cannot overflow for large
                    // files. For example, 3,000 of 8,000 bytes gives 300000 / 8000 = 37. The
                    // length == 0 branch avoids dividing by zero when the metadata length is 0.
                    int progress = length == 0 ? 100 : (int) (done * 100 / length);
                    // Only a change in whole percent notifies, so the listener gets at most one
                    // call per percent step instead of one per chunk.
                    if (progress != file.progress)
                    {
                        file.progress = progress;
                        listener.onDownloadProgress(file);
                    }
                }
            }
        }
        // Reached only after both streams have closed without an exception, so completion means
        // tmpFile holds everything the stream returned.
        listener.onFileCompleted(file);
    }

    @Override
    public void cancel()
    {
        // Only raises the flag; the download thread sees it after its next read.
        cancelled = true;
    }

    @Override
    public void release()
    {
        // Does nothing when no client was ever built. Nulling it afterwards makes a second release
        // a no-op.
        if (client != null)
            client.shutdown();
        client = null;
    }

    /**
     * TLS sockets from the platform for the SDK's HttpClient: Android's framework holds older
     * org.apache.http.conn.ssl classes that come before HttpClient's own, so HttpClient's
     * SSLConnectionSocketFactory can't load there.
     */
    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory
    {
        @Override
        public Socket createSocket(HttpContext context)
        {
            // Returns an unconnected plain socket; connectSocket connects it and then layers TLS
            // on top.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                InetSocketAddress localAddress, HttpContext context) throws IOException
        {
            // Binds to a local address only when HttpClient supplies one.
            if (localAddress != null)
                socket.bind(localAddress);
            socket.connect(remoteAddress, connectTimeout);
            // TLS is layered over the connected socket using the host name rather than the
            // resolved address, so the host-name check below compares against that name.
            return createLayeredSocket(socket, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException
        {
            // autoClose is true, so closing the TLS socket also closes the plain socket beneath
            // it.
            SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
            SSLParameters parameters = sslSocket.getSSLParameters();
            // Turns on host-name verification during the handshake. SSLSocketFactory does not do
            // this by itself for sockets it creates.
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            sslSocket.setSSLParameters(parameters);
            // The handshake runs now, so certificate or host-name failures surface here as an
            // IOException during HttpClient's connect step.
            sslSocket.startHandshake();
            return sslSocket;
        }
    }
}
