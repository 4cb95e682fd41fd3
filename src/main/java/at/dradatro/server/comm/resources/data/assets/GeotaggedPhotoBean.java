package at.dradatro.server.comm.resources.data.assets;

import java.io.File;

/**
 * A photo taken during a session, with where, when and how far into the session it was taken. It
 * goes to the server as a multipart upload.
 */
public class GeotaggedPhotoBean
{
    private final File photoFile;
    private final int serverSessionId;
    /** The GPS sample the photo belongs to; empty for a photo taken without one. */
    private final String sampleId = "";
    private final float longitude;
    private final float latitude;
    private final long timestamp;
    private final int distance;
    private final int duration;
    private final String note;
    private final int photoWidth;
    private final int photoHeight;

    public GeotaggedPhotoBean(File photoFile, int serverSessionId, float longitude, float latitude, long timestamp, int distance, int duration, String note, int photoWidth, int photoHeight)
    {
        this.photoFile = photoFile;
        this.serverSessionId = serverSessionId;
        this.longitude = longitude;
        this.latitude = latitude;
        this.timestamp = timestamp;
        this.distance = distance;
        this.duration = duration;
        this.note = note;
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;
    }

    public File getPhotoFile()
    {
        return photoFile;
    }

    public int getServerSessionId()
    {
        return serverSessionId;
    }

    public String getSampleId()
    {
        return sampleId;
    }

    public float getLongitude()
    {
        return longitude;
    }

    public float getLatitude()
    {
        return latitude;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public int getDistance()
    {
        return distance;
    }

    public int getDuration()
    {
        return duration;
    }

    public String getNote()
    {
        return note;
    }

    public int getPhotoWidth()
    {
        return photoWidth;
    }

    public int getPhotoHeight()
    {
        return photoHeight;
    }
}
