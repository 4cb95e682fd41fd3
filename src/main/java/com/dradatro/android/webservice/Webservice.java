/*
 * Wraps a fixed set of server calls in static methods. Most of them serialize a request object to
 * JSON, build an ApiRequest or MultipartRequest against baseUrl plus an endpoint path, and hand it
 * to HttpManager's queue. Results arrive later through an anonymous RequestCallback, which parses
 * the body with the caller's RequestHelper and passes status and result to a ResponseListener.
 * Configuration lives in static fields, and init must run first to set the context, server URL and
 * secret that request building and header signing read. getDefaultHeaders works out app and device
 * identity once, caches it in appInfo, and signs each header set with a SHA-1 token over app key,
 * secret and the current UTC time.
 */
package com.dradatro.android.webservice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import at.dradatro.server.comm.resources.data.appevents.ReportAppEventRequest;
import at.dradatro.server.comm.resources.data.assets.GeotaggedPhotoBean;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistRequest;
import at.dradatro.server.comm.resources.data.auth.CheckUserExistResponse;
import at.dradatro.server.comm.resources.data.auth.LoginFacebookUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserRequest;
import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;
import at.dradatro.server.comm.resources.data.auth.RegisterUserRequest;
import at.dradatro.server.comm.resources.data.auth.RegisterUserResponse;
import at.dradatro.server.comm.resources.data.auth.ResetPasswordRequest;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Request;
import at.dradatro.server.comm.resources.data.auth.v2.LoginV2Response;
import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpRequest;
import at.dradatro.server.comm.resources.data.ext.mfp.ConnectMfpResponse;
import at.dradatro.server.comm.resources.data.gold.PurchaseGoldRequest;
import at.dradatro.server.comm.resources.data.gold.v2.PurchaseGoldResponseV2;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeRequest;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import at.dradatro.server.comm.resources.data.settings.AppSettings;
import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.RunSessionUploadResponse;
import at.dradatro.server.comm.resources.data.sportsession.v2.SyncSessionRequest;
import at.dradatro.server.comm.resources.data.sportsession.v2.SyncSessionResponse;
import at.dradatro.server.comm.resources.data.user.MeRequest;
import at.dradatro.server.comm.resources.data.user.MeResponse;
import at.dradatro.server.comm.resources.data.user.UploadAvatarRequest;
import at.dradatro.server.comm.resources.data.user.UploadAvatarResponse;
import at.dradatro.server.comm.resources.data.user.UserData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import app.drag.ActiveCall;
import app.drag.ApiRequest;
import app.drag.AppInfo;
import app.drag.DeviceInfo;
import app.drag.Endpoint;
import app.drag.HttpManager;
import app.drag.Logger;
import app.drag.MultipartRequest;
import app.drag.RequestCallback;
import app.drag.RequestHelper;
import app.drag.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so all callers share one configuration, one cached AppInfo and one
 * SHA-1 digest per process.
 */
