/*
 * Builds and runs the HTTP steps of an OAuth 1.0 style sign-in against the library's server, with
 * one machine class per login kind. create picks a Request subclass by numeric type code, cancels
 * the previous one and keeps the new one in the single static currentMachine. Each machine
 * inherits requestToken and accessToken from BaseOAuthMachine, which send HMAC-SHA1 signed
 * Authorization headers. Each machine supplies its own login, which posts the caller's extra
 * parameters plus device details to oauth/authenticate. Every request reads the client id, secret
 * and device data from LibraryImpl.instance and returns either a parsed body or the ResponseError
 * unchanged.
 */
package com.talvetro.lib.internal;

import com.talvetro.lib.http.HttpResult;
import com.talvetro.lib.oauth.OAuthUtil;
import com.talvetro.lib.oauth.Request;
import com.talvetro.lib.oauth.RequestInterceptor;
import com.talvetro.lib.utils.ContextUtil;

import java.util.HashMap;

/**
 * <p>
 * 提供方便进行与oauth request相关的工具方法。属于内部实现，对外部透明！
 * </p>
 * 
 */
public final class OAuthHelper {
    /**
     * Type codes matched by create. accountType has no initializer, so it holds the static default
     * 0, and create(0) selects AccountLogin. Codes 10 and 11 both map to SinaNewLogin, which then
     * reads its own login_type extra to pick key names. Any other code, such as 1, 2 or 5, reaches
     * the final else and throws IllegalArgumentException.
     */
    private static int accountType,
            sinaType = 3, deviceType = 4,
            renrenType = 6, tencentOpenType = 7,
            lenovoType = 8, otherType = 9,
            sinaNewType = 10, sinaNewAltType = 11,
            tencentTokenType = 12;

    /**
     * Static, so one holder is shared by every caller in the process; each create call replaces
     * it.
     */
    private static Request currentMachine;

    // factory method
    public static Request create(int type) {
        // The earlier machine is cancelled before it is replaced, so only the newest machine is
        // kept here. On the first call the field is still null and nothing is cancelled.
        if (currentMachine != null)
            currentMachine.cancel();

        // Example: create(11) fails the checks for 0, 3, 4, 6, 7, 8 and 9, matches sinaNewAltType
        // in the combined test and gets a new SinaNewLogin.
        if (type == accountType)
            currentMachine = new AccountLogin();
        else if (type == sinaType)
            currentMachine = new SinaLogin();
        else if (type == deviceType)
            currentMachine = new DeviceLogin();
        else if (type == renrenType)
            currentMachine = new RenrenLogin();
        else if (type == tencentOpenType)
            currentMachine = new TencentLogin();
        else if (type == lenovoType)
            currentMachine = new LenovoLogin();
        else if (type == otherType)
            currentMachine = new CustomLogin();
        else if (type == sinaNewType || type == sinaNewAltType)
            currentMachine = new SinaNewLogin();
        else if (type == tencentTokenType)
            currentMachine = new TencentTokenLogin();
        else
            throw new IllegalArgumentException("unknown type " + type);

        // The returned object is the stored one, so the caller's reference is the one a later
        // create call will cancel.
        return currentMachine;
    }

    // 用来生成一个oauth HTTP Request的Authorization头的值。
    public static String buildOAuthParams(String method, String url) {
        // Builds the Authorization value for the token-less request_token step. The map holds
        // every oauth field except the signature, because that set is exactly what sign hashes.
        HashMap<String, String> oauthParams = new HashMap<String, String>();
        // The timestamp and nonce are drawn once and reused in both the signed map and the header.
        // The server can then rebuild the same signature; drawing them again for the header would
        // give values that do not match what was signed.
        String consumer_key = LibraryImpl.instance.getClientId(), timestamp = OAuthUtil.timestamp(), nonce = OAuthUtil
                .nonce();

        oauthParams.put("oauth_consumer_key", consumer_key);
        oauthParams.put("oauth_signature_method", "HMAC-SHA1");
        oauthParams.put("oauth_timestamp", timestamp);
        oauthParams.put("oauth_nonce", nonce);
        oauthParams.put("oauth_version", "1.0");
        // oauth_callback is signed and sent only in this token-less header; buildAuthHeader leaves
        // it out.
        oauthParams.put("oauth_callback", "dgc-request-token-callback");

        // If signing or header building throws, this empty string is what the method returns.
        String oauthHeader = "";
        try {
            // The header comes from a flat array of name/value pairs in fixed order.
            // oauth_signature is computed from the method, the url, the map and the client secret,
            // with a null token secret because no token exists yet at this step.
            oauthHeader = OAuthUtil.buildHeader(new String[] { "oauth_consumer_key",
                    consumer_key, "oauth_signature_method", "HMAC-SHA1",
                    "oauth_signature",
                    OAuthUtil.sign(method, url, oauthParams, LibraryImpl.instance
                            .getClientSecret(), null),
                    "oauth_timestamp", timestamp, "oauth_nonce", nonce,
                    "oauth_version", "1.0",
                    "oauth_callback", "dgc-request-token-callback" });
        } catch (Exception e) {
        }
        return oauthHeader;
    }

