/*
 * Represents one leaderboard entry: rank, score, trend, date, display text and the Player who set
 * it. It is registered with the property framework as HighScore. toLiteScore flattens it into a
 * LiteScore for callers that need just the score, the rank and the player's identity.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.LiteScore;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyField;
import com.talvetro.gc.property.PropertyClass;

import java.util.HashMap;

public class HighScore extends Property {

	private static String CLASS_NAME = "HighScore";
	private static String KEY_SCORE = "score";
	private static final String KEY_RANK = "rank";
	private static final String KEY_PLAYER = "player";

	private static String KEY_LEADERBOARD = "leaderboard";
	private static String KEY_TREND = "trend";
	private static String KEY_DATE = "date";
	private static String KEY_SCORE_TEXT = "score_text";

	private static final long serialVersionUID = 8318619923204988826L;

	public int leaderboardId;

	public int rank;

	public float score;

	public Player player;

	public int trend;

	public LeaderboardConfig leaderboard;

	public String date;

	public String scoreText;

	/**
	 * With no player, the icon URL, nickname and user id become empty strings rather than null, so
	 * callers can read them without null checks.
	 */
	public final LiteScore toLiteScore() {
		LiteScore score = new LiteScore();
		score.score = this.score;
		score.rank = this.rank;
		if (player != null) {
			score.iconUrl = player.avatarUrl;
			score.nickname = player.nickname;
			score.userId = player.id;
		} else {
			score.iconUrl = "";
			score.nickname = "";
			score.userId = "";
		}
		return score;
	}

	/**
	 * The player key maps to a nested Player object through its class. The leaderboard and
	 * leaderboardId fields get no accessor in this descriptor.
	 */
	public static PropertyClass getPropertyClass() {
		PropertyClass pk = new HighScoreFactory(HighScore.class, CLASS_NAME);
		HashMap<String, PropertyField> properties = pk.properties;
		properties.put(KEY_SCORE, new HighScoreScoreAccessor(KEY_SCORE));
		properties.put(KEY_RANK, new HighScoreRankAccessor(KEY_RANK));
		properties.put(KEY_PLAYER, new HighScorePlayerAccessor(Player.class));
		properties.put(KEY_TREND, new HighScoreTrendAccessor(KEY_TREND));
		properties.put(KEY_DATE, new HighScoreDateAccessor(KEY_DATE));
		properties.put(KEY_SCORE_TEXT, new HighScoreScoreTextAccessor(KEY_SCORE_TEXT));
		return pk;
	}

	@Override
	public String getRegisterName() {
		return CLASS_NAME;
	}

}
