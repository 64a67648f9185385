package com.solsatra.android.ANMP.GloftA6HP.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftA6HP.AppHost;
import com.solsatra.android.ANMP.GloftA6HP.GLGame;
import com.solsatra.android.ANMP.GloftA6HP.Profile;
import com.solsatra.android.ANMP.GloftA6HP.R;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.SUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {
    private StubServer server;

    @Before
    public void pointAtStubServer() throws Exception {
        server = StubServer.start();
        AppHost.useSdkServer(server);
        File folder = Files.createTempDirectory("sd").toFile();
        Files.write(new File(folder, "qaTestingConfigs.txt").toPath(), ("SERVER_LINK=" + server.url()).getBytes());
        RuntimeEnvironment.getApplication().getSharedPreferences("GLGamePrefs", 0).edit()
                .putString("SDFolder", folder.getPath()).commit();
    }

    @After
    public void stopStubServer() {
        server.stop();
    }

    /** The hidden string that a step of the game stopped at. */
    private static String stopOf(Runnable step) {
        try {
            step.run();
        } catch (Resources.NotFoundException e) {
            return e.getMessage();
        }
        fail("the step needs no hidden string");
        return null;
    }

    @Test
    public void profileLoadsAndPurchasesStayUnpaid() throws Exception {
        Robolectric.buildActivity(GLGame.class).setup();
        assertEquals(InAppBilling.MKT_SUPPORTED, InAppBilling.mMKTStatus);

        // The engine asks for the profile (op 1) under the key that lookupString gives it.
        Bundle request = new Bundle();
        request.putInt(InAppBilling.lookupString(0, 33), 1);
        InAppBilling.getData(request);
        for (long end = System.currentTimeMillis() + 10000; !InAppBilling.isProfileReady && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals(3, InAppBilling.getTotalItems());
        assertEquals("cashpack1", new String(InAppBilling.getItemIdByIdx(0)));
        assertEquals("cash.big", new String(InAppBilling.getItemUidByIdx(1)));
        assertEquals("15 CNY", new String(InAppBilling.getItemPriceByIdx(1)));
        assertEquals(null, InAppBilling.getItemIdByIdx(3));

        // A purchase request, as op 2 makes it once the item's billing type matches (a hidden
        // string, so the test makes it): the market takes it and answers unpaid; the game
        // records the cancelled purchase under hidden names, and stops there.
        GMPHelper helper = new GMPHelper(InAppBilling.mServerInfo);
        InAppBilling.mServerInfo.searchForDefaultBillingMethod("cashpack2");
        assertTrue(helper.requestTransaction("cashpack2"));
        String stop = stopOf(() -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(stop, stop.contains(Integer.toHexString(R.string.IAB_R)));
        assertEquals(0, InAppBilling.mTransactionStep);

        // A purchase that only the test sets: the game takes the item, order and notification
        // from it, and stops when it saves the purchase for confirmation.
        BillingService.setPurchased("upgrade.all", "order-7", "notify-7");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("upgradepack", InAppBilling.mItemID);
        assertEquals("order-7", InAppBilling.mOrderID);
        assertEquals("notify-7", InAppBilling.mNotifyId);
    }

    @Test
    public void licenceChecksRefuse() {
        SUtils.setContext(RuntimeEnvironment.getApplication());
        assertFalse(Profile.check());
        assertFalse(LicenseManagement.readUnlockCode("unlock (12345)"));
        assertFalse(LicenseManagement.readUnlockCode("no code"));
        assertEquals(-1, LicenseManagement.getUnlockCodeNumber());
    }
}