    /**
     * Base class for every login machine. It makes the request_token and access_token steps final,
     * so subclasses only supply login. It reads authInfo, inherited from Request, for the current
     * token and its secret.
     */
    abstract static class BaseOAuthMachine extends Request {
        // builds the Authorization header value for the given token
        private String buildAuthHeader(String httpMethod, String url,
                String token) {
            // Same field set as buildOAuthParams but with oauth_token added and no oauth_callback.
            // It signs with authInfo.tokenSecret, so it needs a token and secret already stored in
            // authInfo.
            HashMap<String, String> oauthParams = new HashMap<String, String>();
            String consumer_key = LibraryImpl.instance.getClientId(), timestamp = OAuthUtil
                    .timestamp(), nonce = OAuthUtil.nonce();

            oauthParams.put("oauth_consumer_key", consumer_key);
            oauthParams.put("oauth_token", token);
            oauthParams.put("oauth_signature_method", "HMAC-SHA1");
            oauthParams.put("oauth_timestamp", timestamp);
            oauthParams.put("oauth_nonce", nonce);
            oauthParams.put("oauth_version", "1.0");

            String oauthHeader = "";
            try {
                // This pair array mirrors the signed map plus oauth_signature. A field added to
                // one list and not the other would make the sent fields differ from the signed
                // ones.
                oauthHeader = OAuthUtil.buildHeader(
                        new String[] { "oauth_consumer_key", consumer_key,
                                "oauth_token", token,
                                "oauth_signature_method",
                                "HMAC-SHA1",
                                "oauth_signature",
                                OAuthUtil.sign(httpMethod, url, oauthParams,
                                        LibraryImpl.instance.getClientSecret(),
                                        authInfo.tokenSecret), "oauth_timestamp",
                                timestamp, "oauth_nonce", nonce,
                                "oauth_version", "1.0" });
            } catch (Exception e) {
            }

            return oauthHeader;
        }

        /**
         * First step. Posts to oauth/request_token with a header from buildOAuthParams and returns
         * either a ResponseError or the value parseRequestTokenResponse builds from the body.
         */
        @Override
        protected final Object requestToken() {
            // The url is built once and used both for the request and inside the signature, since
            // the signature covers the exact url string.
            final String url = Net.RequestBuilder.buildUrl("oauth/request_token",
                    272);
            Net.RequestBuilder builder = new Net.RequestBuilder();
            builder.setMethod("POST");
            builder.setType(272);
            builder.setUrl(url);
            // LibraryImpl.instance is cast to RequestInterceptor, Net.SessionInfo and
            // Net.DeviceInfo. If it lacks any of them, a ClassCastException is thrown here before
            // any request is sent.
            builder.setInterceptor((RequestInterceptor) LibraryImpl.instance);
            builder.setRequestHandler((Net.SessionInfo) LibraryImpl.instance);
            builder.setRequestListener((Net.DeviceInfo) LibraryImpl.instance);
            // 15000 ms for this step; every login request below uses 20000 ms.
            builder.setTimeout(15000L);
            builder.addHeader("Authorization", buildOAuthParams("POST", url));
            HttpResult response = builder.build().execute(Net.getHttpClient());

            // parse(-1) yields either a ResponseError or the body as a String; the String cast in
            // the branch below relies on that.
            final Object ret = new ResponseParser(response)
                    .parse(-1);
            // An error is passed back unchanged so the caller sees the ResponseError rather than a
            // half-parsed token.
            if (!(ret instanceof ResponseError))
                return parseRequestTokenResponse((String) ret);
            else
                return ret;
        }

