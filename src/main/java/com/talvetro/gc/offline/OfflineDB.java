/*
 * Keeps an offline, per-user store of high scores, achievement progress, the last login and
 * pending pay products in the SQLite database from SkynetDatabaseHelper, passing most text values
 * through StringCoder encode on write and decode on read. One instance, created lazily by
 * getInstance, holds the context, the helper and the config path. Leaderboard and achievement
 * metadata come from an XML config that is copied out of the assets on first read and read and
 * parsed again on each loadConfig call. The upload methods pick the current player, or else the
 * last login, gather unposted rows and send them; high-score rows are marked posted by
 * HighScoreUploadCallback once the request succeeds.
 */
package com.talvetro.gc.offline;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.talvetro.gamecenter.bean.Achievement;
import com.talvetro.gamecenter.bean.HighScore;
import com.talvetro.gamecenter.bean.LeaderboardConfig;
import com.talvetro.gamecenter.bean.PlayerAchievement;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.core.SkynetDatabaseHelper;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.parser.ParserFactory;
import com.talvetro.lib.utils.FileUtil;
import com.talvetro.lib.utils.LogUtil;
import com.talvetro.lib.utils.StringCoder;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OfflineDB {
	/**
	 * Set on the first getInstance call and kept from then on, so the context given on that first
	 * call is the one used by all later work.
	 */
	private static OfflineDB INSTANCE;
	private static StringCoder stringCoder;
    private static String CONFIG_FILE_NAME;
    static {
        OfflineDB.CONFIG_FILE_NAME = "skynet_offline_config.xml";
        OfflineDB.stringCoder = StringCoder.getInstance();
    }
    private Context context;
    private SkynetDatabaseHelper dbHelper;
    private String configPath;
    private static final String LOG_TAG = "OffLineDB";
    
    private OfflineDB(final Context context) {
        this.context = context;
        this.dbHelper = SkynetDatabaseHelper.getInstance(context);
        // Places the config one level above the app's files directory, in the app data directory
        // itself, under the same name as the asset it is copied from.
        this.configPath = new StringBuilder(String.valueOf(context.getFilesDir().getParent())).append("/skynet_offline_config.xml").toString();
    }
    
    /**
     * Creates the instance only on the first call; later calls ignore their context argument.
     */
    public static OfflineDB getInstance(final Context context) {
        if (OfflineDB.INSTANCE == null) {
            OfflineDB.INSTANCE = new OfflineDB(context);
        }
        return OfflineDB.INSTANCE;
    }
    
    /**
     * Appends a new row on each call and never replaces one, so a leaderboard can hold many scores
     * per user; the score is stored as the encoded text of Float.toString and the date as
     * yyyy-MM-dd of the current time.
     */
    public final void insertHighScore(final String userId, final String nickname, final String identifier, final float score) {
        final SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            // A null nickname is stored as SQL NULL rather than encoded, which readHighScores
            // checks for before decoding.
            writableDatabase.execSQL("insert into highscore(user_id,nickname,identifier, score,isposted,date) values(?,?,?,?,0,?)", new Object[] { OfflineDB.stringCoder.encode(userId), ((nickname == null) ? null : OfflineDB.stringCoder.encode(nickname)), OfflineDB.stringCoder.encode(identifier), OfflineDB.stringCoder.encode(Float.toString(score)), new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())) });
            writableDatabase.setTransactionSuccessful();
        }
        catch (Exception ex) {
            // setTransactionSuccessful is skipped on failure, so endTransaction rolls the insert
            // back.
            ex.printStackTrace();
        }
        finally {
            writableDatabase.endTransaction();
        }
    }
    
    private List<HighScore> queryHighScores(final SQLiteDatabase sqLiteDatabase, final String userId, final boolean unpostedOnly, final String identifier, final boolean allUsers) {
        return this.readHighScores(userId, sqLiteDatabase, unpostedOnly, identifier, allUsers);
    }
    
    /**
     * Builds HighScore objects in one of three modes: all rows of all users, or one user's rows
     * for one identifier, either unposted only or all. The identifier and unposted filters are
     * ignored in all-users mode.
     */
    private List<HighScore> readHighScores(final String userId, final SQLiteDatabase sqLiteDatabase, final boolean unpostedOnly, final String identifier, final boolean allUsers) {
        List<HighScore> list = new ArrayList<HighScore>();
        Cursor cursor = null;
        try {
            if (allUsers) {
                cursor = sqLiteDatabase.rawQuery("select  identifier,nickname, score ,date,user_id from highscore", (String[])null);
            }
            else if (unpostedOnly) {
                cursor = sqLiteDatabase.rawQuery("select identifier,nickname, score,date from highscore where user_id = ? and isposted = '0' and identifier = ? ", new String[] { OfflineDB.stringCoder.encode(userId), OfflineDB.stringCoder.encode(identifier) });
            }
            else if (!unpostedOnly) {
                cursor = sqLiteDatabase.rawQuery("select identifier,nickname, score ,date from highscore where user_id = ?  and identifier = ? ", new String[] { OfflineDB.stringCoder.encode(userId), OfflineDB.stringCoder.encode(identifier) });
            }
            while (cursor != null) {
                if (!cursor.moveToNext()) {
                    break;
                }
                final HighScore highScore = new HighScore();
                final LeaderboardConfig leaderboardConfig = new LeaderboardConfig();
                final Player player = new Player();
                leaderboardConfig.identifier = OfflineDB.stringCoder.decode(cursor.getString(0));
                final String string = cursor.getString(1);
                String nickname;
                if (string == null) {
                    nickname = null;
                }
                else {
                    nickname = OfflineDB.stringCoder.decode(string);
                }
                player.nickname = nickname;
                if (allUsers) {
                    // Only the all-users query selects user_id, and that value goes into player.id
                    // as stored, without decoding.
                    player.id = cursor.getString(cursor.getColumnIndex("user_id"));
                }
                highScore.player = player;
                highScore.leaderboard = leaderboardConfig;
                highScore.score = Float.parseFloat(OfflineDB.stringCoder.decode(cursor.getString(2)));
                // Read by name because date sits at index 3 in every query form.
                highScore.date = cursor.getString(cursor.getColumnIndex("date"));
                list.add(highScore);
            }
            // Single-user results are ordered by the leaderboard's sort order before the size cap;
            // all-users results keep database order.
            if (!allUsers) {
                if (list.size() > 0) {
                    Collections.sort(list, new ScoreComparator(this, identifier));
                }
                // Any list of 25 or more rows is cut to its first 24, so 30 rows give 24, 25 give
                // 24 and 24 stay 24; the result is a subList view of the sorted list.
                if (list.size() >= 25) {
                    list = list.subList(0, 24);
                }
            }
        }
        catch (Exception ex) {
            // Whatever rows were read before the exception are still returned, possibly unsorted.
            ex.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    
    private List<HighScore> loadHighScores(final String userId, final boolean unpostedOnly, final String identifier) {
        return this.readHighScores(userId, this.dbHelper.getReadableDatabase(), unpostedOnly, identifier, false);
    }
    
    /**
     * Maps each leaderboard identifier to the user's best unposted score, where "best" depends on
     * that leaderboard's flag; returns null if the query or parsing fails.
     */
    private HashMap<String, Float> getBestScores(final String userId) {
        final HashMap<String, Float> hashMap = new HashMap<String, Float>();
        final SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        Cursor cursor = null;
        HashMap<String, Float> hashMap2;
        try {
            cursor = readableDatabase.rawQuery("select identifier,nickname, score from highscore where user_id = ? and isposted = '0'", new String[] { OfflineDB.stringCoder.encode(userId) });
            while (cursor.moveToNext()) {
                final String identifier = OfflineDB.stringCoder.decode(cursor.getString(0));
                final float score = Float.parseFloat(OfflineDB.stringCoder.decode(cursor.getString(2)));
                // Looks up the flag for every row, and each lookup reads and parses the config
                // file again.
                final int leaderboardFlag = this.getLeaderboardFlag(identifier);
                if (!hashMap.containsKey(identifier)) {
                    hashMap.put(identifier, score);
                    continue;
                }
                final float best = hashMap.get(identifier);
                // flag 0 keeps the highest score, any other value the lowest
                if (leaderboardFlag == 0) {
                    if (best >= score) {
                        continue;
                    }
                    hashMap.put(identifier, score);
                }
                // For flag 0 this is reached only after a higher score was stored, and then best
                // is below score, so the loop continues: best 10 and new 15 store 15. For any
                // other flag best 10 and new 7 store 7 here, while new 12 is skipped.
                if (best <= score) {
                    continue;
                }
                hashMap.put(identifier, score);
            }
            return hashMap;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            hashMap2 = null;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hashMap2;
    }
    
    /**
     * Marks every row of that user and identifier, so scores beaten by the one that was sent are
     * also kept out of later uploads; errors are ignored and the rows stay unposted.
     */
    public final void markHighScorePosted(final String userId, final String identifier) {
        final SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.execSQL("update highscore set isposted = '1' where user_id=? and identifier=?", new Object[] { OfflineDB.stringCoder.encode(userId), OfflineDB.stringCoder.encode(identifier) });
        }
        catch (Exception ex) {}
    }
    
    /**
     * Delete and insert share one transaction, so this path leaves a single row per user and
     * identifier, and each save resets isposted to 0 so updated progress is uploaded again.
     */
    public final void saveAchievement(final String userId, final String identifier, final float percentage) {
        final SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.execSQL("delete from achievement where user_id=? and identifier=?", new Object[] { OfflineDB.stringCoder.encode(userId), OfflineDB.stringCoder.encode(identifier) });
            // The percentage goes through encodeNumber, and readers turn it back with decode and
            // Float.parseFloat.
            writableDatabase.execSQL("insert into achievement(user_id,identifier, percentage,isposted) values(?,?,?,0)", new Object[] { OfflineDB.stringCoder.encode(userId), OfflineDB.stringCoder.encode(identifier), OfflineDB.stringCoder.encodeNumber(percentage) });
            writableDatabase.setTransactionSuccessful();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            writableDatabase.endTransaction();
        }
    }
    
    /**
     * Returns null when no config or achievement list is available, and an empty list when the
     * user has no unposted rows; otherwise unposted rows come first in cursor order, followed by
     * configured achievements with no row in that set.
     */
    private List<PlayerAchievement> loadAchievements(final String userId, final boolean unpostedOnly) {
        List<PlayerAchievement> list = null;
        final OfflineConfig config = this.loadConfig();
        if (config != null && config.achievements != null) {
            final SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
            list = new ArrayList<PlayerAchievement>();
            Cursor cursor = null;
            try {
                cursor = readableDatabase.rawQuery("select identifier, percentage from achievement where user_id = ? and isposted = '0' ", new String[] { OfflineDB.stringCoder.encode(userId) });
                if (cursor == null || cursor.getCount() != 0) {
                    final List<Achievement> achievements = config.getAchievements();
                    final ArrayList<Integer> list2 = new ArrayList<Integer>();
                    while (cursor != null && cursor.moveToNext()) {
                        final PlayerAchievement playerAchievement = new PlayerAchievement();
                        final Achievement authentication2 = new Achievement();
                        authentication2.identifier = OfflineDB.stringCoder.decode(cursor.getString(0));
                        playerAchievement.percentage = Float.parseFloat(OfflineDB.stringCoder.decode(cursor.getString(1)));
                        for (int i = 0; i < achievements.size(); ++i) {
                            final Achievement authentication3 = achievements.get(i);
                            // String.valueOf matches a configured identifier against the decoded
                            // one; a stored row with no configured match is dropped, and one whose
                            // identifier appears twice in the config is added once per match.
                            if (String.valueOf(authentication3.identifier).equals(authentication2.identifier)) {
                                // The result gets a fresh Achievement holding the stored
                                // identifier plus the configured display fields, not the
                                // configured object itself.
                                authentication2.name = authentication3.name;
                                authentication2.icon = authentication3.icon;
                                authentication2.hidden = authentication3.hidden;
                                authentication2.description = authentication3.description;
                                playerAchievement.achievement = authentication2;
                                list.add(playerAchievement);
                                list2.add(i);
                            }
                        }
                    }
                    // configured achievements without a stored record
                    for (int j = 0; j < achievements.size(); ++j) {
                        final PlayerAchievement playerAchievement2 = new PlayerAchievement();
                        if (!list2.contains(j)) {
                            playerAchievement2.achievement = achievements.get(j);
                            list.add(playerAchievement2);
                        }
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }
    
    private List<PlayerAchievement> queryAchievements(final String userId) {
        return this.readAchievements(userId, this.dbHelper.getReadableDatabase());
    }
    
    /**
     * Like loadAchievements but over all of the user's rows, posted or not; when the user has
     * none, every configured achievement is listed without progress, and any exception gives null.
     */
    private List<PlayerAchievement> readAchievements(final String userId, final SQLiteDatabase sqLiteDatabase) {
        final OfflineConfig config = this.loadConfig();
        if (config == null || config.achievements == null) {
            return null;
        }
        final ArrayList<PlayerAchievement> list = new ArrayList<PlayerAchievement>();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select identifier, percentage from achievement where user_id = ?", new String[] { OfflineDB.stringCoder.encode(userId) });
            if (cursor == null || cursor.getCount() != 0) {
                final List<Achievement> achievements = config.getAchievements();
                final ArrayList<Integer> list2 = new ArrayList<Integer>();
                while (cursor != null && cursor.moveToNext()) {
                    final PlayerAchievement playerAchievement = new PlayerAchievement();
                    final Achievement authentication = new Achievement();
                    authentication.identifier = OfflineDB.stringCoder.decode(cursor.getString(0));
                    playerAchievement.percentage = Float.parseFloat(OfflineDB.stringCoder.decode(cursor.getString(1)));
                    for (int i = 0; i < achievements.size(); ++i) {
                        final Achievement authentication2 = achievements.get(i);
                        if (String.valueOf(authentication2.identifier).equals(authentication.identifier)) {
                            authentication.name = authentication2.name;
                            authentication.icon = authentication2.icon;
                            authentication.hidden = authentication2.hidden;
                            authentication.description = authentication2.description;
                            playerAchievement.achievement = authentication;
                            list.add(playerAchievement);
                            list2.add(i);
                        }
                    }
                }
                // configured achievements without a stored record
                for (int n = 0; n < achievements.size(); ++n) {
                    final PlayerAchievement playerAchievement2 = new PlayerAchievement();
                    if (!list2.contains(n)) {
                        playerAchievement2.achievement = achievements.get(n);
                        list.add(playerAchievement2);
                    }
                }
            }
            else {
                final List<Achievement> achievements = config.getAchievements();
                for (int j = 0; j < achievements.size(); ++j) {
                    final PlayerAchievement playerAchievement3 = new PlayerAchievement();
                    playerAchievement3.achievement = achievements.get(j);
                    list.add(playerAchievement3);
                }
            }
        }
        catch (Exception ex) {
            return null;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    
    private List<PlayerAchievement> getAchievements(final String userId, final SQLiteDatabase sqLiteDatabase) {
        return this.readAchievements(userId, sqLiteDatabase);
    }
    
    /**
     * Errors are ignored, leaving the row unposted so it is sent again.
     */
    public final void markAchievementPosted(final String userId, final String identifier) {
        final SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.execSQL("update achievement set isposted = '1' where user_id=? and identifier=?", new Object[] { OfflineDB.stringCoder.encode(userId), OfflineDB.stringCoder.encode(identifier) });
        }
        catch (Exception ex) {}
    }
    
    /**
     * Returns copies holding only identifier, name, description and key; null when the config or
     * its leaderboard list is missing, and the copies made so far if an exception occurs.
     */
    private List<LeaderboardConfig> copyLeaderboards() {
        ArrayList<LeaderboardConfig> list = new ArrayList<LeaderboardConfig>();
        try {
            final OfflineConfig config = this.loadConfig();
            if (config != null && config.leaderboards != null) {
                final List<LeaderboardConfig> leaderboards = this.loadConfig().getLeaderboards();
                for (int i = 0; i < leaderboards.size(); ++i) {
                    final LeaderboardConfig leaderboardConfig = leaderboards.get(i);
                    final LeaderboardConfig leaderboardConfig2 = new LeaderboardConfig();
                    leaderboardConfig2.identifier = leaderboardConfig.identifier;
                    leaderboardConfig2.name = leaderboardConfig.name;
                    leaderboardConfig2.description = leaderboardConfig.description;
                    leaderboardConfig2.key = leaderboardConfig.key;
                    list.add(leaderboardConfig2);
                }
                return list;
            }
            list = null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }
    
    /**
     * Not run in a transaction: the table is cleared first, so if the insert then fails, for
     * example on a null nickname at trim, last_login is left empty.
     */
    public final void saveLastLogin(final String userId, final String nickname) {
        final SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.execSQL("DELETE FROM last_login");
            // The user id is encoded but the trimmed nickname is stored as plain text, which
            // getLastNickname reads back without decoding.
            writableDatabase.execSQL("INSERT INTO last_login(user_id, nickname) values(?, ?)", new Object[] { OfflineDB.stringCoder.encode(userId), nickname.trim() });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final String getLastLoginUserId() {
        return readLastUserId(this.dbHelper.getReadableDatabase());
    }
    
    /**
     * Returns the decoded id of the single last_login row, or "default" when the table is empty or
     * the query fails; the upload methods use this as the user id when no player is logged in.
     */
    private static String readLastUserId(final SQLiteDatabase sqLiteDatabase) {
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT user_id FROM last_login", (String[])null);
            if (cursor.moveToNext()) {
                return OfflineDB.stringCoder.decode(cursor.getString(0));
            }
        }
        catch (Exception ex) {
            return "default";
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "default";
    }

    private String queryLastUserId(SQLiteDatabase sqLiteDatabase) {
        return readLastUserId(sqLiteDatabase);
    }

    /**
     * Returns the nickname as stored, or null when there is no row or the query raises
     * SQLiteException.
     */
    public final String getLastNickname() {
        final SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        Cursor cursor = null;
        String string = null;
        try {
            cursor = writableDatabase.rawQuery("SELECT nickname FROM last_login", (String[])null);
            if (cursor.moveToNext()) {
                string = cursor.getString(0);
            }
        }
        catch (SQLiteException ex) {}
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return string;
    }
    
    // copies the bundled config out of the assets on first use, then parses it
    private OfflineConfig loadConfig() {
        OfflineConfig config = null;
        try {
            final File file = new File(this.configPath);
            // The asset is copied only when no file exists at configPath, so an existing file is
            // read as it is.
            if (!file.exists()) {
                file.createNewFile();
                FileUtil.copyStream(this.context.getAssets().open(OfflineDB.CONFIG_FILE_NAME), new FileOutputStream(file));
            }
            // Read and parsed again on every call, without caching, so callers that loop over rows
            // or comparisons reload the file each time.
            final String content = FileUtil.readText(file);
            LogUtil.e("OfflineDB", content);
            config = (OfflineConfig) ParserFactory.create(131, content).parse();
            return config;
        }
        catch (Exception ex) {
            // Any failure, whether missing asset, read error or parse error, gives null, which
            // callers treat as having no metadata.
            return config;
        }
    }
    
    private long getConfigVersion() {
        final OfflineConfig config = this.loadConfig();
        return config != null ? config.version : (Long) null;
    }
    
    /**
     * Uploads the unposted achievement progress of the current player, or of the last login when
     * no player is set.
     */
    public final void uploadUnpostedAchievements() {
        final DGCInternal Instance = DGCInternal.getInstance();
        final Player player = Instance.getPlayer();
        String userId;
        if (player == null) {
            userId = this.getLastLoginUserId();
        }
        else {
            userId = player.id;
        }
        final List<PlayerAchievement> queryAchievements = this.loadAchievements(userId, false);
        if (queryAchievements != null && queryAchievements.size() > 0) {
            final ArrayList<String> list = new ArrayList<String>();
            final ArrayList<String> list2 = new ArrayList<String>();
            final ArrayList<Float> list3 = new ArrayList<Float>();
            for (int i = 0; i < queryAchievements.size(); ++i) {
                final PlayerAchievement playerAchievement = queryAchievements.get(i);
                // Entries with a percentage of exactly 0.0f are left out, including configured
                // achievements that have no stored row, unless their default percentage is
                // non-zero.
                if (playerAchievement.percentage != 0.0f) {
                    final String identifier = playerAchievement.achievement.identifier;
                    LogUtil.e(LOG_TAG, "identify:" + identifier);
                    final String achievementId = Instance.getAchievementId(identifier);
                    LogUtil.e(LOG_TAG, "achievementId:" + achievementId);
                    list.add(achievementId);
                    list2.add(identifier);
                    list3.add(playerAchievement.percentage);
                }
            }
            // The three lists are aligned by index (server achievement id, local identifier,
            // percentage) and no callback is passed, so this method itself marks nothing posted.
            PlayerAchievement.updatePercentages(list, list2, list3, null);
        }
    }
    
    /**
     * Sends one request carrying the best unposted score of each leaderboard for the current
     * player, or for the last login when no player is set.
     */
    public final void uploadUnpostedHighScores() {
        final DGCInternal Instance = DGCInternal.getInstance();
        final Player player = Instance.getPlayer();
        String userId;
        if (player == null) {
            userId = this.getLastLoginUserId();
        }
        else {
            userId = player.id;
        }
        final HashMap<String, Float> bestScores = this.getBestScores(userId);
        if (bestScores != null && bestScores.size() > 0) {
            final Iterator<String> iterator = bestScores.keySet().iterator();
            final ArrayList<String> list = new ArrayList<String>();
            final ArrayList<String> list2 = new ArrayList<String>();
            final ArrayList<Float> list3 = new ArrayList<Float>();
            // Fills the three lists in the HashMap's key order, so index i of each list belongs to
            // the same leaderboard.
            while (iterator.hasNext()) {
                final String identifier = iterator.next();
                final String leaderboardId = Instance.getLeaderboardId(identifier);
                final float floatValue = bestScores.get(identifier);
                list.add(leaderboardId);
                list2.add(identifier);
                list3.add(floatValue);
            }
            final HashMap<String, String> hashMap = new HashMap<String, String>();
            // Both values are JSON array strings whose positions match, so leaderboard_id[i] pairs
            // with score[i]; the local identifiers are not sent and go only to the callback.
            hashMap.put("leaderboard_id", new JSONArray(list).toString());
            hashMap.put("score", new JSONArray(list3).toString());
            // The callback gets the server ids and local identifiers in the same order, and on
            // success it marks the rows posted using the local identifiers.
            Net.request("POST", "highscores/create", hashMap, 4353, -1, new HighScoreUploadCallback(this, list, list2));
        }
    }
    
    public final String getConfigPath() {
        return this.configPath;
    }
    
    private void setConfigPath(final String configPath) {
        this.configPath = configPath;
    }
    
    /**
     * Returns the key of the first configured leaderboard whose identifier matches, or null for a
     * null identifier, a missing config, an empty leaderboard list or no match.
     */
    public final String getLeaderboardKey(final String identifier) {
        final OfflineConfig config = this.loadConfig();
        if (identifier == null || config == null || config.leaderboards == null || config.leaderboards.size() == 0) {
            return null;
        }
        for (final LeaderboardConfig leaderboardConfig : config.leaderboards) {
            if (identifier.equals(leaderboardConfig.identifier)) {
                return leaderboardConfig.key;
            }
        }
        return null;
    }
    
    // 0 means higher scores rank first
    public final int getLeaderboardFlag(final String identifier) {
        // Returns the sortOrder of the first matching leaderboard; a null identifier, a missing
        // config or no match gives 0, so unknown leaderboards rank higher scores first.
        final OfflineConfig config = this.loadConfig();
        if (identifier != null && config != null && config.leaderboards != null && config.leaderboards.size() != 0) {
            final Iterator<LeaderboardConfig> iterator = config.leaderboards.iterator();
            while (iterator.hasNext()) {
                final LeaderboardConfig leaderboardConfig = iterator.next();
                if (identifier.equals(leaderboardConfig.identifier)) {
                    return leaderboardConfig.sortOrder;
                }
                continue;
            }
        }
        return 0;
    }
    
    /**
     * All six values are encoded, and params is meant to be JSON text that getPayProducts merges
     * into the row's map; failures are logged only when debugging is enabled.
     */
    public final void insertPayProduct(final String productId, final String method, final String type, final String quantity, final String price, final String params) {
        final SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            writableDatabase.execSQL("insert into pay_product(product_id,method, type,quantity,price,params) values(?,?,?,?,?,?)", new Object[] { OfflineDB.stringCoder.encode(productId), OfflineDB.stringCoder.encode(method), OfflineDB.stringCoder.encode(type), OfflineDB.stringCoder.encode(quantity), OfflineDB.stringCoder.encode(price), OfflineDB.stringCoder.encode(params) });
        }
        catch (Exception ex) {
            if (ServerConfig.debugEnabled) {
                Log.e("OffLineDB", "", (Throwable)ex);
            }
        }
    }
    
    /**
     * Returns one map per pay_product row, holding _id as decimal text and the decoded fixed
     * columns; gives null when the table is empty or the read fails.
     */
    public final ArrayList<HashMap<String, String>> getPayProducts() {
        ArrayList<HashMap<String, String>> list = null;
        final SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        Cursor rawQuery = null;
        try {
            rawQuery = writableDatabase.rawQuery("select * from pay_product ", (String[])null);
            if (rawQuery.moveToFirst()) {
                list = new ArrayList<HashMap<String, String>>();
                do {
                    final HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("_id", "" + rawQuery.getInt(rawQuery.getColumnIndexOrThrow("_id")));
                    hashMap.put("product_id", OfflineDB.stringCoder.decode(rawQuery.getString(rawQuery.getColumnIndexOrThrow("product_id"))));
                    hashMap.put("method", OfflineDB.stringCoder.decode(rawQuery.getString(rawQuery.getColumnIndexOrThrow("method"))));
                    hashMap.put("type", OfflineDB.stringCoder.decode(rawQuery.getString(rawQuery.getColumnIndexOrThrow("type"))));
                    hashMap.put("quantity", OfflineDB.stringCoder.decode(rawQuery.getString(rawQuery.getColumnIndexOrThrow("quantity"))));
                    hashMap.put("price", OfflineDB.stringCoder.decode(rawQuery.getString(rawQuery.getColumnIndexOrThrow("price"))));
                    // The params text is not put into the map itself; only the keys it contains
                    // are added.
                    final String params = OfflineDB.stringCoder.decode(rawQuery.getString(rawQuery.getColumnIndexOrThrow("params")));
                    if (!TextUtils.isEmpty((CharSequence)params)) {
                        // extra JSON params are merged in without overwriting the fixed columns
                        try {
                            final JSONObject jsonObject = new JSONObject(params);
                            final Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                final String next = keys.next();
                                if (!hashMap.containsKey(next)) {
                                    hashMap.put(next, jsonObject.getString(next));
                                }
                            }
                        }
                        catch (Exception ex) {
                            LogUtil.e("OffLineDB", "", ex);
                        }
                    }
                    list.add(hashMap);
                } while (rawQuery.moveToNext());
            }
            return list;
        }
        catch (Exception ex3) {
            if (ServerConfig.debugEnabled) {
                Log.e("OffLineDB", "", (Throwable)ex3);
            }
            return null;
        }
        finally {
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
    }
    
    /**
     * Takes the _id text from getPayProducts and returns true only when at least one row was
     * deleted; errors give false.
     */
    public final boolean deletePayProduct(final String id) {
        final SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            return writableDatabase.delete("pay_product", "_id = ?", new String[] { id }) > 0;
        }
        catch (Exception ex) {
            if (ServerConfig.debugEnabled) {
                Log.e("OffLineDB", "", (Throwable)ex);
            }
            return false;
        }
    }
}
