package com.talvetro.gamecenter;

import com.talvetro.gamecenter.resource.Player;

import java.util.ArrayList;

/**
 * Players returned to the game: friends, followers, or both ways.
 */
public class PlayerList extends ArrayList<Player> {
	private static final long serialVersionUID = 1L;
}
