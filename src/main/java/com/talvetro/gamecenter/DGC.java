/*
 * Static facade over a game-center service: each member with a body passes its arguments to the
 * singleton returned by DGCInternal.getInstance(), except setTestMode, which calls a static
 * DGCInternal method, and three calls that go to WcgPlugin.load(). Loading the class runs
 * SkynetSplashActivity.initLibrary() once, before any of these methods can run. initialize is the
 * entry point, and getChannelID throws until DGCInternal reports it was called. Results of network
 * or UI actions come back through the nested listener and callback interfaces, which the caller
 * implements and passes in.
 */
package com.talvetro.gamecenter;

import android.app.Activity;
import android.content.Context;

import com.talvetro.gamecenter.apiplugin.WcgPlugin;
import com.talvetro.gamecenter.payment.PayableProduct;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.ui.SkynetSplashActivity;
import com.talvetro.gamecenter.core.DGCInternal;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so callers use the class name and never need an instance.
 */
public class DGC {


    /**
     * Public and empty; an instance holds no state, since all fields and methods are static.
     */
    public DGC() {

    }

    static {
        // A static initializer runs once, when the JVM first initializes DGC, so the library
        // set-up precedes the first call to initialize or any other method here.
        SkynetSplashActivity.initLibrary();
    }

    /**
     * The SNS type codes are 1, 2 and 4, each a distinct single bit; they are passed as the int
     * type or snsType argument of the SNS methods below.
     */
    public static final int TYPE_SNS_SINA = 0x1;
    public static final int TYPE_SNS_RENREN = 0x2;
    /**
     * Shares the value 1 with TYPE_SNS_SINA, but it is meant for the login_model argument of
     * login, not for an SNS type.
     */
    public static final int LOGIN_MODEL_DEVICE = 0x1;// 设备登录
    public static final int TYPE_SNS_TENCENT = 0X4;
    /**
     * These three leaderboard type strings are public and not final, so any code can reassign them
     * at run time.
     */
    public static String LEADERBOARD_TYPE_FRIEND = "friend";
    public static String LEADERBOARD_TYPE_AREA = "area";
    public static String LEADERBOARD_TYPE_GLOBAL = "all";

    /**
     * Passes no autoLogin flag; the four-argument overload below passes one explicitly.
     */
    public static void initialize(Activity activity, DGCSettings settings,
                                  DGCDelegate delegate) {
        DGCInternal.getInstance().initialize(activity, settings, delegate);
    }

    /**
     * Same as the three-argument form, plus an autoLogin flag handed to DGCInternal unchanged.
     */
    public static void initialize(Activity activity, DGCSettings settings,
                                  DGCDelegate delegate, boolean autoLogin) {
        DGCInternal.getInstance().initialize(activity, settings, delegate, autoLogin);
    }

    public static boolean isPlayerAuthenticated() {
        return DGCInternal.getInstance().isPlayerAuthenticated();
    }

    public static Player getCurrentPlayer() {
        return DGCInternal.getInstance().getPlayer();
    }

    /**
     * Report player score to specific leaderboard. The player's score will be
     * uploaded to the server, and updates leaderboard.
     *
     * @param score
     * @param leaderboardIdentifier
     * @param background <code>true</code> to report the score in the background.
     */
    public static void reportScore(float score, String leaderboardIdentifier,
                                   boolean background) {
        DGCInternal.getInstance().reportScore(score, leaderboardIdentifier,
                background);
    }

    /**
     * Report player score to specific leaderboard. The player's score will be
     * uploaded to the server, and updates leaderboard.
     *
     * @param score
     * @param leaderboardIdentifier
     */
    public static void reportScore(float score, String leaderboardIdentifier) {
        // The two-argument form fixes background to false, so the report is not run in the
        // background.
        DGCInternal.getInstance().reportScore(score, leaderboardIdentifier, false);
    }

    /*
     * Update the  player's achievement.
     */

    public static void updateAchievement(float percentageCompleted,
                                         String achievementIdentity) {
        DGCInternal.getInstance().updateAchievement(percentageCompleted, achievementIdentity);
    }

    /**
     * Show the dashboard.
     */
    @Deprecated
    public static void showDashboard() {
        DGCInternal.getInstance().showDashboard();
    }

