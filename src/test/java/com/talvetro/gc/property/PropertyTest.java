package com.talvetro.gc.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvetro.gamecenter.bean.AdBean;
import com.talvetro.gamecenter.bean.AdBlock;
import com.talvetro.gamecenter.bean.ServiceAdConfig;
import com.talvetro.gamecenter.bean.WhiteListInfo;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.lib.parser.ParserFactory;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server answer parsed into its bean and generated back. */
@RunWith(RobolectricTestRunner.class)
public class PropertyTest {
    static {
        Property.registerSubclass(Ad.getPropertyClass());
        Property.registerSubclass(AdBlock.getPropertyClass());
        Property.registerSubclass(AdBean.getPropertyClass());
        Property.registerSubclass(ServiceAdConfig.buildDescriptor());
        Property.registerSubclass(WhiteListInfo.getPropertyClass());
    }

    private static final String ANSWER = "{\"result\":{\"id\":\"b1\",\"page_id\":\"p1\",\"block\":{\"page_url\":null,"
            + "\"ads\":[{\"id\":\"a1\",\"ad_name\":\"Kart\",\"type\":1,\"show_time\":-1,\"full_screen\":true},"
            + "{\"id\":\"a2\",\"ad_url\":\"http://x/y.apk\",\"percentage\":\"30\",\"auto_download\":\"YES\"}]}}}";

    private static void checkAdBean(AdBean bean) {
        assertEquals("b1", bean.id);
        assertEquals("p1", bean.pageId);
        assertNull(bean.block.pageUrl);
        assertEquals(2, bean.block.ads.size());
        Ad first = bean.block.ads.get(0), second = bean.block.ads.get(1);
        assertEquals("Kart", first.adName);
        assertEquals(1, first.type);
        assertEquals(-1, first.showTime);
        assertTrue(first.fullScreen);
        assertEquals("http://x/y.apk", second.adUrl);
        assertEquals(30, second.percentage);
        assertTrue(second.autoDownload);
    }

    @Test
    public void answerParsesIntoNestedBeansAndGeneratesBack() throws Exception {
        AdBean bean = (AdBean) ParserFactory.create(210, ANSWER).parse();
        checkAdBean(bean);
        // The generated object (no envelope) reads back the same, as the ad cache relies on.
        checkAdBean((AdBean) ParserFactory.create(210, bean.generate()).parse());

        AdBean copy = new AdBean();
        copy.shallowCopy(bean);
        assertTrue(copy.block == bean.block);
    }

    @Test
    public void listsOfTextAndOfBeansRoundTrip() throws Exception {
        String json = "{\"ad_interval\":5,\"black_list\":[\"k1\",\"k2\"],"
                + "\"white_list\":[{\"ad_key\":\"w1\",\"package_list\":[\"com.a\"]}]}";
        PropertyClass klass = Property.getKlass("ServiceAdConfig");
        ServiceAdConfig config = (ServiceAdConfig) klass.parse(new JSONObject(json));
        ServiceAdConfig again = (ServiceAdConfig) klass.parse(new JSONObject(config.generate()));
        assertEquals(5, again.adInterval);
        assertEquals(Arrays.asList("k1", "k2"), again.blackList);
        assertEquals("w1", again.whiteList.get(0).adKey);
    }
}
