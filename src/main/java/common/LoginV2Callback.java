/*
 * Adapts the HTTP layer's ResponseListener to a login flow: both results are posted to one
 * Handler, and the subclass hooks then run on that thread. Success stores the user through
 * UserUpdater.store and maps the provider to a number for UserSettings.loginType before calling
 * onLoginSuccess. Failure picks message resources for onLoginError. onLoginFinished comes last on
 * both paths.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;

import com.dradatro.android.legtrainer.lite.R;
import com.dradatro.android.webservice.Webservice;

import app.drag.HttpManager;
import app.drag.ResponseListener;

/**
 * Receives a sign-in through a login provider ({@link Webservice#loginV2}) on the handler's thread
 * (the main thread when none is given). On success the user from the answer is kept, and the login
 * type becomes the given provider's, the one the user is signed in with.
 */
public abstract class LoginV2Callback implements ResponseListener
{
    private final Webservice.LoginV2Provider provider;
    private final Handler handler;

    public LoginV2Callback(Webservice.LoginV2Provider provider, Handler handler)
    {
        this.provider = provider;
        // A null handler falls back to the main looper, so the hooks can touch views.
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public abstract void onLoginSuccess(LoginV2Response response);

    public abstract void onLoginFinished(boolean success);

    public abstract void onLoginError(int titleRes, int messageRes, int statusCode);

    @Override
    public void onSuccess(int status, Object response)
    {
        // Cast on the calling thread before anything is posted, and final so the Runnable can
        // capture it.
        final LoginV2Response login = (LoginV2Response) response;
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                UserUpdater.store(login.getMe());
                Integer loginType = getLoginType(provider);
                // With no mapped type, the stored login type is left as it was, not reset.
                if (loginType != null)
                    UserSettings.getInstance().loginType.set(loginType);
                onLoginSuccess(login);
                onLoginFinished(true);
            }
        });
    }

    @Override
    public void onError(final int status, Exception exception, String response)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Only HttpManager.NO_CONNECTION picks network_error; any other status, say 500,
                // picks network_error_server, and the raw status is passed along.
                onLoginError(R.string.login_failed, status == HttpManager.NO_CONNECTION ? R.string.network_error : R.string.network_error_server, status);
                onLoginFinished(false);
            }
        });
    }

    /** The login type the settings keep for a provider; null for none. */
    private static Integer getLoginType(Webservice.LoginV2Provider provider)
    {
        // Guards the switch, which would throw a NullPointerException on a null enum.
        if (provider == null)
            return null;
        switch (provider)
        {
            case Dradatro:
                return 1;
            case Facebook:
                return 2;
            case GooglePlus:
                return 3;
            case Docomo:
                return 5;
            case Google:
                return 6;
            default:
                return null;
        }
    }
}