        // 请求accesstoken
        @Override
        protected final Object accessToken() {
            // Last step. Exchanges the token held in authInfo at oauth/access_token, signing with
            // buildAuthHeader so both the token and its secret enter the signature.
            final String url = Net.RequestBuilder.buildUrl("oauth/access_token",
                    272);
            Net.RequestBuilder builder = new Net.RequestBuilder();
            builder.setMethod("POST");
            builder.setType(272);
            builder.setUrl(url);
            builder.setInterceptor((RequestInterceptor) LibraryImpl.instance);
            builder.setRequestHandler((Net.SessionInfo) LibraryImpl.instance);
            builder.setRequestListener((Net.DeviceInfo) LibraryImpl.instance);
            // authInfo must be non-null here; a null authInfo throws NullPointerException before
            // the request is built.
            final String oauth_token = authInfo.token, oauth_token_secret = authInfo.tokenSecret;
            builder.addHeader("Authorization", buildAuthHeader("POST", url, oauth_token));
            HttpResult response = builder.build().execute(Net.getHttpClient());

            final Object ret = new ResponseParser(response)
                    .parse(-1);
            if (!(ret instanceof ResponseError))
                return parseAccessTokenResponse((String) ret);
            else
                return ret;
        }
    }

    /**
     * Name-and-password login, sent with login_type "0", the same value as the accountType code 0
     * that selects this class in create.
     */
    static final class AccountLogin extends BaseOAuthMachine {

        @Override
        protected final Object login() {
            // Both extras are required. A missing one throws RuntimeException before any network
            // traffic, so the caller has to add them to the machine before login runs.
            final String login_name = getExtraParameter("login_name"), login_password = getExtraParameter("login_password");
            if (login_name == null || login_password == null)
                throw new RuntimeException(
                        "Ledou or phone number oauth, values mapped to key 'login_name' and 'login_password' "
                                + "are required. See OAuthMachine#addExtraParameter for details.");

            LibraryImpl library = LibraryImpl.instance;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("login_name", login_name);
            params.put("login_password", login_password);
            // From here the device fields are the same set in every machine; only the
            // login-specific keys above them differ.
            params.put("device_resolution", library.getResolution());
            params.put("login_type", "0");
            // The token comes from authInfo; a null authInfo throws NullPointerException here.
            params.put("oauth_token", authInfo.token);
            params.put("device_identifier", library.getDeviceId());
            params.put("device_model", android.os.Build.MODEL);
            params.put("device_brand", android.os.Build.BRAND);
            params.put("device_system_version", android.os.Build.VERSION.RELEASE);
            String channelId = library.getChannelId();
            // A null channel id is sent as an empty string. The other device values are put
            // exactly as returned, null included.
            params.put("channel_id", channelId == null ? "" : channelId);
            // String concatenation turns whatever number getCpuFre returns into its text form
            // before it goes into the map.
            params.put("device_cpu_freq", "" + ContextUtil.getCpuFre());
            params.put("device_google_account", library.getAccountInfo());
            params.put("device_number", library.getPhoneNum());
            params.put("udid", library.getUuid());

            // Every machine posts to this same oauth/authenticate url; only the parameter map
            // differs.
            final String url = Net.RequestBuilder.buildUrl("oauth/authenticate",
                    272);
            Net.RequestBuilder builder = new Net.RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setType(272);
            builder.setParams(params);
            builder.setRequestListener((Net.DeviceInfo) library);
            builder.setInterceptor((RequestInterceptor) library);
            builder.setRequestHandler((Net.SessionInfo) library);
            builder.setTimeout(20000L);
            final HttpResult response = builder.build().execute(Net.getHttpClient());

            // A ResponseError is returned as is; a String body goes to parseLoginResponse.
            final Object ret = new ResponseParser(response).parse(-1);
            if (!(ret instanceof ResponseError))
                return parseLoginResponse((String) ret);
            else
                return ret;
        }
    }

    /**
     * Identifies the user by the sina_id extra and sends login_type "3", the same value as
     * sinaType.
     */
    static final class SinaLogin extends BaseOAuthMachine {

