package com.talvetro.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.resource.ChannelInfo;
import com.talvetro.gamecenter.resource.ConfigInfo;
import com.talvetro.gamecenter.resource.GameInfo;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.resource.ToastInfo;
import com.talvetro.gc.property.Property;
import com.talvetro.lib.core.SdkContext;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.HashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Signed requests through Net against the stand-in server, and their error answers. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private StubServer server;

    /** The SDK as Net sees it: client c1, and a session. */
    static final class Sdk implements SdkContext {
        final String token, secret;

        Sdk(String token, String secret) {
            this.token = token;
            this.secret = secret;
        }

        public Context getAppContext() { return null; }
        public String getUserAgent() { return "test"; }
        public String getSessionIdValue() { return token; }
        public String getSessionSecretValue() { return secret; }
        public String getClientId() { return "c1"; }
        public String getClientSecret() { return "s1"; }
        public String getImei() { return ""; }
        public String getNetworkType() { return "wifi"; }
        public boolean isAutoLoginDone() { return true; }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.sdk.clients.put("c1", "s1");
        ServerConfig.serviceUrl = ServerConfig.secureUrl = server.url() + "/";
    }

    @After
    public void tearDown() {
        server.stop();
        Net.sdk = null;
    }

    private static HashMap<String, Object> params() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("init", 1);
        params.put("channel_id", "a b&c");
        return params;
    }

    @Test
    public void signedRequestIsAnsweredWithItsBean() {
        String[] session = server.sdk.grant("alice");
        Net.sdk = new Sdk(session[0], session[1]);
        Object result = Net.request("GET", "account/verify_credentials", params(), 0x101, 100);
        assertEquals("alice", ((LoginResult) result).player.id);
        assertEquals(false, ((LoginResult) result).toastInfo.show);
    }

    @Test
    public void signedRequestToTheSecureHostGoesOverTls() throws Exception {
        // a certificate for 127.0.0.1, which the platform's default trust takes for this test
        File store = new File("target/stub-tls.p12");
        store.delete();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "secret").inheritIO().start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        SSLContext platform = SSLContext.getDefault();
        StubServer secure = StubServer.startTls(tls);
        try {
            SSLContext.setDefault(tls);
            secure.sdk.clients.put("c1", "s1");
            String[] session = secure.sdk.grant("bob");
            Net.sdk = new Sdk(session[0], session[1]);
            ServerConfig.secureUrl = secure.url() + "/";
            Object result = Net.request("GET", "account/verify_credentials", params(), 0x111, 100);
            assertEquals("bob", ((LoginResult) result).player.id);
        } finally {
            SSLContext.setDefault(platform);
            secure.stop();
        }
    }

    @Test
    public void badSignatureGivesTheServersErrorOnTheMainThread() throws Exception {
        String[] session = server.sdk.grant("alice");
        Net.sdk = new Sdk(session[0], "wrong");
        final Object[] got = new Object[1];
        Net.request("GET", "account/verify_credentials", params(), 0x101, 100, new AuthCallback() {
            public void onFail(ResponseError error) { got[0] = error; }
            public void onSuccess(Object ui) { got[0] = ui; }
        });
        for (long end = System.currentTimeMillis() + 5000; got[0] == null && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ResponseError error = (ResponseError) got[0];
        assertEquals(401, error.code);
        assertEquals("bad signature", error.message);
    }

    @Test
    public void unsignedRequestIsRefusedAndUnknownPathGivesHttpError() {
        Object refused = Net.request("GET", "account/verify_credentials", params(), 0x101, 100);
        assertEquals(401, ((ResponseError) refused).code);
        Object missing = Net.request("GET", "no/such/path", null, 0x100, -1);
        assertEquals(404, ((ResponseError) missing).code);
    }

    @Test
    public void unreachableServerGivesNetworkError() {
        server.stop();
        assertSame(ResponseParser.NETWORK_ERROR, Net.request("GET", "account/verify_credentials", null, 0x100, -1));
    }

    static {
        Property.registerSubclass(ResponseError.getPropertyClass());
        Property.registerSubclass(Player.getPropertyClass());
        Property.registerSubclass(GameInfo.getPropertyClass());
        Property.registerSubclass(ChannelInfo.getPropertyClass());
        Property.registerSubclass(LoginResult.getPropertyClass());
        Property.registerSubclass(ConfigInfo.getPropertyClass());
        Property.registerSubclass(ToastInfo.getPropertyClass());
    }
}
