package com.talvetro.gamecenter.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.utils.ContextUtil;
import com.talvetro.lib.utils.LogUtil;
import com.talvetro.lib.utils.UnicodeUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

final class LoginWebClient extends WebViewClient {
    /**
     * Empty until a URL containing redirect_uri= is seen, and reset to empty after each handled
     * redirect so that a later flow has to learn its redirect again.
     */
    private String redirectUrl = "";
    private LoginDialog dialog;
    private final DGCInternal internal;
    private final int loginStep;
    private final WebView webView;

    LoginWebClient(LoginDialog loginDialog, DGCInternal sdk, WebView view, int i) {
        dialog=loginDialog;
        internal = sdk;
        webView = view;
        loginStep = i;
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (ServerConfig.debugEnabled) {
            Log.d("LoginDialog", "onReceivedSslError:" + sslError.toString());
        }
        // cancel() stops the WebView from proceeding with this load on every SSL error, regardless
        // of the error's kind.
        sslErrorHandler.cancel();
    }

    @Override
    public final void onReceivedError(WebView view, int i, String str, String str2) {
        super.onReceivedError(view, i, str, str2);
        // str is the error description; the toast joins the chat_conn_fail string with it before
        // the dialog returns to its login page.
        this.dialog.showToast(new StringBuilder(String.valueOf(this.internal.getString("chat_conn_fail"))).append(", ").append(str).toString());
        this.dialog.showLoginPage();
    }

