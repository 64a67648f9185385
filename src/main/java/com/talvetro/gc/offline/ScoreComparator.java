package com.talvetro.gc.offline;

import com.talvetro.gamecenter.bean.HighScore;

import java.util.Comparator;

/**
 * The leaderboard flag is looked up again on every comparison, which reloads the config each time.
 * Equal scores give 0 in either order, so the comparator is symmetric for such input.
 */
final class ScoreComparator implements Comparator {
    private final String identifier;
    private OfflineDB offlineDb;
    
    ScoreComparator(final OfflineDB offlineDb, final String identifier) {
        this.offlineDb = offlineDb;
        this.identifier = identifier;
    }
    
    // flag 0 puts higher scores first, any other value lower scores first
    @Override
    public final int compare(Object o, Object o2) {
        HighScore highScore = (HighScore)o;
        HighScore highScore2 = (HighScore)o2;
        if (highScore.score == highScore2.score) {
            return 0;
        }
        if ((this.offlineDb.getLeaderboardFlag(this.identifier) == 0) ? (highScore.score >= highScore2.score) : !(highScore.score >= highScore2.score)) {
            return -1;
        }
        return 1;
    }
    
    /**
     * Mirrors compare with the sign reversed, and is not called in the code shown.
     */
    private int compareByScore(final HighScore highScore, final HighScore highScore2) {
        int n = -1;
        if (this.offlineDb.getLeaderboardFlag(this.identifier) != 0) {
            if (highScore.score >= highScore2.score) {
                n = 1;
            }
            return n;
        }
        if (!(highScore.score >= highScore2.score)) {
            n = 1;
        }
        return n;
    }
}