        @Override
        protected final Object login() {
            LibraryImpl library = LibraryImpl.instance;
            HashMap<String, String> params = new HashMap<String, String>();
            String mid = getExtraParameter("sina_id");
            // A missing sina_id throws before any request is built, so no network call is made.
            if (mid == null) {
                throw new RuntimeException(
                        "Sina oauth, a value mapped to key 'sina_id' is required. See OAuthMachine#addExtraParameter for details.");
            }
            params.put("sina_id", mid);
            params.put("login_type", "3");
            params.put("oauth_token", authInfo.token);
            params.put("device_resolution", library.getResolution());
            params.put("device_identifier", library.getDeviceId());
            params.put("device_model", android.os.Build.MODEL);
            params.put("device_brand", android.os.Build.BRAND);
            params.put("device_system_version", android.os.Build.VERSION.RELEASE);
            String channelId = library.getChannelId();
            params.put("channel_id", channelId == null ? "" : channelId);
            params.put("device_cpu_freq", "" + ContextUtil.getCpuFre());
            params.put("device_google_account", library.getAccountInfo());
            params.put("device_number", library.getPhoneNum());
            params.put("udid", library.getUuid());

            final String url = Net.RequestBuilder.buildUrl("oauth/authenticate",
                    272);
            Net.RequestBuilder builder = new Net.RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setType(272);
            builder.setParams(params);
            builder.setRequestListener((Net.DeviceInfo) library);
            builder.setInterceptor((RequestInterceptor) library);
            builder.setRequestHandler((Net.SessionInfo) library);
            builder.setTimeout(20000L);
            HttpResult response = builder.build().execute(Net.getHttpClient());

            final Object ret = new ResponseParser(response).parse(-1);
            if (!(ret instanceof ResponseError))
                return parseLoginResponse((String) ret);
            else
                return ret;
        }
    }

    /**
     * Identifies the user by the renren_id extra and sends login_type "6", the same value as
     * renrenType.
     */
    static final class RenrenLogin extends BaseOAuthMachine {

        @Override
        protected final Object login() {
            LibraryImpl library = LibraryImpl.instance;
            HashMap<String, String> params = new HashMap<String, String>();
            String mid = getExtraParameter("renren_id");
            // A missing renren_id throws before any network call.
            if (mid == null) {
                throw new RuntimeException(
                        "Renren oauth, a value mapped to key 'renren_id' is required. See OAuthMachine#addExtraParameter for details.");
            }
            params.put("renren_id", mid);
            params.put("login_type", "6");
            params.put("oauth_token", authInfo.token);
            params.put("device_resolution", library.getResolution());
            params.put("device_identifier", library.getDeviceId());
            params.put("device_model", android.os.Build.MODEL);
            params.put("device_brand", android.os.Build.BRAND);
            params.put("device_system_version", android.os.Build.VERSION.RELEASE);
            String channelId = library.getChannelId();
            params.put("channel_id", channelId == null ? "" : channelId);
            params.put("device_cpu_freq", "" + ContextUtil.getCpuFre());
            params.put("device_google_account", library.getAccountInfo());
            params.put("device_number", library.getPhoneNum());
            params.put("udid", library.getUuid());

            final String url = Net.RequestBuilder.buildUrl("oauth/authenticate",
                    272);
            Net.RequestBuilder builder = new Net.RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setType(272);
            builder.setParams(params);
            builder.setRequestListener((Net.DeviceInfo) library);
            builder.setInterceptor((RequestInterceptor) library);
            builder.setRequestHandler((Net.SessionInfo) library);
            builder.setTimeout(20000L);
            HttpResult response = builder.build().execute(Net.getHttpClient());

            final Object ret = new ResponseParser(response).parse(-1);
            if (!(ret instanceof ResponseError))
                return parseLoginResponse((String) ret);
            else
                return ret;
        }
    }

    // 新浪或人人的用户名密码登录，由login_type决定
    static final class SinaNewLogin extends BaseOAuthMachine {

