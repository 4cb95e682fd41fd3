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

public final class Webservice
{
    private static boolean loggingEnabled = true;
    private static boolean tamperDetected = false;
    /**
     * This defaults to true, so the X-App-Info header is never sent unless
     * setTamperCheckDisabled(false) is called and setTamperDetected(true) is also set.
     */
    private static boolean tamperCheckDisabled = true;
    private static MessageDigest sha1Digest = null;
    private static String appKey = "";
    private static String appSecret = "";
    private static String deviceToken = "";
    private static String appVersion = "";
    private static DateFormat dateFormat = null;
    private static DateFormat secondaryDateFormat = null;
    private static volatile AppInfo appInfo = null;
    private static Context context = null;
    private static String baseUrl = "";
    private static String accessToken = null;
    /**
     * When a call is canceled, this drops the reference held in activeCall.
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
    static ActiveCall activeCall;
    static final Integer[] INDICES = { Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3) };
    static int syncStatus;
    static AtomicBoolean busy = new AtomicBoolean(false);
    static int requestStatus;
    static AtomicBoolean pending = new AtomicBoolean(false);
    static AtomicBoolean locked = new AtomicBoolean(false);

    public static void setTamperCheckDisabled(boolean paramBoolean)
    {
        tamperCheckDisabled = paramBoolean;
    }

    /**
     * Only the application context is kept, so no Activity is held by the static field.
     * deviceToken is reset to null here, so setDeviceToken must be called after init. An
     * IndexOutOfBoundsException is logged, and the fields assigned before it stay set.
     */
    public static void init(Context paramContext, String paramString1, String paramString2)
    {
        try
        {
            context = paramContext.getApplicationContext();
            HttpManager.initialize(paramContext);
            appSecret = paramString2;
            deviceToken = null;
            baseUrl = paramString1;
            return;
        }
        catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
        {
            Logger.forTag("WebService").error(localIndexOutOfBoundsException, "WebService, initWs, indexoutOfBoundsEx");
        }
    }