    /**
     * Show specific leaderboard page for leaderboardIdentifier
     *
     * @param leaderboardIdentifier
     * @return always <code>true</code>
     */
    @Deprecated
    public static boolean showLeaderboard(String leaderboardIdentifier) {
        // The identifier parameter is not forwarded: DGCInternal.showLeaderboard is called with no
        // arguments.
        DGCInternal.getInstance().showLeaderboard();
        return true;
    }

    @Deprecated
    public static void showLeaderboards() {
        DGCInternal.getInstance().showLeaderboards();
    }

    /**
     * show achievements.
     */
    @Deprecated
    public static void showAchievements() {
        DGCInternal.getInstance().showAchievements();
    }

    public static void setCurrentActivity(Activity activity) {
        DGCInternal.getInstance().setCurrentActivity(activity);
    }

    /**
     * Empty body, so calling it has no effect.
     */
    @Deprecated
    public static void logout() {
    }

    public static void endSession() {
        DGCInternal.getInstance().endSession();
    }

    public static void updateSinaStatus(String message) {
        DGCInternal.getInstance().updateSinaStatus(message);
    }

    @Deprecated
    public static void postSnsMessage(int snsType, String message,
                                      byte[] pics) {
        // Sends null for both extra key and extra value arrays, so only type, message and picture
        // bytes reach DGCInternal.
        DGCInternal.getInstance().postSnsMessage(snsType, message, pics,
                null, null);
    }

    public static void postSnsMessage(int snsType, String message,
                                      byte[] pics, String[] extraKeys, String[] extraValues) {
        // The extra keys and values go to DGCInternal as two separate arrays, unchanged.
        DGCInternal.getInstance().postSnsMessage(snsType, message, pics,
                extraKeys, extraValues);
    }

    @Deprecated
    public static void fetchGlobalLeaderboard(String leaderboardIdentifier,
                                              int type, int pageCount, int page) {
        // None of the four parameters are passed on; the internal fetch takes no arguments. The
        // other three fetch methods below follow the same pattern.
        DGCInternal.getInstance().fetchGlobalLeaderboardByPage();
    }

    @Deprecated
    public static void fetchGlobalLeaderboard(String leaderboardIdentifier,
                                              int startIndex, int endIndex) {
        DGCInternal.getInstance().fetchGlobalLeaderboardByRange();
    }

    @Deprecated
    public static void fetchFriendsLeaderboard(String leaderboardIdentifier,
                                               int type, int pageCount, int page) {
        DGCInternal.getInstance().fetchFriendsLeaderboardByPage();
    }

    @Deprecated
    public static void fetchFriendsLeaderboard(String leaderboardIdentifier,
                                               int startIndex, int endIndex) {
        DGCInternal.getInstance().fetchFriendsLeaderboardByRange();
    }

    public static void checkLicense() {
        DGCInternal.getInstance().checkLicense();
    }

    @Deprecated
    public static void showFeaturedGames() {
        DGCInternal.getInstance().showFeaturedGames();
    }

    public static void showMall() {
        DGCInternal.getInstance().showMall();
    }

    public static void getFriends(Player player, int page,
                                  getFriendsCallback callback) {
        DGCInternal.getInstance().getFriends(player, page, callback);
    }

    public static void getFollowers(Player player, int page,
                                    DGC.getFollowersCallback callback) {
        DGCInternal.getInstance().getFollowers(player, page, callback);
    }

    public static void updateUserInfo(String nickname, int gender,
                                      Date birthday, String message,
                                      DGC.updateUserInfoCallback callback) {
        DGCInternal.getInstance().updateUserInfo(nickname, gender, birthday, message,
                callback);
    }

    public static void getBilateral(Player player, int page,
                                    DGC.getBilateralCallback callback) {
        DGCInternal.getInstance().getBilateral(player, page, callback);
    }

    public static void postMessage(String message,
                                   DGC.postMessageCallback callback) {
        DGCInternal.getInstance().postMessage(message, callback);
    }

    public static void addFriend(Player player,
                                 DGC.addFriendCallback callback) {
        DGCInternal.getInstance().addFriend(player, callback);
    }

    @Deprecated
    public static void showOnlineDashboard() {
        // Reaches the same internal showDashboard call as the deprecated showDashboard method.
        DGCInternal.getInstance().showDashboard();
    }

