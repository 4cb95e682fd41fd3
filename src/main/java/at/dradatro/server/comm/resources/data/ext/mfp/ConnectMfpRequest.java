/*
 * Request body that takes its single token through the constructor and exposes no getter.
 */
package at.dradatro.server.comm.resources.data.ext.mfp;

/**
 * Connects the user's MyFitnessPal account with the access token MyFitnessPal gave.
 */
public class ConnectMfpRequest
{
    private String accessToken;

    public ConnectMfpRequest(String accessToken)
    {
        this.accessToken = accessToken;
    }
}