    /**
     * Every provider posts to the same endpoint with its own path parameter. A null parsed
     * response is reported through onError with code -9 rather than as a success.
     */
    public static void loginV2(LoginV2Provider paramLoginV2Provider, final RequestHelper<LoginV2Request, LoginV2Response> paramRequestHelper, final ResponseListener paramResponseListener)
    {
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        localHashtable.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(paramRequestHelper.getRequest(), paramLoginV2Provider.getService(), paramLoginV2Provider.getServiceParameter(), "POST", localHashtable, new RequestCallback()
        {
            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").debug("loginV2::onSuccess");
                LoginV2Response localResponse = paramRequestHelper.parseResponse(paramString);
                if (localResponse == null)
                {
                    // -9 is the code used throughout this class for an empty or unparsable success
                    // body.
                    paramResponseListener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
                    return;
                }
                paramResponseListener.onSuccess(paramInt, localResponse);
            }

            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").error(paramException, "loginV2::onError");
                paramResponseListener.onError(paramInt, paramException, paramString);
            }
        }));
    }

    /**
     * The first helper takes priority, and the second is used only when the first is null. If both
     * are null, nothing is enqueued and the listener is never called. Here a null parse result is
     * passed to onSuccess as is.
     */
    public static void login(final RequestHelper<LoginUserRequest, LoginUserResponse> paramRequestHelper1, final RequestHelper<LoginFacebookUserRequest, LoginUserResponse> paramRequestHelper2, final ResponseListener paramResponseListener)
    {
        Hashtable<String, String> localHashtable;
        if (paramRequestHelper1 != null)
        {
            localHashtable = new Hashtable<String, String>();
            localHashtable.put("content-type", "application/json");
            HttpManager.enqueue(buildRequest(paramRequestHelper1.getRequest(), Endpoint.LOGIN, null, "POST", localHashtable, new RequestCallback()
            {
                @Override
                public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
                {
                    paramResponseListener.onError(paramInt, paramException, paramString);
                }

                @Override
                public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
                {
                    paramResponseListener.onSuccess(paramInt, paramRequestHelper1.parseResponse(paramString));
                }
            }));
            return;
        }
        if (paramRequestHelper2 != null)
        {
            localHashtable = new Hashtable<String, String>();
            localHashtable.put("content-type", "application/json");
            HttpManager.enqueue(buildRequest(paramRequestHelper2.getRequest(), Endpoint.LOGIN_FACEBOOK, null, "POST", localHashtable, new RequestCallback()
            {
                @Override
                public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
                {
                    paramResponseListener.onError(paramInt, paramException, paramString);
                }

                @Override
                public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
                {
                    paramResponseListener.onSuccess(paramInt, paramRequestHelper2.parseResponse(paramString));
                }
            }));
        }
    }

    /**
     * No listener is involved. The access token is cleared only on success, so after a failed
     * logout the token stays set.
     */
    public static void logout()
    {
        HttpManager.enqueue(buildRequest(null, Endpoint.LOGOUT, null, "POST", new Hashtable<String, String>(), new RequestCallback()
        {
            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").error(paramException, "logout: onError: " + paramInt + ", resp: " + paramString);
            }

            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").error("logout: onsuccess: " + paramInt + ", resp: " + paramString);
                Webservice.setAccessToken(null);
            }
        }));
    }

    public static Hashtable<String, String> getDefaultHeaders()
    {
        // appInfo is built once and then reused. It is volatile so other threads see the finished
        // object, but two threads arriving together may each build it. context must already be set
        // by init, because this block dereferences it.
        if (appInfo == null)
        {
            try
            {
                if (TextUtils.isEmpty(appKey))
                    appKey = context.getApplicationInfo().packageName;
                // The version is looked up by package name before the APP_KEY meta-data can
                // replace appKey. Moving the meta-data step above this line would make the lookup
                // use the meta key as the package name.
                if (TextUtils.isEmpty(appVersion))
                    appVersion = context.getPackageManager().getPackageInfo(appKey, PackageManager.GET_META_DATA).versionName;
                // Anything from the first "@" on is dropped, so "1.2.3@abc" becomes "1.2.3". A
                // version without "@" is left unchanged.
                if (appVersion.contains("@"))
                    appVersion = appVersion.substring(0, appVersion.indexOf("@"));
                ApplicationInfo localApplicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (localApplicationInfo.metaData != null)
                {
                    String localMetaAppKey = localApplicationInfo.metaData.getString("APP_KEY");
                    if (localMetaAppKey != null)
                        appKey = localMetaAppKey;
                }
                // Everything from ".withSuffix" on is cut off, so "com.example.withSuffix.debug"
                // becomes "com.example". This also applies to a key taken from the meta-data.
                if (appKey.contains(".withSuffix"))
                    appKey = appKey.substring(0, appKey.indexOf(".withSuffix"));
                appInfo = new AppInfo(appKey, appVersion, DeviceInfo.getVendor(), DeviceInfo.getName(), DeviceInfo.getFirmwareVersion(), DeviceInfo.getCarrierInfo(context), DeviceInfo.getScreenPixels(context));
            }
            catch (PackageManager.NameNotFoundException localNameNotFoundException)
            {
                Logger.forTag("WebService").error("NameNotFoundException: " + localNameNotFoundException.getMessage());
            }
        }
        Date localDate = new Date();
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        // Hashtable rejects null values, so every appInfo field and the carrier string must be
        // non-null from here on. The device token is the only value checked for null before it is
        // put.
        localHashtable.put("X-App-Key", appInfo.appKey);
        localHashtable.put("X-App-Version", appInfo.appVersion);
        // The same Date object feeds both X-Date and the token, so the signed timestamp always
        // matches the header to the second. The pattern "yyyy.MM.dd HH:mm:ss" gives zero-padded
        // fields with dots between the date parts and colons between the time parts.
        localHashtable.put("X-Date", formatDate(localDate));
        // Signature over app key, secret and request date
        localHashtable.put("X-Auth-Token", sha1Hex("--" + appKey + "--" + appSecret + "--" + formatDate(localDate) + "--"));
        localHashtable.put("X-Device-Vendor", appInfo.vendor);
        localHashtable.put("X-Device-Name", appInfo.name);
        localHashtable.put("X-Device-Firmware", appInfo.firmware);
        String[] localCarrier = appInfo.carrier;
        String str1 = "";
        // The carrier array is read as name, MCC and MNC, and empty codes are left out.
        // {"Op","232","01"} gives "Op;MCC=232;MNC=01", and {"Op","",""} gives "Op". A shorter or
        // null array sends an empty header.
        if ((localCarrier != null) && (localCarrier.length >= 3))
        {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append(localCarrier[0]);
            if (localCarrier[1].length() > 0)
            {
                localStringBuilder.append(";MCC=");
                localStringBuilder.append(localCarrier[1]);
            }
            if (localCarrier[2].length() > 0)
            {
                localStringBuilder.append(";MNC=");
                localStringBuilder.append(localCarrier[2]);
            }
            str1 = localStringBuilder.toString();
        }
        localHashtable.put("X-Carrier", str1);
        localHashtable.put("X-Screen-Pixels", appInfo.screenPixels);
        // The language is lower-cased and the country upper-cased, giving for example "de-AT". A
        // locale without a country yields a trailing dash, as in "de-".
        localHashtable.put("X-Locale", Locale.getDefault().getLanguage().toLowerCase(Locale.US) + "-" + Locale.getDefault().getCountry().toUpperCase(Locale.US));
        // Reports a detected tampered install unless the check is disabled
        if (tamperDetected && !tamperCheckDisabled)
            localHashtable.put("X-App-Info", "Cr4cked");
        // init resets deviceToken to null, so this header is absent until setDeviceToken is called
        // after init.
        if (deviceToken != null)
            localHashtable.put("X-Device-Token", deviceToken);
        return localHashtable;
    }

    public static void connectMfp(final RequestHelper<ConnectMfpRequest, ConnectMfpResponse> paramRequestHelper, final ResponseListener paramResponseListener)
    {
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        localHashtable.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(paramRequestHelper.getRequest(), Endpoint.CONNECT_MFP, null, "POST", localHashtable, new RequestCallback()
        {
            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onError(paramInt, paramException, paramString);
            }

            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onSuccess(paramInt, paramRequestHelper.parseResponse(paramString));
            }
        }));
    }

    public static void disconnectMyFitnessPal(final ResponseListener paramResponseListener)
    {
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        localHashtable.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(null, Endpoint.DISCONNECT_MFP, null, "POST", localHashtable, new RequestCallback()
        {
            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onError(paramInt, paramException, paramString);
            }

            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onSuccess(paramInt, null);
            }
        }));
    }

    public static void setLoggingEnabled(boolean paramBoolean)
    {
        loggingEnabled = paramBoolean;
    }

    public static void setTamperDetected(boolean paramBoolean)
    {
        tamperDetected = paramBoolean;
    }

    /**
     * Only the given header table is attached here. A null payload becomes an empty body, not
     * "null".
     */
    static ApiRequest buildRequest(Object paramObject, Endpoint paramEndpoint, String[] paramArrayOfString, String paramString, Hashtable<String, String> paramHashtable, RequestCallback paramRequestCallback)
    {
        String localBody;
        if (paramObject != null)
        {
            localBody = GsonInstrumentation.toJson(new GsonBuilder().disableHtmlEscaping().create(), paramObject);
        }
        else
            localBody = "";
        // baseUrl comes from init. Before init it is the empty string, so the URL would be the
        // bare endpoint path.
        return new ApiRequest(baseUrl + Endpoint.buildPath(paramEndpoint, paramArrayOfString), paramString, paramHashtable, localBody, paramRequestCallback);
    }

    /**
     * A null provider returns at once without any callback. The request uses DELETE on the
     * provider's path, and the listener may be null.
     */
    public static void unlinkLoginProvider(LoginV2Provider paramLoginV2Provider, final RequestHelper<Void, LoginV2Response> paramRequestHelper, final ResponseListener paramResponseListener)
    {
        if (paramLoginV2Provider == null)
            return;
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        localHashtable.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(paramRequestHelper.getRequest(), paramLoginV2Provider.getService(), paramLoginV2Provider.getServiceParameter(), "DELETE", localHashtable, new RequestCallback()
        {
            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                if (paramResponseListener != null)
                    paramResponseListener.onError(paramInt, paramException, paramString);
            }

            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                if (paramResponseListener != null)
                    paramResponseListener.onSuccess(paramInt, paramRequestHelper.parseResponse(paramString));
            }
        }));
    }

    /**
     * The user id becomes a path segment. Headers and form parameters are empty, and the file from
     * the request is sent as the "avatar" part with type image/jpeg.
     */
    public static void uploadAvatar(long paramLong, final RequestHelper<UploadAvatarRequest, UploadAvatarResponse> paramRequestHelper, final ResponseListener paramResponseListener)
    {
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        String str = baseUrl + Endpoint.buildPath(Endpoint.AVATAR, new String[] { String.valueOf(paramLong) });
        Hashtable<String, String> localParameters = new Hashtable<String, String>();
        HttpManager.enqueue(new MultipartRequest(str, "avatar", "image/jpeg", localHashtable, localParameters, new RequestCallback()
        {
            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onError(paramInt, paramException, paramString);
            }

            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onSuccess(paramInt, paramRequestHelper.parseResponse(paramString));
            }
        }, Uri.fromFile(paramRequestHelper.getRequest().getFile())));
    }

    public static void redeemPromoCode(final RequestHelper<RedeemPromoCodeRequest, RedeemPromoCodeResponse> paramRequestHelper, final ResponseListener paramResponseListener)
    {
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        localHashtable.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(paramRequestHelper.getRequest(), Endpoint.REDEEM_PROMO_CODE, null, "POST", localHashtable, new RequestCallback()
        {
            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onError(paramInt, paramException, paramString);
            }

            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onSuccess(paramInt, paramRequestHelper.parseResponse(paramString));
            }
        }));
    }

    /**
     * A null helper returns without a callback. A null parsed response goes to onError with -9.
     */
    public static void registerUser(final RequestHelper<RegisterUserRequest, RegisterUserResponse> paramRequestHelper, final ResponseListener paramResponseListener)
    {
        if (paramRequestHelper == null)
            return;
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        localHashtable.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(paramRequestHelper.getRequest(), Endpoint.REGISTER, null, "POST", localHashtable, new RequestCallback()
        {
            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").debug("registerUser::onSuccess");
                RegisterUserResponse localResponse = paramRequestHelper.parseResponse(paramString);
                if (localResponse == null)
                {
                    paramResponseListener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
                    return;
                }
                paramResponseListener.onSuccess(paramInt, localResponse);
            }

            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").error(paramException, "registerUser::onError");
                paramResponseListener.onError(paramInt, paramException, paramString);
            }
        }));
    }

    /**
     * A missing or empty udid is filled with the device token, which changes the caller's request
     * object. If no device token is set, the udid stays null. On success the listener gets a null
     * result.
     */
    public static void reportAppEvent(RequestHelper<ReportAppEventRequest, Void> paramRequestHelper, final ResponseListener paramResponseListener)
    {
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        localHashtable.put("content-type", "application/json");
        ReportAppEventRequest localRequest = paramRequestHelper.getRequest();
        if ((localRequest.getUdid() == null) || (localRequest.getUdid().length() <= 0))
            localRequest.setUdid(deviceToken);
        HttpManager.enqueue(buildRequest(localRequest, Endpoint.REPORT_APP_EVENT, null, "POST", localHashtable, new RequestCallback()
        {
            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").error(paramException, "reportAppEvent failed");
                paramResponseListener.onError(paramInt, paramException, paramString);
            }

            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").debug("reportAppEvent succeed!");
                paramResponseListener.onSuccess(paramInt, null);
            }
        }));
    }

    public static String getAccessToken()
    {
        return accessToken;
    }

    public static void usersMe(final RequestHelper<MeRequest, MeResponse> paramRequestHelper, final ResponseListener paramResponseListener)
    {
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        localHashtable.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(paramRequestHelper.getRequest(), Endpoint.USERS_ME, null, "POST", localHashtable, new RequestCallback()
        {
            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").error(paramException, "usersMe failed");
                paramResponseListener.onError(paramInt, paramException, paramString);
            }

            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").debug("usersMe succeed");
                paramResponseListener.onSuccess(paramInt, paramRequestHelper.parseResponse(paramString));
            }
        }));
    }

    /**
     * This is the only method that starts from the default headers. getDefaultHeaders returns a
     * new table on each call, so adding content-type here does not leak into other requests.
     */
    public static void purchaseGold(final RequestHelper<PurchaseGoldRequest, PurchaseGoldResponseV2> paramRequestHelper, final ResponseListener paramResponseListener)
    {
        Hashtable<String, String> localHashtable = getDefaultHeaders();
        localHashtable.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(paramRequestHelper.getRequest(), Endpoint.PURCHASE_GOLD, null, "POST", localHashtable, new RequestCallback()
        {
            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onError(paramInt, paramException, paramString);
            }

            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onSuccess(paramInt, paramRequestHelper.parseResponse(paramString));
            }
        }));
    }

    /**
     * The user id from the request becomes the path segment. On success the listener gets a null
     * result.
     */
    public static void uploadUserData(RequestHelper<UserData, Void> paramRequestHelper, final ResponseListener paramResponseListener)
    {
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        localHashtable.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(paramRequestHelper.getRequest(), Endpoint.USER_DATA, new String[] { String.valueOf(paramRequestHelper.getRequest().getId()) }, "POST", localHashtable, new RequestCallback()
        {
            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").error(paramException, "uploadUserData, userData upload error");
                paramResponseListener.onError(paramInt, paramException, paramString);
            }

            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").debug("uploadUserData, userData upload successfull");
                paramResponseListener.onSuccess(paramInt, null);
            }
        }));
    }

    // Lower-case hex SHA-1 of the UTF-8 bytes of the input
    private static String sha1Hex(String paramString)
    {
        String str;
        // The digest is a single shared instance, so reset, update and digest must run together
        // under this lock. Otherwise, calls from different threads could mix their input.
        synchronized (Webservice.class)
        {
            try
            {
                byte[] arrayOfByte1 = paramString.getBytes("UTF8");
                getDigest().reset();
                getDigest().update(arrayOfByte1);
                byte[] arrayOfByte2 = getDigest().digest();
                if (arrayOfByte2 == null)
                    return null;
                StringBuffer localStringBuffer = new StringBuffer();
                for (int i = 0; i < arrayOfByte2.length; i++)
                {
                    // The byte is sign-extended to int, and ">>> 4 & 0xF" still yields the high
                    // nibble in 0..15 for negative bytes. The inner loop then switches to the low
                    // nibble. For example, 0xAB gives "ab", and 20 SHA-1 bytes give 40 characters.
                    int nibble = arrayOfByte2[i] >>> 4 & 0xF;
                    for (int j = 0; j < 2; j++)
                    {
                        // 48 is '0' and 97 is 'a', so nibble 9 becomes '9' and nibble 10 becomes
                        // 'a'.
                        if ((nibble >= 0) && (nibble <= 9))
                            localStringBuffer.append((char) (nibble + 48));
                        else
                            localStringBuffer.append((char) (nibble - 10 + 97));
                        nibble = arrayOfByte2[i] & 0xF;
                    }
                }
                str = localStringBuffer.toString();
            }
            catch (UnsupportedEncodingException localUnsupportedEncodingException)
            {
                Logger.forTag("WebService").error(localUnsupportedEncodingException, "WebService::authToken, unsupportedEncodingEx");
                return "";
            }
        }
        return str;
    }

    // Builds "<url>?access_token=<token>&<post params>&format=json" from a JSON description
    private static String buildPostUrl(String paramString1, String paramString2)
    {
        try
        {
            JSONObject localJSONObject1 = JSONObjectInstrumentation.init(paramString1);
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append(localJSONObject1.getString("url")).append("?access_token=").append(paramString2);
            JSONObject localJSONObject2 = localJSONObject1.getJSONObject("post");
            Iterator<String> localIterator = localJSONObject2.keys();
            while (localIterator.hasNext())
            {
                String str = localIterator.next();
                localStringBuilder.append("&").append(str).append("=").append(URLEncoder.encode(localJSONObject2.get(str).toString(), "UTF-8"));
            }
            return localStringBuilder.append("&format=json").toString();
        }
        catch (JSONException localJSONException)
        {
            return null;
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException)
        {
            return null;
        }
    }

    /**
     * The format is created once and reused. UTC and Locale.US keep the output independent of the
     * device time zone and digit style, which the server-side signature comparison relies on.
     */
    private static String formatDate(Date paramDate)
    {
        if (dateFormat == null)
        {
            dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return dateFormat.format(paramDate);
    }

    /**
     * On success the listener gets a null result regardless of the response body.
     */
    public static void uploadGeotaggedPhoto(GeotaggedPhotoBean paramGeotaggedPhotoBean, final ResponseListener paramResponseListener)
    {
        HttpManager.enqueue(buildPhotoRequest(paramGeotaggedPhotoBean, new RequestCallback()
        {
            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onError(paramInt, paramException, paramString);
            }

            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onSuccess(paramInt, null);
            }
        }));
    }

    public static void postSocialMedia(Endpoint paramEndpoint, final RequestHelper<CombinedSocialMediaRequest, CombinedSocialMediaPostResponse> paramRequestHelper, final ResponseListener paramResponseListener)
    {
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        localHashtable.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(paramRequestHelper.getRequest(), paramEndpoint, null, "POST", localHashtable, new RequestCallback()
        {
            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onError(paramInt, paramException, paramString);
            }

            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onSuccess(paramInt, paramRequestHelper.parseResponse(paramString));
            }
        }));
    }

    /**
     * This request is built directly with GET and a null body instead of going through
     * buildRequest. On success the body is parsed once for the null check and again for the value
     * passed on.
     */
    public static void getAppSettings(final RequestHelper<Void, AppSettings> paramRequestHelper, final ResponseListener paramResponseListener)
    {
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        localHashtable.put("content-type", "application/json");
        HttpManager.enqueue(new ApiRequest(baseUrl + Endpoint.buildPath(Endpoint.APP_SETTINGS, null), "GET", localHashtable, null, new RequestCallback()
        {
            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").debug("getAppSettings::onSuccess");
                if (paramRequestHelper.parseResponse(paramString) == null)
                {
                    paramResponseListener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
                    return;
                }
                paramResponseListener.onSuccess(paramInt, paramRequestHelper.parseResponse(paramString));
            }

            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").error(paramException, "getAppSettings::onError");
                paramResponseListener.onError(paramInt, paramException, paramString);
            }
        }));
    }

    public static void setDeviceToken(String paramString)
    {
        deviceToken = paramString;
    }

    /**
     * The request is sent with an empty body. On success the listener gets a null result.
     */
    public static void postEmptyRequest(final ResponseListener paramResponseListener)
    {
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        localHashtable.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(null, Endpoint.EMPTY_POST, null, "POST", localHashtable, new RequestCallback()
        {
            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onError(paramInt, paramException, paramString);
            }

            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onSuccess(paramInt, null);
            }
        }));
    }

    public static void resetPassword(RequestHelper<ResetPasswordRequest, Void> paramRequestHelper, final ResponseListener paramResponseListener)
    {
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        localHashtable.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(paramRequestHelper.getRequest(), Endpoint.RESET_PASSWORD, null, "POST", localHashtable, new RequestCallback()
        {
            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").error(paramException, "Reset Password Failed!");
                paramResponseListener.onError(paramInt, paramException, paramString);
            }

            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").debug("Reset Password Succeed!");
                paramResponseListener.onSuccess(paramInt, null);
            }
        }));
    }

    public static void uploadRunSession(final RequestHelper<RunSessionUploadRequest, RunSessionUploadResponse> paramRequestHelper, final ResponseListener paramResponseListener)
    {
        if (paramRequestHelper == null)
            return;
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        localHashtable.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(paramRequestHelper.getRequest(), Endpoint.RUN_SESSION_UPLOAD, null, "POST", localHashtable, new RequestCallback()
        {
            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onError(paramInt, paramException, paramString);
            }

            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onSuccess(paramInt, paramRequestHelper.parseResponse(paramString));
            }
        }));
    }

    /**
     * Null or empty input returns null, and any parsing exception is logged and also returns null.
     * Callers therefore cannot tell bad JSON from no JSON.
     */
    public static <T> T fromJson(String paramString, Class<T> paramClass)
    {
        if ((paramString != null) && (!paramString.equals("")))
        {
            try
            {
                return GsonInstrumentation.fromJson(new Gson(), paramString, paramClass);
            }
            catch (Exception localException)
            {
                Logger.forTag("WebService").error(localException, "registerUser::onSuccess::JsonSyntaxEx");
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
     * A null bean returns null, and uploadGeotaggedPhoto hands that null to HttpManager.enqueue as
     * is. All values go as multipart form fields, and the description field is added only when a
     * note exists.
     */
    private static MultipartRequest buildPhotoRequest(GeotaggedPhotoBean paramGeotaggedPhotoBean, RequestCallback paramRequestCallback)
    {
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        if (paramGeotaggedPhotoBean == null)
            return null;
        String str = baseUrl + Endpoint.buildPath(Endpoint.GEOTAGGED_PHOTO, null);
        Hashtable<String, String> localParameters = new Hashtable<String, String>();
        localParameters.put("runSessionId", String.valueOf(paramGeotaggedPhotoBean.getServerSessionId()));
        localParameters.put("sampleId", paramGeotaggedPhotoBean.getSampleId());
        localParameters.put("longitude", String.valueOf(paramGeotaggedPhotoBean.getLongitude()));
        localParameters.put("latitude", String.valueOf(paramGeotaggedPhotoBean.getLatitude()));
        localParameters.put("recordingTimestamp", String.valueOf(paramGeotaggedPhotoBean.getTimestamp()));
        localParameters.put("sessionDistance", String.valueOf(paramGeotaggedPhotoBean.getDistance()));
        localParameters.put("sessionDuration", String.valueOf(paramGeotaggedPhotoBean.getDuration()));
        if (paramGeotaggedPhotoBean.getNote() != null)
            localParameters.put("description", paramGeotaggedPhotoBean.getNote());
        localParameters.put("width", String.valueOf(paramGeotaggedPhotoBean.getPhotoWidth()));
        localParameters.put("height", String.valueOf(paramGeotaggedPhotoBean.getPhotoHeight()));
        localParameters.put("contentType", "image/jpeg");
        // File.length() gives the size in bytes, or 0 if the file does not exist.
        localParameters.put("assetSize", String.valueOf(paramGeotaggedPhotoBean.getPhotoFile().length()));
        return new MultipartRequest(str, "asset", "image/jpeg", localHashtable, localParameters, paramRequestCallback, Uri.fromFile(paramGeotaggedPhotoBean.getPhotoFile()));
    }

    /**
     * An empty string is stored as null, so getAccessToken returns either null or a non-empty
     * token.
     */
    public static void setAccessToken(String paramString)
    {
        if ((paramString != null) && (!paramString.equals("")))
        {
            accessToken = paramString;
            return;
        }
        accessToken = null;
    }

    public static void syncSession(final RequestHelper<SyncSessionRequest, SyncSessionResponse> paramRequestHelper, final ResponseListener paramResponseListener)
    {
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        localHashtable.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(paramRequestHelper.getRequest(), Endpoint.SYNC_SESSION, null, "POST", localHashtable, new RequestCallback()
        {
            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onError(paramInt, paramException, paramString);
            }

            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                paramResponseListener.onSuccess(paramInt, paramRequestHelper.parseResponse(paramString));
            }
        }));
    }

    public static void checkUserExists(final RequestHelper<CheckUserExistRequest, CheckUserExistResponse> paramRequestHelper, final ResponseListener paramResponseListener)
    {
        Hashtable<String, String> localHashtable = new Hashtable<String, String>();
        localHashtable.put("content-type", "application/json");
        HttpManager.enqueue(buildRequest(paramRequestHelper.getRequest(), Endpoint.CHECK_USER_EXISTS, null, "POST", localHashtable, new RequestCallback()
        {
            @Override
            public final void onSuccess(int paramInt, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").debug("checkUserExists::onSuccess!");
                CheckUserExistResponse localResponse = paramRequestHelper.parseResponse(paramString);
                if (localResponse == null)
                {
                    paramResponseListener.onError(-9, new Exception("response is null or empty, or unmarshalling exception"), "response is null or empty, or unmarshalling exception");
                    return;
                }
                paramResponseListener.onSuccess(paramInt, localResponse);
            }

            @Override
            public final void onError(int paramInt, Exception paramException, String paramString, Hashtable<String, String> paramHashtable)
            {
                Logger.forTag("WebService").error(paramException, "checkUserExists::onError!");
                paramResponseListener.onError(paramInt, paramException, paramString);
            }
        }));
    }

    /**
     * The digest is created lazily and cached. Its only shown caller is sha1Hex, which holds the
     * class lock, so creation cannot race. If the algorithm is unavailable, the field stays null
     * and creation is tried again on the next call.
     */
    private static MessageDigest getDigest()
    {
        if (sha1Digest == null)
        {
            try
            {
                sha1Digest = MessageDigest.getInstance("SHA1");
            }
            catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
            {
                Logger.forTag("WebService").error(localNoSuchAlgorithmException, "webservice::static, noSuchAlgorithmEx");
            }
        }
        return sha1Digest;
    }

    public enum LoginV2Provider
    {
        Dradatro,
        Facebook,
        Google,
        GooglePlus,
        Docomo,
        Garmin;

        /**
         * Every provider shares this one endpoint. They differ only in the path parameter.
         */
        private Endpoint getService()
        {
            return Endpoint.LOGIN_V2;
        }

        /**
         * The result is always a single-element array holding the lower-case provider name, with
         * GooglePlus mapped to "google_plus". The default branch is not reached with the current
         * constants.
         */
        private String[] getServiceParameter()
        {
            String str = null;
            switch (this)
            {
                case Docomo:
                    str = "docomo";
                    break;
                case Facebook:
                    str = "facebook";
                    break;
                case Google:
                    str = "google";
                    break;
                case GooglePlus:
                    str = "google_plus";
                    break;
                case Dradatro:
                    str = "dradatro";
                    break;
                case Garmin:
                    str = "garmin";
                    break;
                default:
                    break;
            }
            return new String[] { str };
        }
    }
}