public final class Webservice
{
    /**
     * Starts true and is changed only through setLoggingEnabled.
     */
    private static boolean loggingEnabled = true;
    /**
     * getDefaultHeaders adds the X-App-Info header only when this is true and tamperCheckDisabled
     * is false.
     */
    private static boolean tamperDetected = false;
    /**
     * Starts true, so nothing is reported until setTamperCheckDisabled(false) is called.
     */
    private static boolean tamperCheckDisabled = true;
    /**
     * Created lazily by getDigest and reused on every call, which is why sha1Hex locks on the
     * class while it resets and feeds it.
     */
    private static MessageDigest sha1Digest = null;
    /**
     * Empty until getDefaultHeaders fills it from the package name or the APP_KEY meta-data. It is
     * also the key that goes into the auth-token hash.
     */
    private static String appKey = "";
    /**
     * Shared secret mixed into the X-Auth-Token hash; set by init.
     */
    private static String appSecret = "";
    /**
     * init resets this to null, and X-Device-Token is sent only after setDeviceToken stores a
     * non-null value.
     */
    private static String deviceToken = "";
    private static String appVersion = "";
    /**
     * Created on first use by formatDate with the UTC time zone and the US locale.
     */
    private static DateFormat dateFormat = null;
    private static DateFormat secondaryDateFormat = null;
    /**
     * Volatile, so a value published by one thread's getDefaultHeaders is seen by other threads.
     * Once it is non-null it is never rebuilt, so later changes to version, carrier or screen data
     * are not picked up.
     */
    private static volatile AppInfo appInfo = null;
    /**
     * Holds the application context rather than the object passed to init, so the stored reference
     * lives as long as the process, not as long as one component.
     */
    private static Context context = null;
    /**
     * Prefix for every URL built here; the output of Endpoint.buildPath is appended directly, with
     * no separator added.
     */
    private static String baseUrl = "";
    /**
     * Null means no session; setAccessToken turns empty strings into null.
     */
    private static String accessToken = null;
    /**
     * On cancellation, drops the reference to the active call; the null check only skips a
     * redundant write.
     */
    private static final HttpManager.CancelCallback cancelCallback = new HttpManager.CancelCallback()
    {
        @Override
        public final void onCanceled()
        {
            if (activeCall != null)
                activeCall = null;
        }
    };
    /**
     * Package-visible, so other classes in this package can track the call in flight;
     * cancelCallback clears it.
     */
    static ActiveCall activeCall;
    static final Integer[] INDICES = { Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3) };
    static int syncStatus;
    /**
     * These atomic flags start false and are package-visible, so classes in this package can test
     * and set them without extra locking.
     */
    static AtomicBoolean busy = new AtomicBoolean(false);
    static int requestStatus;
    static AtomicBoolean pending = new AtomicBoolean(false);
    static AtomicBoolean locked = new AtomicBoolean(false);

    /**
     * Controls whether a detected tamper state is reported in the headers; see tamperDetected.
     */
    public static void setTamperCheckDisabled(boolean paramBoolean)
    {
        tamperCheckDisabled = paramBoolean;
    }

    /**
     * Must run before any request or getDefaultHeaders call, because both read context, baseUrl
     * and appSecret. It also initializes HttpManager and clears any device token stored earlier.
     * An IndexOutOfBoundsException is logged and swallowed, leaving only the fields assigned
     * before it. For example, if HttpManager.initialize throws, context is set but appSecret and
     * baseUrl keep their old values.
     */
    public static void init(Context appContext, String url, String secret)
    {
        try
        {
            context = appContext.getApplicationContext();
            HttpManager.initialize(appContext);
            appSecret = secret;
            deviceToken = null;
            baseUrl = url;
            return;
        }
        catch (IndexOutOfBoundsException e)
        {
            Logger.forTag("WebService").error(e, "WebService, initWs, indexoutOfBoundsEx");
        }
    }

    /**
     * Sends the provider's login request as a JSON POST to the LOGIN_V2 endpoint, with the
     * provider's lowercase name as the path parameter. A body that parses to null is reported to
     * the listener as an error with status -9, not as a success carrying null.
     */
    public static void loginV2(LoginV2Provider provider, final RequestHelper<LoginV2Request, LoginV2Response> requestHelper, final ResponseListener listener)
    {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("content-type", "application/json");
        // Only content-type is set here; the request carries no other headers from this method.
        HttpManager.enqueue(buildRequest(requestHelper.getRequest(), provider.getService(), provider.getServiceParameter(), "POST", headers, new RequestCallback()
        {
            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").debug("loginV2::onSuccess");
                // Whatever the cause of a null result, it becomes the -9 error below, so listeners
                // never see a null LoginV2Response in onSuccess.
                LoginV2Response response = requestHelper.parseResponse(body);
                if (response == null)
                {
                    listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
                    return;
                }
                listener.onSuccess(status, response);
            }

            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").error(exception, "loginV2::onError");
                listener.onError(status, exception, body);
            }
        }));
    }

    /**
     * Sends only one login. The password helper wins when it is non-null; otherwise the
     * social-login helper is used. If both are null, nothing is sent and the listener is never
     * called. Unlike loginV2, a null parse result goes to onSuccess as it is.
     */
    public static void login(final RequestHelper<LoginUserRequest, LoginUserResponse> requestHelper, final RequestHelper<LoginFacebookUserRequest, LoginUserResponse> facebookRequestHelper, final ResponseListener listener)
    {
        Hashtable<String, String> headers;
        if (requestHelper != null)
        {
            headers = new Hashtable<String, String>();
            headers.put("content-type", "application/json");
            HttpManager.enqueue(buildRequest(requestHelper.getRequest(), Endpoint.LOGIN, null, "POST", headers, new RequestCallback()
            {
                @Override
                public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
                {
                    listener.onError(status, exception, body);
                }

                @Override
                public final void onSuccess(int status, String body, Hashtable<String, String> headers)
                {
                    listener.onSuccess(status, requestHelper.parseResponse(body));
                }
            }));
            // Returning here stops a second request from going out when both helpers are given.
            return;
        }
        if (facebookRequestHelper != null)
        {
            headers = new Hashtable<String, String>();
            headers.put("content-type", "application/json");
            HttpManager.enqueue(buildRequest(facebookRequestHelper.getRequest(), Endpoint.LOGIN_FACEBOOK, null, "POST", headers, new RequestCallback()
            {
                @Override
                public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
                {
                    listener.onError(status, exception, body);
                }

                @Override
                public final void onSuccess(int status, String body, Hashtable<String, String> headers)
                {
                    listener.onSuccess(status, facebookRequestHelper.parseResponse(body));
                }
            }));
        }
    }

    /**
     * POSTs an empty body with an empty header table. The stored access token is cleared only when
     * the server answers with success, so a failed logout keeps the token.
     */
    public static void logout()
    {
        HttpManager.enqueue(buildRequest(null, Endpoint.LOGOUT, null, "POST", new Hashtable<String, String>(), new RequestCallback()
        {
            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").error(exception, "logout: onError: " + status + ", resp: " + body);
            }

            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").error("logout: onsuccess: " + status + ", resp: " + body);
                // After this, getAccessToken returns null until a new non-empty token is set.
                Webservice.setAccessToken(null);
            }
        }));
    }

    /**
     * Builds a new header table on each call, so callers may add entries without affecting later
     * calls. The first successful call works out app key, version and device data and caches them
     * in appInfo. Later calls reuse that cache and recompute only the date, token, locale, and the
     * optional tamper and device-token headers.
     */
    public static Hashtable<String, String> getDefaultHeaders()
    {
        if (appInfo == null)
        {
            try
            {
                // The package name is only the fallback key; APP_KEY meta-data below overrides it.
                if (TextUtils.isEmpty(appKey))
                    appKey = context.getApplicationInfo().packageName;
                if (TextUtils.isEmpty(appVersion))
                    appVersion = context.getPackageManager().getPackageInfo(appKey, PackageManager.GET_META_DATA).versionName;
                // Drops everything from the first '@', e.g. "1.2.3@45" becomes "1.2.3".
                if (appVersion.contains("@"))
                    appVersion = appVersion.substring(0, appVersion.indexOf("@"));
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo.metaData != null)
                {
                    String metaAppKey = applicationInfo.metaData.getString("APP_KEY");
                    if (metaAppKey != null)
                        appKey = metaAppKey;
                }
                // Cuts at the first ".withSuffix", e.g. "a.b.withSuffix.c" becomes "a.b". This
                // runs after the meta-data override, so it applies to a key from either source.
                if (appKey.contains(".withSuffix"))
                    appKey = appKey.substring(0, appKey.indexOf(".withSuffix"));
                // Cached so the package manager and device queries run once rather than on every
                // header build.
                appInfo = new AppInfo(appKey, appVersion, DeviceInfo.getVendor(), DeviceInfo.getName(), DeviceInfo.getFirmwareVersion(), DeviceInfo.getCarrierInfo(context), DeviceInfo.getScreenPixels(context));
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Logger.forTag("WebService").error("NameNotFoundException: " + e.getMessage());
            }
        }
        // One Date feeds both X-Date and the token, so both use the same time string and the
        // server can recompute the hash from the X-Date header it receives.
        Date date = new Date();
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("X-App-Key", appInfo.appKey);
        headers.put("X-App-Version", appInfo.appVersion);
        // formatDate gives a UTC string in the "yyyy.MM.dd HH:mm:ss" pattern, with a 24-hour time
        // part such as "13:05:09".
        headers.put("X-Date", formatDate(date));
        // Signature over app key, secret and request date
        headers.put("X-Auth-Token", sha1Hex("--" + appKey + "--" + appSecret + "--" + formatDate(date) + "--"));
        headers.put("X-Device-Vendor", appInfo.vendor);
        headers.put("X-Device-Name", appInfo.name);
        headers.put("X-Device-Firmware", appInfo.firmware);
        // The expected layout is operator name, then MCC, then MNC. A null array, or one with
        // fewer than three elements, gives an empty X-Carrier value.
        String[] carrier = appInfo.carrier;
        String carrierHeader = "";
        if ((carrier != null) && (carrier.length >= 3))
        {
            StringBuilder builder = new StringBuilder();
            builder.append(carrier[0]);
            // Empty codes are skipped. For example, {"Op","232","01"} gives "Op;MCC=232;MNC=01",
            // while {"Op","","01"} gives "Op;MNC=01".
            if (carrier[1].length() > 0)
            {
                builder.append(";MCC=");
                builder.append(carrier[1]);
            }
            if (carrier[2].length() > 0)
            {
                builder.append(";MNC=");
                builder.append(carrier[2]);
            }
            carrierHeader = builder.toString();
        }
        headers.put("X-Carrier", carrierHeader);
        headers.put("X-Screen-Pixels", appInfo.screenPixels);
        // Language is lower-cased and country upper-cased using Locale.US rules, e.g. "de-AT". An
        // empty country leaves a trailing dash, as in "de-".
        headers.put("X-Locale", Locale.getDefault().getLanguage().toLowerCase(Locale.US) + "-" + Locale.getDefault().getCountry().toUpperCase(Locale.US));
        // Reports a detected tampered install unless the check is disabled
        if (tamperDetected && !tamperCheckDisabled)
            headers.put("X-App-Info", "Cr4cked");
        // Left out when null, since Hashtable.put throws on a null value.
        if (deviceToken != null)
            headers.put("X-Device-Token", deviceToken);
        return headers;
    }

    /**
     * POSTs the connect request as JSON and passes whatever parseResponse returns, including null,
     * to onSuccess.
     */
    public static void connectMfp(final RequestHelper<ConnectMfpRequest, ConnectMfpResponse> requestHelper, final ResponseListener listener)
    {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(requestHelper.getRequest(), Endpoint.CONNECT_MFP, null, "POST", headers, new RequestCallback()
        {
            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                listener.onError(status, exception, body);
            }

            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                listener.onSuccess(status, requestHelper.parseResponse(body));
            }
        }));
    }

    /**
     * Sends an empty body. Success carries a null result because the response body is not parsed.
     */
    public static void disconnectMyFitnessPal(final ResponseListener listener)
    {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(null, Endpoint.DISCONNECT_MFP, null, "POST", headers, new RequestCallback()
        {
            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                listener.onError(status, exception, body);
            }

            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                listener.onSuccess(status, null);
            }
        }));
    }

    public static void setLoggingEnabled(boolean enabled)
    {
        loggingEnabled = enabled;
    }

    /**
     * getDefaultHeaders reads this flag on every call, so a change takes effect on the next header
     * build.
     */
    public static void setTamperDetected(boolean paramBoolean)
    {
        tamperDetected = paramBoolean;
    }

    static ApiRequest buildRequest(Object request, Endpoint endpoint, String[] parameters, String method, Hashtable<String, String> headers, RequestCallback callback)
    {
        String body;
        if (request != null)
        {
            // A new Gson is built per call; with its default settings, null fields are left out of
            // the JSON.
            body = GsonInstrumentation.toJson(new GsonBuilder().disableHtmlEscaping().create(), request);
        }
        else
            body = "";
        return new ApiRequest(baseUrl + Endpoint.buildPath(endpoint, parameters), method, headers, body, callback);
    }

    /**
     * Sends a DELETE to the provider's LOGIN_V2 path. A null provider returns before anything is
     * queued, and a null listener is allowed because both callbacks check it.
     */
    public static void unlinkLoginProvider(LoginV2Provider provider, final RequestHelper<Void, LoginV2Response> requestHelper, final ResponseListener listener)
    {
        if (provider == null)
            return;
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(requestHelper.getRequest(), provider.getService(), provider.getServiceParameter(), "DELETE", headers, new RequestCallback()
        {
            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                if (listener != null)
                    listener.onError(status, exception, body);
            }

            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                if (listener != null)
                    listener.onSuccess(status, requestHelper.parseResponse(body));
            }
        }));
    }

    /**
     * Sends the request's file as a multipart part named "avatar" with JPEG content type to the
     * AVATAR path. For example, userId 42 becomes the single path parameter "42". Headers and form
     * parameters are empty tables.
     */
    public static void uploadAvatar(long userId, final RequestHelper<UploadAvatarRequest, UploadAvatarResponse> requestHelper, final ResponseListener listener)
    {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        String url = baseUrl + Endpoint.buildPath(Endpoint.AVATAR, new String[] { String.valueOf(userId) });
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        HttpManager.enqueue(new MultipartRequest(url, "avatar", "image/jpeg", headers, parameters, new RequestCallback()
        {
            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                listener.onError(status, exception, body);
            }

            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                listener.onSuccess(status, requestHelper.parseResponse(body));
            }
        }, Uri.fromFile(requestHelper.getRequest().getFile())));
    }

    /**
     * POSTs the promo code as JSON; the parse result, even null, goes to onSuccess.
     */
    public static void redeemPromoCode(final RequestHelper<RedeemPromoCodeRequest, RedeemPromoCodeResponse> requestHelper, final ResponseListener listener)
    {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(requestHelper.getRequest(), Endpoint.REDEEM_PROMO_CODE, null, "POST", headers, new RequestCallback()
        {
            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                listener.onError(status, exception, body);
            }

            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                listener.onSuccess(status, requestHelper.parseResponse(body));
            }
        }));
    }

    /**
     * A null helper returns without calling the listener. A null parse result is reported as an
     * error with status -9.
     */
    public static void registerUser(final RequestHelper<RegisterUserRequest, RegisterUserResponse> requestHelper, final ResponseListener listener)
    {
        if (requestHelper == null)
            return;
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(requestHelper.getRequest(), Endpoint.REGISTER, null, "POST", headers, new RequestCallback()
        {
            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").debug("registerUser::onSuccess");
                RegisterUserResponse response = requestHelper.parseResponse(body);
                if (response == null)
                {
                    listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
                    return;
                }
                listener.onSuccess(status, response);
            }

            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").error(exception, "registerUser::onError");
                listener.onError(status, exception, body);
            }
        }));
    }

    /**
     * POSTs the event as JSON. Success carries null because no response body is parsed.
     */
    public static void reportAppEvent(RequestHelper<ReportAppEventRequest, Void> requestHelper, final ResponseListener listener)
    {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("content-type", "application/json");
        ReportAppEventRequest request = requestHelper.getRequest();
        // A null or empty udid is filled with the current device token, which changes the request
        // object the helper returned. If no token was set, the udid stays null.
        if ((request.getUdid() == null) || (request.getUdid().length() <= 0))
            request.setUdid(deviceToken);
        HttpManager.enqueue(buildRequest(request, Endpoint.REPORT_APP_EVENT, null, "POST", headers, new RequestCallback()
        {
            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").error(exception, "reportAppEvent failed");
                listener.onError(status, exception, body);
            }

            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").debug("reportAppEvent succeed!");
                listener.onSuccess(status, null);
            }
        }));
    }

    public static String getAccessToken()
    {
        return accessToken;
    }

    /**
     * Sends the request body with POST, and the parse result, even null, goes to onSuccess.
     */
    public static void usersMe(final RequestHelper<MeRequest, MeResponse> requestHelper, final ResponseListener listener)
    {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(requestHelper.getRequest(), Endpoint.USERS_ME, null, "POST", headers, new RequestCallback()
        {
            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").error(exception, "usersMe failed");
                listener.onError(status, exception, body);
            }

            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").debug("usersMe succeed");
                listener.onSuccess(status, requestHelper.parseResponse(body));
            }
        }));
    }

    /**
     * Unlike the other calls here, starts from getDefaultHeaders. This request therefore carries
     * the app, device, date and auth-token headers as well as content-type.
     */
    public static void purchaseGold(final RequestHelper<PurchaseGoldRequest, PurchaseGoldResponseV2> requestHelper, final ResponseListener listener)
    {
        Hashtable<String, String> headers = getDefaultHeaders();
        headers.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(requestHelper.getRequest(), Endpoint.PURCHASE_GOLD, null, "POST", headers, new RequestCallback()
        {
            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                listener.onError(status, exception, body);
            }

            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                listener.onSuccess(status, requestHelper.parseResponse(body));
            }
        }));
    }

    /**
     * The user's id becomes the only path parameter, e.g. id 7 gives {"7"}. Success carries null
     * since the response is not parsed.
     */
    public static void uploadUserData(RequestHelper<UserData, Void> requestHelper, final ResponseListener listener)
    {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(requestHelper.getRequest(), Endpoint.USER_DATA, new String[] { String.valueOf(requestHelper.getRequest().getId()) }, "POST", headers, new RequestCallback()
        {
            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").error(exception, "uploadUserData, userData upload error");
                listener.onError(status, exception, body);
            }

            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").debug("uploadUserData, userData upload successfull");
                listener.onSuccess(status, null);
            }
        }));
    }

    // Lower-case hex SHA-1 of the UTF-8 bytes of the input
    private static String sha1Hex(String text)
    {
        String hex;
        // The lock keeps reset, update and digest calls from different threads from interleaving
        // on the single shared digest.
        synchronized (Webservice.class)
        {
            try
            {
                // "UTF8" is a standard Java alias for UTF-8; the catch below covers the checked
                // exception that getBytes declares.
                byte[] bytes = text.getBytes("UTF8");
                getDigest().reset();
                getDigest().update(bytes);
                byte[] hash = getDigest().digest();
                if (hash == null)
                    return null;
                StringBuffer buffer = new StringBuffer();
                // Each byte becomes two characters, high nibble first, so a 20-byte SHA-1 result
                // gives a 40-character string.
                for (int i = 0; i < hash.length; i++)
                {
                    // The mask after the shift keeps the high nibble in 0 to 15 even for negative
                    // bytes, e.g. (byte) 0xA5 gives 10.
                    int nibble = hash[i] >>> 4 & 0xF;
                    for (int j = 0; j < 2; j++)
                    {
                        // Values 0 to 9 map to '0'..'9' by adding 48, and 10 to 15 map to 'a'..'f'
                        // through -10 + 97, so 0xA5 becomes "a5".
                        if ((nibble >= 0) && (nibble <= 9))
                            buffer.append((char) (nibble + 48));
                        else
                            buffer.append((char) (nibble - 10 + 97));
                        // The inner loop's second pass then handles the low nibble, e.g. 5 for
                        // 0xA5.
                        nibble = hash[i] & 0xF;
                    }
                }
                hex = buffer.toString();
            }
            catch (UnsupportedEncodingException e)
            {
                Logger.forTag("WebService").error(e, "WebService::authToken, unsupportedEncodingEx");
                // If the charset is unavailable, the error is logged and an empty token is
                // returned.
                return "";
            }
        }
        return hex;
    }

    // Builds "<url>?access_token=<token>&<post params>&format=json" from a JSON description
    private static String buildPostUrl(String json, String token)
    {
        try
        {
            // Expects an object with a string "url" and an object "post". A missing key or wrong
            // type throws JSONException, and the method then returns null.
            JSONObject description = JSONObjectInstrumentation.init(json);
            StringBuilder builder = new StringBuilder();
            builder.append(description.getString("url")).append("?access_token=").append(token);
            JSONObject post = description.getJSONObject("post");
            Iterator<String> keys = post.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                // Values are URL-encoded but keys are not. For example, url "u", token "t" and
                // post {"a":"x y"} give "u?access_token=t&a=x+y&format=json". The token is added
                // as given, without encoding.
                builder.append("&").append(key).append("=").append(URLEncoder.encode(post.get(key).toString(), "UTF-8"));
            }
            return builder.append("&format=json").toString();
        }
        catch (JSONException e)
        {
            return null;
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
    }

    /**
     * Creates one shared formatter on first use, with a dot-separated date, 24-hour time and the
     * UTC zone. The X-Date value therefore does not depend on the device's time zone or locale.
     */
    private static String formatDate(Date date)
    {
        if (dateFormat == null)
        {
            dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return dateFormat.format(date);
    }

    /**
     * Wraps buildPhotoRequest in a callback that reports success with a null result; the response
     * body is not parsed.
     */
    public static void uploadGeotaggedPhoto(GeotaggedPhotoBean photo, final ResponseListener listener)
    {
        HttpManager.enqueue(buildPhotoRequest(photo, new RequestCallback()
        {
            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                listener.onError(status, exception, body);
            }

            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                listener.onSuccess(status, null);
            }
        }));
    }

    /**
     * The caller picks the endpoint, so one method serves several posting targets that share the
     * same request and response types.
     */
    public static void postSocialMedia(Endpoint endpoint, final RequestHelper<CombinedSocialMediaRequest, CombinedSocialMediaPostResponse> requestHelper, final ResponseListener listener)
    {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(requestHelper.getRequest(), endpoint, null, "POST", headers, new RequestCallback()
        {
            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                listener.onError(status, exception, body);
            }

            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                listener.onSuccess(status, requestHelper.parseResponse(body));
            }
        }));
    }

    /**
     * Builds the GET directly instead of through buildRequest, with a null body rather than an
     * empty string and no path parameters.
     */
    public static void getAppSettings(final RequestHelper<Void, AppSettings> requestHelper, final ResponseListener listener)
    {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("content-type", "application/json");
        HttpManager.enqueue(new ApiRequest(baseUrl + Endpoint.buildPath(Endpoint.APP_SETTINGS, null), "GET", headers, null, new RequestCallback()
        {
            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").debug("getAppSettings::onSuccess");
                // The body is parsed twice: once to detect a null result, which is reported as -9,
                // and again for the value handed to onSuccess.
                if (requestHelper.parseResponse(body) == null)
                {
                    listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
                    return;
                }
                listener.onSuccess(status, requestHelper.parseResponse(body));
            }

            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").error(exception, "getAppSettings::onError");
                listener.onError(status, exception, body);
            }
        }));
    }

    public static void setDeviceToken(String token)
    {
        deviceToken = token;
    }

    /**
     * POSTs an empty body to EMPTY_POST; success carries null.
     */
    public static void postEmptyRequest(final ResponseListener listener)
    {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(null, Endpoint.EMPTY_POST, null, "POST", headers, new RequestCallback()
        {
            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                listener.onError(status, exception, body);
            }

            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                listener.onSuccess(status, null);
            }
        }));
    }

    /**
     * POSTs the reset request as JSON. Success carries null, and failures are logged before they
     * are forwarded.
     */
    public static void resetPassword(RequestHelper<ResetPasswordRequest, Void> requestHelper, final ResponseListener listener)
    {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(requestHelper.getRequest(), Endpoint.RESET_PASSWORD, null, "POST", headers, new RequestCallback()
        {
            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").error(exception, "Reset Password Failed!");
                listener.onError(status, exception, body);
            }

            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").debug("Reset Password Succeed!");
                listener.onSuccess(status, null);
            }
        }));
    }

    /**
     * A null helper returns without calling the listener. Otherwise the parse result, even null,
     * goes to onSuccess.
     */
    public static void uploadRunSession(final RequestHelper<RunSessionUploadRequest, RunSessionUploadResponse> requestHelper, final ResponseListener listener)
    {
        if (requestHelper == null)
            return;
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(requestHelper.getRequest(), Endpoint.RUN_SESSION_UPLOAD, null, "POST", headers, new RequestCallback()
        {
            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                listener.onError(status, exception, body);
            }

            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                listener.onSuccess(status, requestHelper.parseResponse(body));
            }
        }));
    }

    /**
     * Returns null for null or empty input and for any parse failure, which is logged. Callers
     * cannot tell these cases apart from a body that is the JSON literal null.
     */
    public static <T> T fromJson(String json, Class<T> type)
    {
        if ((json != null) && (!json.equals("")))
        {
            try
            {
                return GsonInstrumentation.fromJson(new Gson(), json, type);
            }
            catch (Exception e)
            {
                Logger.forTag("WebService").error(e, "registerUser::onSuccess::JsonSyntaxEx");
                return null;
            }
        }
        return null;
    }

    public static String getDeviceToken()
    {
        return deviceToken;
    }

    /**
     * Returns null when photo is null. Otherwise it builds a multipart upload to GEOTAGGED_PHOTO,
     * with the photo file as part "asset" and its metadata as form fields.
     */
    private static MultipartRequest buildPhotoRequest(GeotaggedPhotoBean photo, RequestCallback callback)
    {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        if (photo == null)
            return null;
        String url = baseUrl + Endpoint.buildPath(Endpoint.GEOTAGGED_PHOTO, null);
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        // Numbers are turned into text with String.valueOf, e.g. latitude 48.2 becomes "48.2".
        parameters.put("runSessionId", String.valueOf(photo.getServerSessionId()));
        parameters.put("sampleId", photo.getSampleId());
        parameters.put("longitude", String.valueOf(photo.getLongitude()));
        parameters.put("latitude", String.valueOf(photo.getLatitude()));
        parameters.put("recordingTimestamp", String.valueOf(photo.getTimestamp()));
        parameters.put("sessionDistance", String.valueOf(photo.getDistance()));
        parameters.put("sessionDuration", String.valueOf(photo.getDuration()));
        // The note is added only when present, since Hashtable.put throws on a null value.
        if (photo.getNote() != null)
            parameters.put("description", photo.getNote());
        parameters.put("width", String.valueOf(photo.getPhotoWidth()));
        parameters.put("height", String.valueOf(photo.getPhotoHeight()));
        parameters.put("contentType", "image/jpeg");
        // The file length in bytes is read when the request is built; File.length gives 0 for a
        // file that does not exist.
        parameters.put("assetSize", String.valueOf(photo.getPhotoFile().length()));
        return new MultipartRequest(url, "asset", "image/jpeg", headers, parameters, callback, Uri.fromFile(photo.getPhotoFile()));
    }

    /**
     * Null and the empty string both clear the token, so getAccessToken never returns "".
     */
    public static void setAccessToken(String token)
    {
        if ((token != null) && (!token.equals("")))
        {
            accessToken = token;
            return;
        }
        accessToken = null;
    }

    /**
     * POSTs the sync request as JSON; the parse result, even null, goes to onSuccess.
     */
    public static void syncSession(final RequestHelper<SyncSessionRequest, SyncSessionResponse> requestHelper, final ResponseListener listener)
    {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(requestHelper.getRequest(), Endpoint.SYNC_SESSION, null, "POST", headers, new RequestCallback()
        {
            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                listener.onError(status, exception, body);
            }

            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                listener.onSuccess(status, requestHelper.parseResponse(body));
            }
        }));
    }

    /**
     * A null parse result is reported as an error with status -9, so listeners never see a null
     * CheckUserExistResponse in onSuccess.
     */
    public static void checkUserExists(final RequestHelper<CheckUserExistRequest, CheckUserExistResponse> requestHelper, final ResponseListener listener)
    {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(requestHelper.getRequest(), Endpoint.CHECK_USER_EXISTS, null, "POST", headers, new RequestCallback()
        {
            @Override
            public final void onSuccess(int status, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").debug("checkUserExists::onSuccess!");
                CheckUserExistResponse response = requestHelper.parseResponse(body);
                if (response == null)
                {
                    listener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
                    return;
                }
                listener.onSuccess(status, response);
            }

            @Override
            public final void onError(int status, Exception exception, String body, Hashtable<String, String> headers)
            {
                Logger.forTag("WebService").error(exception, "checkUserExists::onError!");
                listener.onError(status, exception, body);
            }
        }));
    }

    /**
     * Creates the shared SHA-1 digest on first use. If the algorithm is unavailable, the error is
     * logged, null is returned, and the next call tries again.
     */
    private static MessageDigest getDigest()
    {
        if (sha1Digest == null)
        {
            try
            {
                sha1Digest = MessageDigest.getInstance("SHA1");
            }
            catch (NoSuchAlgorithmException e)
            {
                Logger.forTag("WebService").error(e, "webservice::static, noSuchAlgorithmEx");
            }
        }
        return sha1Digest;
    }

    /**
     * Login providers for the v2 calls. Every constant maps to the same LOGIN_V2 endpoint and
     * differs only in the path parameter.
     */
    public enum LoginV2Provider
    {
        Dradatro,
        Facebook,
        Google,
        GooglePlus,
        Docomo,
        Garmin;

        /**
         * Returns the same endpoint for every constant.
         */
        private Endpoint getService()
        {
            return Endpoint.LOGIN_V2;
        }

        /**
         * Maps each constant to its lowercase path segment, e.g. GooglePlus gives "google_plus".
         * The result is always a one-element array, ready for Endpoint.buildPath.
         */
        private String[] getServiceParameter()
        {
            String parameter = null;
            switch (this)
            {
                case Docomo:
                    parameter = "docomo";
                    break;
                case Facebook:
                    parameter = "facebook";
                    break;
                case Google:
                    parameter = "google";
                    break;
                case GooglePlus:
                    parameter = "google_plus";
                    break;
                case Dradatro:
                    parameter = "dradatro";
                    break;
                case Garmin:
                    parameter = "garmin";
                    break;
                default:
                    break;
            }
            return new String[] { parameter };
        }
    }
}