        /**
         * Key names depend on the login_type extra. A parsed value of 10 uses sina_username and
         * sina_password; any other number, such as 11, uses renren_username and renren_password.
         * The login_type text itself is forwarded unchanged.
         */
        @Override
        protected final Object login() {
            LibraryImpl library = LibraryImpl.instance;
            HashMap<String, String> params = new HashMap<String, String>();

            String u_key = null, p_key = null, u_username = null, u_password = null;
            // Integer.parseInt below throws NumberFormatException if this extra is absent (null)
            // or not plain digits, for example " 10" with a leading space.
            String loginType = getExtraParameter("login_type");

            if (Integer.parseInt(loginType) == 10) {
                u_key = "sina_username";
                p_key = "sina_password";
            } else {
                u_key = "renren_username";
                p_key = "renren_password";
            }

            u_username = getExtraParameter(u_key);
            u_password = getExtraParameter(p_key);
            // Only the username is checked before sending; the password value is put as returned.
            if (u_username == null) {
                throw new RuntimeException(
                        "sinaNew oauth, a value mapped to key 'sina_username' is required. See OAuthMachine#addExtraParameter for details.");
            }
            params.put(u_key, u_username);
            params.put(p_key, u_password);
            params.put("login_type", loginType);
            // Unlike most machines here, a null authInfo sends a null oauth_token instead of
            // throwing.
            params.put("oauth_token", authInfo == null ? null : authInfo.token);
            params.put("device_resolution", library.getResolution());
            params.put("device_identifier", library.getDeviceId());
            params.put("device_model", android.os.Build.MODEL);
            params.put("device_brand", android.os.Build.BRAND);
            params.put("device_system_version", android.os.Build.VERSION.RELEASE);
            String channelId = library.getChannelId();
            params.put("channel_id", channelId == null ? "" : channelId);
            params.put("device_cpu_freq", "" + ContextUtil.getCpuFre());
            params.put("device_google_account", library.getAccountInfo());
            params.put("device_number", library.getPhoneNum());
            params.put("udid", library.getUuid());

            final String url = Net.RequestBuilder.buildUrl("oauth/authenticate",
                    272);
            Net.RequestBuilder builder = new Net.RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setType(272);
            builder.setParams(params);
            builder.setRequestListener((Net.DeviceInfo) library);
            builder.setInterceptor((RequestInterceptor) library);
            builder.setRequestHandler((Net.SessionInfo) library);
            builder.setTimeout(20000L);
            HttpResult response = builder.build().execute(Net.getHttpClient());

            final Object ret = new ResponseParser(response).parse(-1);
            if (!(ret instanceof ResponseError))
                return parseLoginResponse((String) ret);

            else
                return ret;
        }
    }

    /**
     * Needs no extra parameters: the user is identified by device fields alone, with login_type
     * "4", the same value as deviceType.
     */
    static final class DeviceLogin extends BaseOAuthMachine {

        @Override
        protected final Object login() {
            LibraryImpl library = LibraryImpl.instance;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("device_resolution", library.getResolution());
            params.put("login_type", "4");
            params.put("oauth_token", authInfo.token);
            params.put("device_identifier", library.getDeviceId());
            params.put("device_model", android.os.Build.MODEL);
            params.put("device_brand", android.os.Build.BRAND);
            params.put("device_system_version", android.os.Build.VERSION.RELEASE);
            String channelId = library.getChannelId();
            params.put("channel_id", channelId == null ? "" : channelId);
            params.put("device_cpu_freq", "" + ContextUtil.getCpuFre());
            params.put("device_google_account", library.getAccountInfo());
            params.put("device_number", library.getPhoneNum());
            params.put("udid", library.getUuid());

            final String url = Net.RequestBuilder.buildUrl("oauth/authenticate",
                    272);
            Net.RequestBuilder builder = new Net.RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setType(272);
            builder.setParams(params);
            builder.setRequestListener((Net.DeviceInfo) library);
            builder.setInterceptor((RequestInterceptor) library);
            builder.setRequestHandler((Net.SessionInfo) library);
            builder.setTimeout(20000L);
            HttpResult response = builder.build().execute(Net.getHttpClient());

            final Object ret = new ResponseParser(response).parse(-1);
            if (!(ret instanceof ResponseError))
                return parseLoginResponse((String) ret);
            else
                return ret;
        }
    }

    /**
     * Identifies the user by the lenovo_login_name extra and sends login_type "8", the same value
     * as lenovoType.
     */
    static final class LenovoLogin extends BaseOAuthMachine {