    public static void setGameProperty(HashMap<String, String> parameters) {
        DGCInternal.getInstance().setGameProperty(parameters);
    }

    public static void getGameProperty() {
        DGCInternal.getInstance().getGameProperty();
    }

    public static void traceCurrentTimeGameData(
            HashMap<String, String> parameters) {
        DGCInternal.getInstance().traceCurrentTimeGameData(parameters);
    }

    public static void showAdOffers() {
        DGCInternal.getInstance().showAdOffers();
    }

    public static void showExitGameAlert() {
        DGCInternal.getInstance().showExitGameAlert();
    }

    public static void setTestMode(boolean model) {
        // Goes to a static DGCInternal method rather than through getInstance().
        DGCInternal.setTestMode(model);
    }

    public static String getChannelID() {
        // Throws IllegalStateException if initialize() has not been called yet, rather than
        // returning a channel id.
        if (!DGCInternal.getInstance().isInitializeCalled())
            throw new IllegalStateException("initialize() not called.");
        String localChannelID = DGCInternal.getInstance().getChannelId();
        // An empty channel id is reported as "DEFAULT": for example "" becomes "DEFAULT", while
        // "abc" is returned as "abc".
        if (localChannelID.equals(""))
            localChannelID = "DEFAULT";
        return localChannelID;
    }

    public static String getSkyNetConfig(String key) {
        return DGCInternal.getInstance().getConfig(key);
    }

    public static void storeGameDocument(String fileName, byte[] documentContent,
                                         DGCDelegate.StoreGameDocumentListener l) {
        DGCInternal.getInstance().storeGameDocument(fileName, documentContent, l);
    }

    public static void downloadGameDocument(String fileName,
                                            DGCDelegate.DownloadGameDocumentListener l) {
        DGCInternal.getInstance().downloadGameDocument(fileName, l);
    }

    /**
     * This method, the four logEvent overloads and endTimedEvent all have empty bodies; their
     * arguments are ignored and calls return at once.
     */
    public static void onStartSession(Context context) {
    }

    public static void logEvent(String eventID) {
    }

    public static void logEvent(String eventID, boolean isTimed1) {
    }

    public static void logEvent(String eventID,
                                Map<String, String> parameters) {
    }

    public static void logEvent(String eventID,
                                Map<String, String> parameters, boolean isTimed1) {
    }

    public static void endTimedEvent(String eventID) {
    }

    public static void reportScore(int score, String leaderboardIdentifier) {
        // The int score is passed straight to DGCInternal.reportScore, with background fixed to
        // false as in the float version.
        DGCInternal.getInstance().reportScore(score, leaderboardIdentifier, false);
    }

    public static void reportScore(int score, String leaderboardIdentifier,
                                   boolean background) {
        DGCInternal.getInstance().reportScore(score, leaderboardIdentifier,
                background);
    }

    /**
     * Both challenge methods have empty bodies, so calls do nothing.
     */
    @Deprecated
    public static void showChallenges() {
    }

    @Deprecated
    public static void finishChallenge(int rank) {
    }

    public static void checkpoint(String checkpointString,
                                  CheckpointCallback callback) {
        DGCInternal.getInstance().checkpoint(checkpointString, callback);
    }

    public static void preloadADWithKey(String adKey,
                                        PreloadADCallback callback) {
        DGCInternal.getInstance().preloadAdWithKey(adKey, callback);
    }

    public static void showADWithKey(String adKey) {
        DGCInternal.getInstance().showAdWithKey(adKey);
    }

    public static void closeADView(String adKey) {
        DGCInternal.getInstance().closeAdView(adKey);
    }

    /**
     * Comes from a separate DGCInternal query, isInit(), not from isInitializeCalled(), which
     * getChannelID checks.
     */
    public static boolean isInit() {
        return DGCInternal.getInstance().isInit();
    }

    /**
     * This reaches the same internal call as showAbout() and showAboutPage().
     */
    public static void showAboutUs() {
        DGCInternal.getInstance().showAbout();
    }

    public static void showAbout() {
        DGCInternal.getInstance().showAbout();
    }

    public static void showAboutPage() {
        DGCInternal.getInstance().showAbout();
    }

    public static void showLoginView(Activity activity, String gameTag,
                                     LoginListener listener) {
        DGCInternal.getInstance().showLoginView(activity, gameTag, listener);
    }

