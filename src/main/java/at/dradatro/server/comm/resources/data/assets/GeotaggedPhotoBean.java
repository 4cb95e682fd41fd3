/*
 * Holds what is uploaded with a session's photo. Every field except note is final and set only by
 * the constructor, then read through getters. No unit or range is checked here.
 */
package at.dradatro.server.comm.resources.data.assets;

import java.io.File;

/**
 * A session's photo to upload: the file, the server session it belongs to, where and when it was
 * taken, the session's distance and duration, a sample id and the photo's size in pixels.
 */
public class GeotaggedPhotoBean
{
    private final File photoFile;
    private final int serverSessionId;
    /**
     * The constructor takes longitude before latitude, so callers must pass them in that order.
     */
    private final float longitude;
    private final float latitude;
    private final long timestamp;
    private final int distance;
    private final int duration;
    private final String sampleId;
    private final int photoWidth;
    private final int photoHeight;
    /**
     * The only field that is neither final nor set by the constructor; it starts null.
     */
    private String note;

    /**
     * Takes the values in the same order as the fields and copies each one as given.
     */
    public GeotaggedPhotoBean(File photoFile, int serverSessionId, float longitude, float latitude, long timestamp,
            int distance, int duration, String sampleId, int photoWidth, int photoHeight)
    {
        this.photoFile = photoFile;
        this.serverSessionId = serverSessionId;
        this.longitude = longitude;
        this.latitude = latitude;
        this.timestamp = timestamp;
        this.distance = distance;
        this.duration = duration;
        this.sampleId = sampleId;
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

    public String getSampleId()
    {
        return sampleId;
    }

    public int getPhotoWidth()
    {
        return photoWidth;
    }

    public int getPhotoHeight()
    {
        return photoHeight;
    }

    public String getNote()
    {
        return note;
    }
}
