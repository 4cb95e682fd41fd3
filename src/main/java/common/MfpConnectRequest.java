/*
 * Keeps the token given at construction and meets the RequestHelper contract: getRequest wraps it
 * in a ConnectMfpRequest, and parseResponse maps the reply's JSON to a ConnectMfpResponse.
 */
package common;

import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpRequest;
import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpResponse;

import com.dradatro.android.webservice.Webservice;

import app.drag.RequestHelper;

/**
 * Connects MyFitnessPal with the access token its app gave.
 */
public class MfpConnectRequest implements RequestHelper<ConnectMfpRequest, ConnectMfpResponse>
{
    private final String accessToken;

    public MfpConnectRequest(String accessToken)
    {
        this.accessToken = accessToken;
    }

    @Override
    public ConnectMfpRequest getRequest()
    {
        // A new body object is built on each call, always from the same token.
        return new ConnectMfpRequest(accessToken);
    }

    @Override
    public ConnectMfpResponse parseResponse(String body)
    {
        return Webservice.fromJson(body, ConnectMfpResponse.class);
    }
}
