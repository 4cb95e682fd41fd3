/*
 * A plain data holder; udid is read and written through its getter and setter.
 */
package at.dradatro.server.comm.resources.data.appevents;

/**
 * An app event to report, with the device's id (udid).
 */
public class ReportAppEventRequest
{
    private String event;
    private String udid;

    public String getUdid()
    {
        return udid;
    }

    public void setUdid(String udid)
    {
        this.udid = udid;
    }
}
