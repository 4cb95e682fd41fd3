/*
 * Settings body holding one Integer, minimumVersionCode; no accessors are declared.
 */
package at.dradatro.server.comm.resources.data.settings;

/**
 * The app's settings kept by the server.
 */
public class AppSettings
{
    private Integer minimumVersionCode;
}
