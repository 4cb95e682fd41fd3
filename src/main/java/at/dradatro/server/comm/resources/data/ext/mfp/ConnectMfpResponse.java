/*
 * Response body holding one Boolean connection flag, possibly null.
 */
package at.dradatro.server.comm.resources.data.ext.mfp;

/**
 * Whether MyFitnessPal is connected.
 */
public class ConnectMfpResponse
{
    private Boolean connected;
}
