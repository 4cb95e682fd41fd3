/*
 * Each notifyLogin posts a new, field-less Login instance to EventBus's default bus, where
 * subscribers to LoginEvents.Login receive it; the class is used only statically.
 */
package common;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the app's parts that a user logged in or linked an account, on the EventBus.
 */
public final class LoginEvents
{
    /** The event posted for a login. */
    public static final class Login
    {
    }

    private LoginEvents()
    {
    }

    public static void notifyLogin()
    {
        EventBus.getDefault().post(new Login());
    }
}
