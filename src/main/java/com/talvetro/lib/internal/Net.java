package com.talvetro.lib.internal;

import android.os.Handler;
import android.os.Looper;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.core.SdkContext;
import com.talvetro.lib.http.HttpResult;
import com.talvetro.lib.http.RetryPolicy;
import com.talvetro.lib.oauth.OAuthUtil;
import com.talvetro.lib.oauth.RequestInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;

/**
 * One request to the SDK's servers, and the static entry points that build and send them.
 * <p>
 * Flags: 0x10 sends the request to the secure (OAuth) host, any other value to the service host;
 * 0x1 signs it with the session's access token (OAuth 1.0, HMAC-SHA1). A path that is already an
 * absolute URL is used as it is. Answers are decoded by ResponseParser with the parse type.
 */
public final class Net {
	public static final int FLAG_SIGNED = 0x1;
	public static final int FLAG_SECURE = 0x10;

	/** Runs the SDK's network work off the main thread. */
	public static final Executor executor = Executors.newFixedThreadPool(4);

	private static HttpClient httpClient;

	/** The SDK instance that the static entry points hand to each request; set by LibraryImpl. */
	static SdkContext sdk;

	private String method = "GET";
	private String url;
	private Map<String, ?> params;
	private final HashMap<String, String> headers = new HashMap<String, String>();
	private long timeout = 30000L;
	private int type;
	private RequestInterceptor interceptor;
	private SessionInfo sessionInfo;
	private DeviceInfo deviceInfo;
	private RetryPolicy retryPolicy;
	private String contentType;
	private byte[] data;

	private Net() {
	}

	/** The session's access token and secret, which sign the requests flagged 0x1. */
	public interface SessionInfo {
		String getSessionIdValue();

		String getSessionSecretValue();
	}

	/** The client's credentials and device facts. */
	public interface DeviceInfo {
		String getClientId();

		String getClientSecret();

		String getImei();

		String getNetworkType();

		boolean isAutoLoginDone();
	}

	/**
	 * TLS for the https hosts: the platform's default trust, and the host name checked against the
	 * server's certificate. HttpClient's own TLS factory can't load beside the Android jar's older
	 * copies of Apache's verifier classes.
	 */
	private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {
		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
				InetSocketAddress local, HttpContext context) throws IOException {
			Socket plain = PlainConnectionSocketFactory.getSocketFactory().connectSocket(timeout, socket, host,
					remote, local, context);
			return createLayeredSocket(plain, host.getHostName(), remote.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			SSLSocket tls;
			try {
				tls = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket(socket, target, port, true);
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(e);
			}
			SSLParameters parameters = tls.getSSLParameters();
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			tls.setSSLParameters(parameters);
			tls.startHandshake();
			return tls;
		}
	}

