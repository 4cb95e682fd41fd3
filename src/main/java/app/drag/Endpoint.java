/*
 * Each constant holds a relative path template. buildPath fills its "%s" placeholders with
 * String.format, one parameter per placeholder, in order.
 */
package app.drag;

/**
 * The backend's endpoints: each one's path below the base URL, with "%s" where a path parameter
 * goes.
 */
public enum Endpoint
{
    REGISTER("auth/register"),
    LOGIN("auth/login"),
    LOGIN_FACEBOOK("auth/login/facebook"),
    LOGIN_V2("auth/v2/login/%s"),
    LOGOUT("auth/logout"),
    CHECK_USER_EXISTS("auth/exists"),
    RESET_PASSWORD("auth/password/reset"),
    USERS_ME("users/me"),
    USER_DATA("users/%s"),
    AVATAR("users/%s/avatar"),
    CONNECT_MFP("ext/mfp/connect"),
    DISCONNECT_MFP("ext/mfp/disconnect"),
    RUN_SESSION_UPLOAD("sessions/v2/upload"),
    SYNC_SESSION("sessions/v2/sync"),
    GEOTAGGED_PHOTO("assets/photos"),
    APP_SETTINGS("settings/app"),
    REPORT_APP_EVENT("events"),
    REDEEM_PROMO_CODE("promotions/redeem"),
    PURCHASE_GOLD("gold/v2/purchase"),
    EMPTY_POST("empty");

    private final String path;

    Endpoint(String path)
    {
        this.path = path;
    }

    /** The endpoint's path with the parameters put in, in order; "users/%s" with {"7"} gives "users/7". */
    public static String buildPath(Endpoint endpoint, String[] parameters)
    {
        // A null array returns the template unchanged, "%s" included, so endpoints with a
        // placeholder need parameters.
        if (parameters == null)
            return endpoint.path;
        // The cast spreads the array as varargs. String.format ignores extra parameters, while too
        // few throw MissingFormatArgumentException.
        return String.format(endpoint.path, (Object[]) parameters);
    }
}
