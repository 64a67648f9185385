package com.talvetro.gamecenter;

import com.talvetro.gamecenter.resource.Player;

import java.util.ArrayList;

/**
 * Sina users returned to the game: followers, followees, or both ways.
 */
public class SinaPlayerList extends ArrayList<Player> {
	private static final long serialVersionUID = 1L;
}