	/** The shared client, for the http and https hosts. */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.register("https", new TlsSocketFactory()).build());
			connections.setMaxTotal(16);
			connections.setDefaultMaxPerRoute(8);
			httpClient = HttpClients.custom().setConnectionManager(connections).build();
		}
		return httpClient;
	}

	public static final class RequestBuilder {
		private final Net net = new Net();

		public static String buildUrl(String path, int flags) {
			if (path.startsWith("http://") || path.startsWith("https://")) {
				return path;
			}
			return ((flags & FLAG_SECURE) != 0 ? ServerConfig.secureUrl : ServerConfig.serviceUrl) + path;
		}

		public RequestBuilder setMethod(String method) {
			net.method = method;
			return this;
		}

		public RequestBuilder setUrl(String url) {
			net.url = url;
			return this;
		}

		public RequestBuilder setParams(Map<String, ?> params) {
			net.params = params;
			return this;
		}

		public RequestBuilder addHeader(String name, String value) {
			net.headers.put(name, value);
			return this;
		}

		public RequestBuilder setTimeout(long millis) {
			net.timeout = millis;
			return this;
		}

		public RequestBuilder setType(int flags) {
			net.type = flags;
			return this;
		}

		public RequestBuilder setInterceptor(RequestInterceptor interceptor) {
			net.interceptor = interceptor;
			return this;
		}

		public RequestBuilder setRequestHandler(SessionInfo sessionInfo) {
			net.sessionInfo = sessionInfo;
			return this;
		}

		public RequestBuilder setRequestListener(DeviceInfo deviceInfo) {
			net.deviceInfo = deviceInfo;
			return this;
		}

		public RequestBuilder setRetryPolicy(RetryPolicy retryPolicy) {
			net.retryPolicy = retryPolicy;
			return this;
		}

		RequestBuilder setBody(String contentType, byte[] data) {
			net.contentType = contentType;
			net.data = data;
			return this;
		}

		public Net build() {
			return net;
		}
	}

	/** A builder for the path, with the SDK instance as interceptor, session and device. */
	private static RequestBuilder builder(String method, String path, Map<String, ?> params, int flags) {
		RequestBuilder builder = new RequestBuilder().setMethod(method)
				.setUrl(RequestBuilder.buildUrl(path, flags)).setParams(params).setType(flags);
		if (sdk != null) {
			builder.setInterceptor(sdk).setRequestHandler(sdk).setRequestListener(sdk);
		}
		return builder;
	}

	/** Sends the request on the calling thread. */
	public static HttpResult buildRequest(String method, String path, Map<String, ?> params, int flags) {
		return builder(method, path, params, flags).build().execute(getHttpClient());
	}

	/** Sends the request on the calling thread; the answer decoded, or a ResponseError. */
	public static Object request(String method, String path, Map<String, ?> params, int flags, int type) {
		return new ResponseParser(buildRequest(method, path, params, flags)).parse(type);
	}

	/** Sends the request on the executor and tells the callback on the main thread. */
	public static void request(final String method, final String path, final Map<String, ?> params,
			final int flags, final int type, final AuthCallback callback) {
		send(builder(method, path, params, flags), type, callback);
	}

	/** Posts the data as the request body, with the params in the query string. */
	public static void upload(String contentType, byte[] data, String path, int flags,
			Map<String, ?> params, AuthCallback callback) {
		send(builder("POST", path, params, flags).setBody(contentType, data), -1, callback);
	}

	private static void send(final RequestBuilder builder, final int type, final AuthCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Object result = new ResponseParser(builder.build().execute(getHttpClient())).parse(type);
				if (callback == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (result instanceof ResponseError) {
							callback.onFail((ResponseError) result);
						} else {
							callback.onSuccess(result);
						}
					}
				});
			}
		});
	}

	private List<NameValuePair> pairs() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, ?> e : params.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(),
						e.getValue() == null ? "" : e.getValue().toString()));
			}
		}
		return pairs;
	}

	private static String query(List<NameValuePair> pairs) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : pairs) {
			sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8"))
					.append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/** The token-signed Authorization header; the signature covers the request's params. */
	private String signedHeader(List<NameValuePair> pairs) throws Exception {
		String token = sessionInfo.getSessionIdValue();
		HashMap<String, String> oauth = new HashMap<String, String>();
		oauth.put("oauth_consumer_key", deviceInfo.getClientId());
		oauth.put("oauth_token", token);
		oauth.put("oauth_signature_method", "HMAC-SHA1");
		oauth.put("oauth_timestamp", OAuthUtil.timestamp());
		oauth.put("oauth_nonce", OAuthUtil.nonce());
		oauth.put("oauth_version", "1.0");
		HashMap<String, String> signed = new HashMap<String, String>(oauth);
		for (NameValuePair p : pairs) {
			signed.put(p.getName(), p.getValue());
		}
		oauth.put("oauth_signature", OAuthUtil.sign(method, url, signed, deviceInfo.getClientSecret(),
				sessionInfo.getSessionSecretValue()));
		List<String> header = new ArrayList<String>();
		for (Map.Entry<String, String> e : oauth.entrySet()) {
			header.add(e.getKey());
			header.add(e.getValue());
		}
		return OAuthUtil.buildHeader(header.toArray(new String[0]));
	}

	/**
	 * Sends the request, again while the retry policy asks for it, and reads the whole answer. A
	 * failure to connect or read is kept in the response's exception.
	 */
	public HttpResult execute(HttpClient client) {
		HttpResult response = send(client);
		for (int i = 0; retryPolicy != null && i < retryPolicy.getRetryCount()
				&& retryPolicy.shouldRetry(response); i++) {
			response = send(client);
		}
		return response;
	}

	private HttpResult send(HttpClient client) {
		HttpResult response = new HttpResult();
		try {
			List<NameValuePair> pairs = pairs();
			HttpRequestBase request;
			if ("POST".equalsIgnoreCase(method)) {
				HttpPost post;
				if (data != null) {
					post = new HttpPost(pairs.isEmpty() ? url : url + "?" + query(pairs));
					ByteArrayEntity entity = new ByteArrayEntity(data);
					entity.setContentType(contentType);
					post.setEntity(entity);
				} else {
					post = new HttpPost(url);
					post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
				}
				request = post;
			} else {
				request = new HttpGet(pairs.isEmpty() ? url : url + "?" + query(pairs));
			}
			request.setConfig(RequestConfig.custom().setConnectTimeout((int) timeout)
					.setSocketTimeout((int) timeout).build());
			for (Map.Entry<String, String> e : headers.entrySet()) {
				request.setHeader(e.getKey(), e.getValue());
			}
			if (interceptor != null) {
				request.setHeader("User-Agent", interceptor.getUserAgent());
			}
			if ((type & FLAG_SIGNED) != 0 && !headers.containsKey("Authorization") && sessionInfo != null
					&& deviceInfo != null && sessionInfo.getSessionIdValue() != null) {
				request.setHeader("Authorization", signedHeader(data == null ? pairs : new ArrayList<NameValuePair>()));
			}
			HttpResponse answer = client.execute(request);
			response.statusCode = answer.getStatusLine().getStatusCode();
			HttpEntity entity = answer.getEntity();
			if (entity != null) {
				response.contentType = entity.getContentType() == null ? null : entity.getContentType().getValue();
				InputStream in = entity.getContent();
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					response.body = out.toByteArray();
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			response.exception = e;
		}
		return response;
	}
}
