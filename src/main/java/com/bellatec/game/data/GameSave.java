/*
 * Captures a snapshot of a game (its id, two turn counters and, only while input is pending, the
 * rack's tile indices) and converts it to and from a comma-separated string. The Game-based
 * constructor reads live objects, and the String constructor parses what toString() writes, so the
 * two formats must change together.
 */
package com.bellatec.game.data;

import com.bellatec.game.PendingAction;

import java.util.ArrayList;
import java.util.List;

public class GameSave {

	private String gameId;
	private int turnsPlayed;
	private int turnNumber;
	private List tileIndices;

	public GameSave(Game game, TileRack tileRack, PendingAction pendingAction) {
		gameId = game.getId();
		turnsPlayed = game.getTurnsPlayed();
		turnNumber = game.getCurrentPlayer().getTurnNumber();
		tileIndices = new ArrayList();
		// Rack tiles are recorded only for the two input pending actions. Otherwise the list stays
		// empty and toString ends with a bare trailing comma.
		if (pendingAction == PendingAction.InputActive
						|| pendingAction == PendingAction.InputPassive) {
			for (int i = 0; i < tileRack.size(); i++) {
				tileIndices.add(Integer.valueOf(tileRack.getTile(i).getIndex()));
			}
		}
	}

	// Parses the "gameId,turnsPlayed,turnNumber,index;index;..." form written by toString()
	public GameSave(String saveString) {
		String split[] = saveString.split(",");
		gameId = split[0];
		// Integer.valueOf throws NumberFormatException if the second or third field is not an
		// integer.
		turnsPlayed = Integer.valueOf(split[1]).intValue();
		turnNumber = Integer.valueOf(split[2]).intValue();
		tileIndices = new ArrayList();
		// An empty tile list is written as, for example, "g1,3,2,". String.split drops the
		// trailing empty field and returns three parts, so this check skips parsing and
		// tileIndices stays empty.
		if (split.length >= 4) {
			String tileParts[] = split[3].split(";");
			int i = tileParts.length;
			for (int j = 0; j < i; j++) {
				String str = tileParts[j];
				tileIndices.add(Integer.valueOf(Integer.parseInt(str)));
			}

		}
	}

	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(gameId);
		stringBuilder.append(",");
		stringBuilder.append(turnsPlayed);
		stringBuilder.append(",");
		stringBuilder.append(turnNumber);
		stringBuilder.append(",");
		for (int i = 0; i < tileIndices.size(); i++) {
			if (i > 0)
				stringBuilder.append(";");
			stringBuilder.append(tileIndices.get(i));
		}

		return stringBuilder.toString();
	}

	public String getGameId() {
		return gameId;
	}

	public int getTurnsPlayed() {
		return turnsPlayed;
	}

	public List getTileIndices() {
		return tileIndices;
	}
}