    @Override
    public final void onPageStarted(WebView view, String str, Bitmap bitmap) {
        // On page type 4, no redirect learning or interception happens at all.
        if (this.dialog.pageType == 4) {
            super.onPageStarted(view, str, bitmap);
        } else if (TextUtils.isEmpty(this.redirectUrl) && str.contains("redirect_uri=")) {
            // The value runs from just after redirect_uri= up to the next '&', or to the end of
            // the URL if there is none; for example, "redirect_uri=a%2Fb&x=2" yields "a%2Fb",
            // which decodes to "a/b".
            int indexOf = str.indexOf("redirect_uri=") + "redirect_uri=".length();
            String substring = str.substring(indexOf);
            int indexOf2 = substring.indexOf('&');
            if (indexOf2 == -1) {
                indexOf2 = substring.length();
            }
            this.redirectUrl = URLDecoder.decode(substring.substring(0, indexOf2));
            super.onPageStarted(view, str, bitmap);
        } else if (TextUtils.isEmpty(this.redirectUrl) || !str.startsWith(this.redirectUrl)) {
            super.onPageStarted(view, str, bitmap);
        } else {
            // Turning '#' into '?' makes a fragment-style token reply parse like a query, and the
            // first '?' marks the start; for example, "cb#access_token=t" becomes
            // "cb?access_token=t", giving "?access_token=t".
            String replace = str.replace('#', '?');
            String substring2 = replace.substring(replace.indexOf('?'), replace.length());
            // The stored info is the query from '?' onward plus a millisecond timestamp, e.g.
            // "?access_token=t&timestamp=1700".
            String concat = substring2.concat("&timestamp=").concat("" + System.currentTimeMillis());
            this.dialog.sdk.putString2("sina_token_info", concat);
            // Only this copy, with an empty channel_id and the device UUID appended, is sent
            // through loadUrlAsync; the stored token info does not include them.
            String replace2 = replace + "&channel_id=&udid=" + ContextUtil.getUUID(this.dialog.activity);
            // Stops the WebView before the redirect page itself finishes loading.
            this.webView.stopLoading();
            String substring3 = replace2.substring(replace2.indexOf('?'), replace2.length());
            // A dialog listener (SNS bind and switch, any type but -1) takes the token itself;
            // otherwise the server completes the exchange and the login listener hears of it.
            if (this.dialog.dialogListener != null && this.dialog.loginType != -1) {
                LoginDialog.DialogListener listener = this.dialog.dialogListener;
                listener.onAuthorized(DGCInternal.parseAccessToken(concat), null);
                this.dialog.dismiss();
            } else {
                this.dialog.loadUrlAsync(substring3);
            }
            this.redirectUrl = "";
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String str) {
        // z is the return value, and true keeps the WebView from loading the URL. It stays true
        // for skynet links and for the proxy.html page.
        boolean z = true;

        // Query, fragment and payload may carry tokens, so only the part before them is logged
        LogUtil.e("LoginDialog", "before " + (str == null ? null : str.replaceAll("[?#|].*", "")));
        // Page type 1 hands every URL to the default handling.
        if (this.dialog.pageType == 1) {
            z = super.shouldOverrideUrlLoading(this.webView, str);
        } else if (str == null || !str.startsWith("http://qzs.qq.com/open/mobile/login/proxy.html")) {
            if (str != null && str.startsWith("skynet://sns/tencent")) {
                // A skynet link must split on '|' into exactly two parts, the second being a
                // URL-encoded JSON object. Any other part count shows a failure toast and returns
                // to the login page.
                String[] split = str.split("\\|");
                if (split == null || split.length != 2) {
                    this.dialog.showToast(new StringBuilder(String.valueOf(this.internal.getString("chat_login_fail"))).append(", ").append(this.internal.getString("chat_service_error")).toString());
                    this.dialog.showLoginPage();
                } else {
                    try {
                        // If the URL contains "ok" anywhere, token_key and token_secret are read
                        // from the JSON and passed to loginWithCredentials.
                        if (str.contains("ok")) {
                            String string = new JSONObject(URLDecoder.decode(split[1])).getString("token_key");
                            String string2 = new JSONObject(URLDecoder.decode(split[1])).getString("token_secret");
                            this.dialog.loginWithCredentials(string, string2);
                        } else {
                            String message = UnicodeUtil.unescape(new JSONObject(URLDecoder.decode(split[1])).getString("msg").replace("/u","\\u"));
                            DGCInternal.getInstance().makeToast(new StringBuilder(String.valueOf(this.internal.getString("chat_login_fail"))).append(", ").append(message).toString());
                            this.dialog.showLoginPage();
                        }
                    } catch (Exception e) {
                        if (ServerConfig.debugEnabled) {
                            Log.e("LoginDialog", "", e);
                        }
                        // Any exception from decoding, JSON parsing or a missing key ends here,
                        // with the same toast and page switch as a malformed link.
                        this.dialog.showToast(new StringBuilder(String.valueOf(this.internal.getString("chat_login_fail"))).append(", ").append(this.internal.getString("chat_service_error")).toString());
                        this.dialog.showLoginPage();
                    }
                }
            } else {
                z = super.shouldOverrideUrlLoading(view, str);
            }
        } else {
            // The proxy prefix is replaced with tencentLoginCallbackUrl and '#' is removed, giving
            // the URL to load. Removing the callback prefix again leaves only the token part; for
            // example, "#access_token=t&openid=o" is stored as
            // "access_token=t&openid=o&timestamp=…".
            String replace = str.replace("http://qzs.qq.com/open/mobile/login/proxy.html", ServerConfig.tencentLoginCallbackUrl).replace("#", "");
            String replace2 = replace.replace(ServerConfig.tencentLoginCallbackUrl, "");
            String concat = replace2.concat("&timestamp=").concat(""+System.currentTimeMillis());
            this.dialog.sdk.putString2("tencent_token_info", concat);
            // With no dialog listener and a loginType other than -1, nothing further is done and
            // the URL is still kept from the WebView; with loginType -1, the callback URL is
            // loaded instead.
            if (this.dialog.dialogListener == null || this.dialog.loginType == -1) {
                if (this.dialog.loginType == -1) {
                    this.webView.loadUrl(replace);
                }
            } else {
                LoginDialog.DialogListener listener = this.dialog.dialogListener;
                String accessToken = DGCInternal.parseAccessToken(concat);
                // Unlike the redirect branch in onPageStarted, which passes null, this branch also
                // hands over the open id parsed from the stored token info.
                listener.onAuthorized(accessToken, DGCInternal.parseOpenId(concat));
                this.dialog.dismiss();
            }
        }
        return z;
    }
}
