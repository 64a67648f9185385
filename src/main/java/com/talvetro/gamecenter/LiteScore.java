package com.talvetro.gamecenter;

/**
 * A player's score and rank on a leaderboard, as the game receives it.
 */
public class LiteScore {
	public float score;
	public int rank;
	public String iconUrl;
	public String nickname;
	public String userId;
}