        @Override
        protected final Object login() {
            LibraryImpl library = LibraryImpl.instance;
            HashMap<String, String> params = new HashMap<String, String>();
            String mid = getExtraParameter("lenovo_login_name");
            // A missing lenovo_login_name throws before any network call.
            if (mid == null) {
                throw new RuntimeException(
                        "Lenovo oauth, a value mapped to key 'lenovo_login_name' is required. See OAuthMachine#addExtraParameter for details.");
            }
            params.put("lenovo_login_name", mid);
            params.put("login_type", "8");
            params.put("oauth_token", authInfo.token);
            params.put("device_resolution", library.getResolution());
            params.put("device_identifier", library.getDeviceId());
            params.put("device_model", android.os.Build.MODEL);
            params.put("device_brand", android.os.Build.BRAND);
            params.put("device_system_version", android.os.Build.VERSION.RELEASE);
            String channelId = library.getChannelId();
            params.put("channel_id", channelId == null ? "" : channelId);
            params.put("device_cpu_freq", "" + ContextUtil.getCpuFre());
            params.put("device_google_account", library.getAccountInfo());
            params.put("device_number", library.getPhoneNum());
            params.put("udid", library.getUuid());

            final String url = Net.RequestBuilder.buildUrl("oauth/authenticate",
                    272);
            Net.RequestBuilder builder = new Net.RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setType(272);
            builder.setParams(params);
            builder.setRequestListener((Net.DeviceInfo) library);
            builder.setInterceptor((RequestInterceptor) library);
            builder.setRequestHandler((Net.SessionInfo) library);
            builder.setTimeout(20000L);
            HttpResult response = builder.build().execute(Net.getHttpClient());

            final Object ret = new ResponseParser(response).parse(-1);
            if (!(ret instanceof ResponseError))
                return parseLoginResponse((String) ret);
            else
                return ret;
        }
    }

    // 自定义登陆类型
    static final class CustomLogin extends BaseOAuthMachine {

        /**
         * Used for code 9. It forwards every caller extra as a request parameter. No login_type is
         * added here, so one is sent only if the caller put it among the extras.
         */
        @Override
        protected final Object login() {
            LibraryImpl library = LibraryImpl.instance;
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> _params = getExtraParameters();

            // Throws only when getExtraParameters returns null. An empty map passes, and the
            // request then carries only the fixed fields below.
            if (_params == null) {
                throw new RuntimeException(
                        "Other Auth some params is neccessary See OAuthMachine#addExtraParameter for details.");
            }

            // Caller extras are copied first, so the fixed keys put afterwards overwrite any
            // caller entry with the same name. For example, a caller-supplied oauth_token is
            // replaced by authInfo.token.
            params.putAll(_params);
            params.put("oauth_token", authInfo.token);
            params.put("device_resolution", library.getResolution());
            params.put("device_identifier", library.getDeviceId());
            params.put("device_model", android.os.Build.MODEL);
            params.put("device_brand", android.os.Build.BRAND);
            params.put("device_system_version", android.os.Build.VERSION.RELEASE);
            String channelId = library.getChannelId();
            params.put("channel_id", channelId == null ? "" : channelId);
            params.put("device_cpu_freq", "" + ContextUtil.getCpuFre());
            params.put("device_google_account", library.getAccountInfo());
            params.put("device_number", library.getPhoneNum());
            params.put("udid", library.getUuid());

            final String url = Net.RequestBuilder.buildUrl("oauth/authenticate",
                    272);
            Net.RequestBuilder builder = new Net.RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setType(272);
            builder.setParams(params);
            builder.setRequestListener((Net.DeviceInfo) library);
            builder.setInterceptor((RequestInterceptor) library);
            builder.setRequestHandler((Net.SessionInfo) library);
            builder.setTimeout(20000L);
            final HttpResult response = builder.build().execute(Net.getHttpClient());

            final Object ret = new ResponseParser(response).parse(-1);
            if (!(ret instanceof ResponseError))
                return parseLoginResponse((String) ret);
            else
                return ret;
        }
    }

    // 腾讯开放平台，openId方式登录
    static final class TencentLogin extends BaseOAuthMachine {