    public static void showExit(ExitCallback callback) {
        DGCInternal.getInstance().showExit(callback);
    }

    public static boolean isMoreGameEnabled() {
        return DGCInternal.getInstance().isMoreGameEnabled();
    }

    public static void showMoreGames() {
        DGCInternal.getInstance().showMoreGames();
    }

    public static void showFeedbackPage() {
        DGCInternal.getInstance().showFeedbackPage();
    }

    public static void showRedeemView(Activity activity, RedeemListener listener) {
        DGCInternal.getInstance().showRedeemView(activity, listener);
    }

    public static void showProductsPage() {
        // Opens the same internal mall view as showMall.
        DGCInternal.getInstance().showMall();
    }

    public static void showGuidePage() {
        DGCInternal.getInstance().showGuidePage();
    }

    public static boolean isSoundEnabled() {
        return DGCInternal.getInstance().isSoundEnabled();
    }

    public static boolean isRedeemEnabled() {
        return DGCInternal.getInstance().isRedeemEnabled();
    }

    public static boolean isOperaterVersion() {

        return DGCInternal.getInstance().isOperatorVersion();
    }

    public static void login(Activity activity,int login_model,String extra,LoginListener listener) {
        DGCInternal.getInstance().login(activity,login_model ,extra, listener);
    }

    public static void showActivityView(Activity activity,OnListener listener) {
        // Reads the activity info held by DGCInternal and hands it, with the caller's listener, to
        // the WcgPlugin loaded by WcgPlugin.load().
        WcgPlugin.load().showActivity(activity, DGCInternal.getInstance().getActivityInfo(),listener);
    }

    public static boolean hasRegisterAcitivityData() {
        // Returns whatever WcgPlugin reports from isLoaded(); nothing is registered here.
        return WcgPlugin.load().isLoaded();
    }

    public static void getCurrentPlayerScore(String leaderBoard,
                                             String leaderTpye, GetPlayerScoreCallback get) {

        DGCInternal.getInstance().getCurrentPlayerScore(leaderBoard, leaderTpye, get);
    }

    public static void unbindSNS (int type, UnBindSNSCallback callback) {
        DGCInternal.getInstance().unbindSns( type, callback );
    }

    public static void postSinaMessage (String msg,
                                        String... sina_playerIds) {
        // The ids are varargs, so calling with none passes an empty array to DGCInternal.
        DGCInternal.getInstance().postSinaMessage( msg, sina_playerIds );
    }
    public static void loginInSina (Activity activity, OnSinaLoginListener listener) {
        DGCInternal.getInstance().loginInSina( activity, listener );
    }
    public static void loginInSina (String username, String password, OnSinaLoginListener listener) {
        DGCInternal.getInstance().loginInSina( username,password,listener );
    }
    public static void showWebDialog(Activity activity,OnListener listener) {
        // Displays the high-score view through WcgPlugin, which reports back through the
        // OnListener status codes.
        WcgPlugin.load().showHighscores(activity,listener);
    }
    /**
     * get current user is have authenticated with sina.
     *
     *
     */

    public static boolean isSinaAuthorized() {
        return DGCInternal.getInstance().isSinaAuthorized();
    }

    public static boolean isBinded(int type) {

        return DGCInternal.getInstance().isBinded( type );
    }

    public static void getSinaFollowers (int size,FollowCallback callback) {
        DGCInternal.getInstance().getSinaFollowers( size,callback );
    }

    public static void getSinaFollowees (int size,FollowCallback callback) {
        DGCInternal.getInstance().getSinaFollowees( size,callback );
    }
    public static void getSinaBilateral (int size,FollowCallback callback) {
        DGCInternal.getInstance().getSinaBilateral( size,callback );
    }
    @Deprecated
    public static void showBindSNSPage(int type) {
        DGCInternal.getInstance().showBindSnsPage( type );
    }
    public static void switchSnsAccount(int type,OnSwitchSnsAccountListener listener) {
        // The type uses the TYPE_SNS_* codes defined above.
        DGCInternal.getInstance().switchSnsAccount( type,listener );
    }

    public static void getScoreSampling (OnScoreSamplingListener callback) {
        DGCInternal.getInstance().getScoreSampling( callback );
    }

    public static void setGameState(boolean gameState) {
        // The boolean is forwarded as is; this class keeps no copy of the game state.
        DGCInternal.getInstance().setGameState(gameState);
    }

