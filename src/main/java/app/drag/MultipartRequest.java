/*
 * Writes a multipart/form-data POST body: one part for each entry of parameters, then the file
 * part, whose bytes are streamed from the content resolver, then the closing delimiter. The
 * constructor writes the content-type header with the boundary into the caller's own headers
 * table, so that table is changed.
 */
package app.drag;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Map;

/**
 * A POST of a multipart form: the form fields, then one file part read from its Uri.
 */
public class MultipartRequest extends ApiRequest
{
    /**
     * Each part begins with "--" plus this text, and the body ends with it followed by "--"; no
     * field value or file content may contain it.
     */
    private static final String BOUNDARY = "----WebserviceFormBoundary";
    private final String fileField;
    private final String fileType;
    private final Hashtable<String, String> parameters;
    private final Uri file;

    public MultipartRequest(String url, String fileField, String fileType, Hashtable<String, String> headers, Hashtable<String, String> parameters, RequestCallback callback, Uri file)
    {
        // No body is passed up; hasBody returns true and writeBody produces the bytes when the
        // connection is open.
        super(url, "POST", headers, null, callback);
        headers.put("content-type", "multipart/form-data; boundary=" + BOUNDARY);
        this.fileField = fileField;
        this.fileType = fileType;
        this.parameters = parameters;
        this.file = file;
    }

    @Override
    boolean hasBody()
    {
        return true;
    }

    @Override
    void writeBody(OutputStream out, Context context) throws IOException
    {
        // Field parts are built as one string and written before the file is streamed, so the file
        // is never held whole in memory. For example, the entry name=x gives --BOUNDARY, a
        // Content-Disposition line with name="name", a blank line, then x and CRLF.
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet())
            fields.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(parameter.getKey())
                    .append("\"\r\n\r\n").append(parameter.getValue()).append("\r\n");
        // The filename sent is the Uri's last path segment, and the part's content type is
        // fileType exactly as given.
        fields.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(fileField)
                .append("\"; filename=\"").append(file.getLastPathSegment()).append("\"\r\nContent-Type: ").append(fileType).append("\r\n\r\n");
        out.write(fields.toString().getBytes("UTF-8"));
        // copy closes the file's stream but not out, which HttpManager closes after writeBody
        // returns.
        HttpManager.copy(context.getContentResolver().openInputStream(file), out);
        // The CRLF ends the file data before the closing delimiter.
        out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }
}
