package com.talvetro.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.talvetro.gamecenter.resource.Item;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's stored-data encodings come back as they went in, and only with their key. */
@RunWith(RobolectricTestRunner.class)
public class ParamCipherTest {
    @Test
    public void productParamsRoundTripThroughTheCipher() throws Exception {
        Item item = new Item();
        item.params = new ParamCipher("skynet_p").encrypt(new JSONObject().put("cp_id", "7").toString());
        item.setParam("price", "6 元");
        assertEquals("7", item.getParam("cp_id"));
        assertEquals("6 元", item.getParam("price"));
        assertNotEquals("{\"cp_id\":\"7\"", item.params.substring(0, 12));
        assertNull(new ParamCipher("skynet_p").decrypt("not base64 !"));
        assertNotEquals(new ParamCipher("smsconfig").decrypt(item.params), new ParamCipher("skynet_p").decrypt(item.params));
    }

    @Test
    public void storedScoresDecodeToTheirNumber() {
        StringCoder coder = StringCoder.getInstance();
        assertEquals(12.5f, Float.parseFloat(coder.decode(coder.encodeNumber(12.5f))), 0f);
        assertEquals(coder.encode("user1"), coder.encode("user1"));
    }
}
