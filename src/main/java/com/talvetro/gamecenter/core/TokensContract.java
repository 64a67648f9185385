package com.talvetro.gamecenter.core;

import android.net.Uri;

/**
 * Holds the tokens table name, its two column names, a content URI field and cursor MIME type
 * strings as static members. The private constructor prevents instances.
 */
public final class TokensContract {

    private static String tableName = "tokens";
    /**
     * These column names match the tokens table created in SkynetDatabaseHelper.
     */
    private static String accessTokenColumn = "access_token";
    private static String tokenSecretColumn = "token_secret";

    private static Uri contentUri;
    private static String cursorDirType = "vnd.android.cursor.dir/vnd.dgc.tokens";
    private static String cursorItemType = "vnd.android.cursor.item/vnd.dgc.tokens";

    static {
        Uri.parse("content://com.talvetro.gamecenter.provider/tokens");
    }

    private TokensContract() {
    }

}