    /**
     * Check user has set password.
     * @return true if the user has set password, otherwise, return false.
     */
    public static boolean hasUserPasswordSet() {
        return DGCInternal.getInstance().hasUserPasswordSet();
    }
    /**
     * updateAccount
     * @param newName the new nick name of user
     * @param newPassword new password
     * @param oldPassword old password.
     * @param callback  UpdateAccountCallback
     */
    public static void updateAccount(String newName, String newPassword,String oldPassword, UpdateAccountCallback callback) {

        // Names, passwords and the callback pass through unchanged; checking the old password is
        // left to DGCInternal.
        DGCInternal.getInstance().updateAccount( newName,newPassword,oldPassword,callback );
    }

    /**
     * One of the two methods is called with either a LiteScore result or a failure message.
     */
    public interface GetPlayerScoreCallback {
        public void onScoreFetched(LiteScore score);

        public void onScoreFetchFail(String message);
    }

    /**
     * On success the listener receives the player together with session id, session key, expiry
     * and the game tag; a cancelled login gets onLoginCanceled with no data.
     */
    public static interface LoginListener {
        public void onUserLoggedIn(Player player, String sessionID,
                                   String sessionKey, String expires, String gameTag);

        public void onLoginCanceled();
    }

    /**
     * Both outcomes report the identifier string that was passed to checkpoint.
     */
    public static interface CheckpointCallback {
        public void onCheckPointFinished(String identifier);

        public void onCheckPointFailed(String identifier);
    }

    /**
     * These lowercase-named interfaces pair one success method with an onFailed(String) carrying a
     * message.
     */
    public static interface getFriendsCallback {
        public void onFriendsGot(PlayerList players);

        public void onFailed(String message);
    }

    public static interface getFollowersCallback {
        public void onFollowersGot(PlayerList players);

        public void onFailed(String message);
    }

    public static interface getBilateralCallback {
        public void onBilateralGot(PlayerList players);

        public void onFailed(String message);
    }

    public static interface postMessageCallback {
        public void onMessagePost();

        public void onFailed(String message);
    }

    public static interface addFriendCallback {
        public void onFriendAdded();

        public void onFailed(String message);
    }

    public static interface updateUserInfoCallback {
        public void onUserInfoUpdated();

        public void onFailed(String message);
    }

    public static interface ExitCallback {
        public void onConfirmExit();

        public void onCancelExit();
    }

    public static interface RedeemListener {
        public void onRedeemSucceed(PayableProduct product);

        public void onRedeemFail(String message);
    }

    /**
     * Success and failure carry no data; the caller learns only whether the preload of the ad key
     * worked.
     */
    public interface PreloadADCallback {
        public void onPreloadAdSuccess();

        public void onPreloadAdFailed();
    }


    public interface UnBindSNSCallback {
        void onunBindSuccess();

        void onunBindFailed();
    }

    public interface OnSNSLoginListener {
        void onLoginSucceeded(Player player);

        void onLoginFailed();
    }
    /**
     * Adds no methods; it narrows OnSNSLoginListener for the Sina login calls, which take this
     * subtype.
     */
    public interface OnSinaLoginListener extends OnSNSLoginListener{
    }
    public interface FollowCallback {

        public void onFollowersGot(SinaPlayerList players);
        public void onFailed(String info);

    }
    public interface OnListener {

    	/**
    	 * The status codes passed to onFinish are 1 for OK, 2 for EXCEPTION and 3 for CANCEL;
    	 * interface constants are implicitly public, static and final.
    	 */
    	static final int OK=1;
		static final int EXCEPTION=2;
		static final int CANCEL=3;
		public void onFinish(int status,String info);
		
	}
    public  interface OnSwitchSnsAccountListener {
    	public void onSwitchSnsAccountSuccess();
    	public void onSwitchSnsAccountFailed();
    }

    public interface UpdateAccountCallback {
        public void onUpdateSuccess(Player player);

        public void onUpdateFailed(String info);
    }

	/**
	 * Success delivers the sampling data as a map from string keys to untyped values, which the
	 * caller must cast; failure carries no details.
	 */
	public interface OnScoreSamplingListener {
		public void onSuccess(HashMap<String,Object> data);
		public void onFailed();
	}

}
