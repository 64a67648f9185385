/*
 * Builds a fixed set of PaymentMethod button definitions once, during class initialization, with
 * one button per channel id. Each button pairs a decimal-string identifier with a *_normal.png
 * image in its icon field and a *_down.png image in its type field. The static block fills every
 * button and then a list of the same nine channel ids, which isKnownChannel scans to answer
 * membership queries. All state is static and is written only during class initialization, so it
 * is complete before any caller reads it. Each button is one shared PaymentMethod instance whose
 * fields are assigned directly, so every reader sees the same object.
 */
package com.talvetro.gamecenter.config;

import com.talvetro.gamecenter.bean.PaymentMethod;

import java.util.ArrayList;

/**
 * Registry of default payment channel button definitions.
 */
public final class PayButtonConfig {

    // ---------------------------------------------------------------
    // Channel identifiers
    // ---------------------------------------------------------------
    private static int telecomChannelId = 0x7;

    /**
     * Each hex constant here equals a decimal id used in the static block: 0x1a is 26, 0x10 is 16,
     * 0x25 is 37, 0x20 is 32, 0x22 is 34, 0x7 is 7, 0x23 is 35 and 0x1f is 31; the promo id is
     * written as 1001 in both places.
     */
    private static int cmccChannelId = 0x1a;

    private static int alipayChannelId = 0x1f;

    private static int unicomChannelId = 0x20;

    private static int miscChannelId = 0x10;

    private static int cmccMmChannelId = 0x25;

    private static int promoChannelId = 1001;

    private static int unicomSpecialChannelId = 0x22;

    private static int telecomSpaceChannelId = 0x23;

    /**
     * Regular CMCC configuration
     */
    public static final PaymentMethod cmccButton;

    /**
     * 移动
     */
    public static final PaymentMethod miscButton;

    /**
     * Regular CMCC_MM configuration
     */
    public static final PaymentMethod cmccMmButton;

    /**
     * Regular UNICOM configuration
     */
    public static final PaymentMethod unicomButton;

    /**
     * 联通
     */
    public static final PaymentMethod unicomSpecialButton;

    /**
     * Regular Telecom Button configuration
     */
    public static final PaymentMethod telecomButton;

    /**
     * 天翼空间
     */
    public static final PaymentMethod telecomSpaceButton;

    /**
     * Alipay icon configuration
     */
    public static final PaymentMethod alipayButton;

    /**
     * Store/Promotion button configuration
     */
    public static final PaymentMethod promoButton;

    /**
     * Channel ids that have a button definition
     */
    private static final ArrayList<Integer> knownChannelIds;

    static {
        // Each button's identifier is the decimal string of its channel id, so String.valueOf(26)
        // stores "26"; code that compares identifiers must compare strings, not ints.
        PaymentMethod cmcc = new PaymentMethod();
        cmcc.identifier = String.valueOf(26);
        cmcc.name = "";
        cmcc.icon = "cmcc_btn_normal.png";
        cmcc.type = "cmcc_btn_down.png";
        // The public final field is assigned only after every property is set, and the JVM
        // completes class initialization before other code reads static fields, so no reader sees
        // a half-filled button.
        cmccButton = cmcc;

        // This button reuses the cmcc image pair; the unicom pair and the telecom pair are
        // likewise shared by two buttons each, so only identifier, and name for cmccMm and
        // telecomSpace, tells them apart.
        PaymentMethod misc = new PaymentMethod();
        misc.identifier = String.valueOf(16);
        misc.name = "";
        misc.icon = "cmcc_btn_normal.png";
        misc.type = "cmcc_btn_down.png";
        miscButton = misc;

        PaymentMethod cmccMm = new PaymentMethod();
        cmccMm.identifier = String.valueOf(37);
        // Only this button and telecomSpace carry a non-empty name; every other button leaves name
        // empty.
        cmccMm.name = "移动MM离线支付";
        cmccMm.icon = "cmcc_btn_normal.png";
        cmccMm.type = "cmcc_btn_down.png";
        cmccMmButton = cmccMm;

        PaymentMethod unicom = new PaymentMethod();
        unicom.identifier = String.valueOf(32);
        unicom.name = "";
        unicom.icon = "unicom_btn_normal.png";
        unicom.type = "unicom_btn_down.png";
        unicomButton = unicom;

        PaymentMethod unicomSpecial = new PaymentMethod();
        unicomSpecial.identifier = String.valueOf(34);
        unicomSpecial.name = "";
        unicomSpecial.icon = "unicom_btn_normal.png";
        unicomSpecial.type = "unicom_btn_down.png";
        unicomSpecialButton = unicomSpecial;

        PaymentMethod telecom = new PaymentMethod();
        telecom.identifier = String.valueOf(7);
        telecom.name = "";
        telecom.icon = "telecom_btn_normal.png";
        telecom.type = "telecom_btn_down.png";
        telecomButton = telecom;

        PaymentMethod telecomSpace = new PaymentMethod();
        telecomSpace.identifier = String.valueOf(35);
        telecomSpace.name = "天翼空间支付";
        telecomSpace.icon = "telecom_btn_normal.png";
        telecomSpace.type = "telecom_btn_down.png";
        telecomSpaceButton = telecomSpace;

        PaymentMethod alipay = new PaymentMethod();
        alipay.identifier = String.valueOf(31);
        alipay.name = "";
        alipay.icon = "alipay_icon_normal.png";
        alipay.type = "alipay_icon_down.png";
        alipayButton = alipay;

        PaymentMethod promo = new PaymentMethod();
        promo.identifier = String.valueOf(1001);
        promo.name = "";
        promo.icon = "promo_btn_normal.png";
        promo.type = "promo_btn_down.png";
        promoButton = promo;

        // Holds the same nine ids as the buttons' identifiers, boxed as Integer; the order does
        // not matter, because only contains reads the list.
        knownChannelIds = new ArrayList<Integer>();
        knownChannelIds.add(7);
        knownChannelIds.add(26);
        knownChannelIds.add(31);
        knownChannelIds.add(1001);
        knownChannelIds.add(32);
        knownChannelIds.add(16);
        knownChannelIds.add(34);
        knownChannelIds.add(37);
        knownChannelIds.add(35);
    }

    /**
     * The private constructor prevents instances; everything is reached through static members.
     */
    private PayButtonConfig() {
    }

    /**
     * Checks whether the given channel ID is registered as a known payment channel.
     */
    public static boolean isKnownChannel(int channelId) {
        // The int is autoboxed, and ArrayList.contains compares by equals, so Integer values match
        // by number. For example, 1001 and 16 return true and 0 returns false, after a linear scan
        // of nine entries.
        return knownChannelIds.contains(channelId);
    }
}
