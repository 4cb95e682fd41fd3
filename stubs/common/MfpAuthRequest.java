/*
 * Builds the parameters once with a random request id; getParameters returns a copy.
 */
package common;

import android.os.Bundle;

import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the MyFitnessPal SDK (not served): one authorization request, known by its id.
 */
public class MfpAuthRequest
{
    public final String requestId = UUID.randomUUID().toString();
    private final Bundle parameters = new Bundle();

    public MfpAuthRequest(String clientId, String referrerMedium, MfpScope scope, MfpResponseType responseType)
    {
        parameters.putString("client_id", clientId);
        parameters.putString("referrer_medium", referrerMedium);
        parameters.putString("scope", scope.name().toLowerCase(Locale.US));
        parameters.putString("response_type", responseType.name().toLowerCase(Locale.US));
        parameters.putString("request_id", requestId);
    }

    Bundle getParameters()
    {
        return new Bundle(parameters);
    }
}
