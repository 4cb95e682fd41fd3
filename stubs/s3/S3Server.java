package s3;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for Amazon S3, which can't be had here: an HTTP server on 127.0.0.1 (a free port) that
 * serves the files of a folder path-style, GET /bucket/key giving the file key in the
 * folder's subfolder bucket, with the headers the AWS SDK reads (length, MD5 ETag, date) and S3's
 * XML errors. Requests signed with another access key than ACCESS_KEY are denied.
 */
public final class S3Server
{
    public static final String ACCESS_KEY = "standInAccessKey";
    public static final String SECRET = "standInSecret";

    private final File folder;
    private final HttpServer server;

    public S3Server(File folder) throws IOException
    {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The endpoint the SDK is pointed at. */
    public String endpoint()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            String path = exchange.getRequestURI().getPath();
            int slash = path.indexOf('/', 1);
            File bucket = new File(folder, slash < 0 ? path.substring(1) : path.substring(1, slash));
            // With no key, as in GET /bucket, the answer is NoSuchKey, where S3 would list the
            // bucket's objects.
            File file = slash < 0 ? null : new File(bucket, path.substring(slash + 1));
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // Only the credential's access key is checked, never the signature, unlike S3, which
            // verifies it with the secret key; and only GET is served, so HEAD on an existing key
            // gets 405, where S3 answers with the object's headers.
            if (authorization == null || !authorization.contains("Credential=" + ACCESS_KEY + "/"))
                error(exchange, 403, "AccessDenied");
            else if (!bucket.isDirectory())
                error(exchange, 404, "NoSuchBucket");
            else if (file == null || !file.isFile())
                error(exchange, 404, "NoSuchKey");
            else if (!exchange.getRequestMethod().equals("GET"))
                error(exchange, 405, "MethodNotAllowed");
            else
                send(exchange, Files.readAllBytes(file.toPath()), file.lastModified());
        }
        finally
        {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, byte[] data, long modified) throws IOException
    {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
        exchange.getResponseHeaders().set("Last-Modified", format.format(new Date(modified)));
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(data);
        }
    }

    private static void error(HttpExchange exchange, int status, String code) throws IOException
    {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + code
                + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private static String md5(byte[] data)
    {
        try
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data))
                hex.append(String.format("%02x", b));
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