        /**
         * Identifies the user by the open_id extra and sends login_type "7", the same value as
         * tencentOpenType.
         */
        @Override
        protected final Object login() {
            LibraryImpl library = LibraryImpl.instance;
            HashMap<String, String> params = new HashMap<String, String>();
            String mid = getExtraParameter("open_id");
            // A missing open_id throws before any network call.
            if (mid == null) {
                throw new RuntimeException(
                        "Tencent oauth, a value mapped to key 'open_id' is required. See OAuthMachine#addExtraParameter for details.");
            }
            params.put("open_id", mid);
            params.put("login_type", "7");
            params.put("oauth_token", authInfo.token);
            params.put("device_resolution", library.getResolution());
            params.put("device_identifier", library.getDeviceId());
            params.put("device_model", android.os.Build.MODEL);
            params.put("device_brand", android.os.Build.BRAND);
            params.put("device_system_version", android.os.Build.VERSION.RELEASE);
            String channelId = library.getChannelId();
            params.put("channel_id", channelId == null ? "" : channelId);
            params.put("device_cpu_freq", "" + ContextUtil.getCpuFre());
            params.put("device_google_account", library.getAccountInfo());
            params.put("device_number", library.getPhoneNum());
            params.put("udid", library.getUuid());

            final String url = Net.RequestBuilder.buildUrl("oauth/authenticate",
                    272);
            Net.RequestBuilder builder = new Net.RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setType(272);
            builder.setParams(params);
            builder.setRequestListener((Net.DeviceInfo) library);
            builder.setInterceptor((RequestInterceptor) library);
            builder.setRequestHandler((Net.SessionInfo) library);
            builder.setTimeout(20000L);
            HttpResult response = builder.build().execute(Net.getHttpClient());

            final Object ret = new ResponseParser(response).parse(-1);
            if (!(ret instanceof ResponseError))
                return parseLoginResponse((String) ret);
            else
                return ret;
        }
    }

    /**
     * Selected by code 12. It sends a token the caller already holds instead of a user id or
     * password.
     */
    static final class TencentTokenLogin extends BaseOAuthMachine {

        /**
         * Needs three extras: access_token, expires_in and loginType, the last spelled in
         * camelCase unlike the other machines. If any of them is missing, it throws before
         * sending.
         */
        @Override
        protected final Object login() {
            LibraryImpl library = LibraryImpl.instance;
            HashMap<String, String> params = new HashMap<String, String>();
            String accessToken = getExtraParameter("access_token"),
                    expiresIn = getExtraParameter("expires_in"),
                    loginType = getExtraParameter("loginType");
            if (accessToken == null || expiresIn == null || loginType == null) {
                throw new RuntimeException("no params!!!");
            }
            // The first two extras are renamed on the wire to tencent_access_token and
            // tencent_expires_in, and the loginType value is sent as login_type.
            params.put("tencent_access_token", accessToken);
            params.put("tencent_expires_in", expiresIn);
            params.put("login_type", loginType);
            // As in SinaNewLogin, a null authInfo sends a null oauth_token rather than throwing.
            params.put("oauth_token", authInfo == null ? null : authInfo.token);
            params.put("device_resolution", library.getResolution());
            params.put("device_identifier", library.getDeviceId());
            params.put("device_model", android.os.Build.MODEL);
            params.put("device_brand", android.os.Build.BRAND);
            params.put("device_system_version", android.os.Build.VERSION.RELEASE);
            String channelId = library.getChannelId();
            params.put("channel_id", channelId == null ? "" : channelId);
            params.put("device_cpu_freq", "" + ContextUtil.getCpuFre());
            params.put("device_google_account", library.getAccountInfo());
            params.put("device_number", library.getPhoneNum());
            params.put("udid", library.getUuid());

            final String url = Net.RequestBuilder.buildUrl("oauth/authenticate",
                    272);
            Net.RequestBuilder builder = new Net.RequestBuilder();
            builder.setMethod("POST");
            builder.setUrl(url);
            builder.setType(272);
            builder.setParams(params);
            builder.setRequestListener((Net.DeviceInfo) library);
            builder.setInterceptor((RequestInterceptor) library);
            builder.setRequestHandler((Net.SessionInfo) library);
            builder.setTimeout(20000L);
            HttpResult response = builder.build().execute(Net.getHttpClient());

            // Same result handling as every other step: a ResponseError is passed back, and a
            // String body goes to parseLoginResponse.
            final Object ret = new ResponseParser(response).parse(-1);
            if (!(ret instanceof ResponseError))
                return parseLoginResponse((String) ret);

            else
                return ret;
        }
    }
}
