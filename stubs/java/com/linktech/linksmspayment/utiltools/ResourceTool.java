package com.linktech.linksmspayment.utiltools;

/** Stand-in for China Unicom's wgame SMS SDK: the request code of its payment screen. */
public class ResourceTool {
    public static int SDK_DATA_REQ = 1136;
}
