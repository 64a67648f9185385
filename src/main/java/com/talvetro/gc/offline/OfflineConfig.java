package com.talvetro.gc.offline;

import com.talvetro.gamecenter.bean.Achievement;
import com.talvetro.gamecenter.bean.LeaderboardConfig;
import com.talvetro.gamecenter.bean.PlayerAchievement;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gc.property.ListProperty;
import com.talvetro.gc.property.LongProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * The game's leaderboards and achievements, which scores and achievements kept offline are
 * matched against: the asset skynet_offline_config.xml, copied to OfflineDB's config path and
 * replaced by the server's copy for the game's config key.
 */
public class OfflineConfig extends Property {
    private static final long serialVersionUID = 1L;

    public long version;
    public List<Achievement> achievements;
    public List<LeaderboardConfig> leaderboards;

    public List<Achievement> getAchievements() {
        return achievements;
    }

    public List<LeaderboardConfig> getLeaderboards() {
        return leaderboards;
    }

    @Override
    protected String getRegisterName() {
        return "OfflineConfig";
    }

    public static PropertyClass getPropertyClass() {
        PropertyClass klass = new PropertyClass(OfflineConfig.class, "OfflineConfig") {
            @Override
            public Property factory() {
                return new OfflineConfig();
            }
        };
        klass.properties.put("version", new LongProperty("version") {
            @Override
            public long getValue(Property obj) {
                return ((OfflineConfig) obj).version;
            }

            @Override
            public void setValue(Property obj, long value) {
                ((OfflineConfig) obj).version = value;
            }
        });
        klass.properties.put("achievements", new ListProperty("Achievement") {
            @Override
            public void set(Property obj, List<?> value) {
                ((OfflineConfig) obj).achievements = (List<Achievement>) value;
            }

            @Override
            public List<?> get(Property obj) {
                return ((OfflineConfig) obj).achievements;
            }
        });
        klass.properties.put("leaderboards", new ListProperty("LeaderboardConfig") {
            @Override
            public void set(Property obj, List<?> value) {
                ((OfflineConfig) obj).leaderboards = (List<LeaderboardConfig>) value;
            }

            @Override
            public List<?> get(Property obj) {
                return ((OfflineConfig) obj).leaderboards;
            }
        });
        return klass;
    }

    /** Fetches the config stored at the server under key and keeps it as the local copy. */
    public static void fetch(String key, PlayerAchievement.UpdateCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        Net.request("GET", "config/offline", params, 257, 131, new Store(callback));
    }

    /** Writes a fetched config over the local copy, then tells the caller. */
    static final class Store implements AuthCallback {
        private final PlayerAchievement.UpdateCallback callback;

        Store(PlayerAchievement.UpdateCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object result) {
            try {
                String path = OfflineDB.getInstance(DGCInternal.getInstance().getAppContext()).getConfigPath();
                FileOutputStream out = new FileOutputStream(new File(path));
                FileUtil.writeBytes(out, ((OfflineConfig) result).generate().getBytes("UTF-8"));
                out.close();
            } catch (Exception e) {
                onFail(new ResponseError(-1, e.toString()));
                return;
            }
            callback.onUpdated();
        }

        @Override
        public void onFail(ResponseError error) {
            callback.onFail(error);
        }
    }
}
