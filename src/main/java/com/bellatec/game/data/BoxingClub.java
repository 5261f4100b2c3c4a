/*
 * Holds a club of opponents, each a PlayerMutualStats, plus three sets of player ids, lowWinIds,
 * highHpIds and bestAvgIds. The club is read either from the club XML element, with each player
 * element parsed by PlayerMutualStats, or from a Parcel written by writeToParcel in the same
 * order. Lookups by name, id or fbid scan the list linearly and return the first match or null.
 * The sort methods reorder the shared players list in place, so anything holding that list from
 * getPlayers sees the new order.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BoxingClub implements Parcelable {

    /**
     * Field initializers run before this body, so the list and sets already exist; ids travel as
     * strings and are parsed back with Long.valueOf, in the same order writeToParcel writes the
     * three lists.
     */
    public BoxingClub(Parcel in) {
        players = new ArrayList();

        in.readTypedList(players, PlayerMutualStats.CREATOR);

        List<String> lowestsWinIdList = new ArrayList<String>();
        in.readStringList(lowestsWinIdList);
        for (String id : lowestsWinIdList) {
            this.lowWinIds.add(Long.valueOf(id));
        }

        List<String> highestsHpIdList = new ArrayList<String>();
        in.readStringList(highestsHpIdList);
        for (String id : highestsHpIdList) {
            this.highHpIds.add(Long.valueOf(id));
        }

        List<String> bestsAvgList = new ArrayList<String>();
        in.readStringList(bestsAvgList);
        for (String id : bestsAvgList) {
            this.bestAvgIds.add(Long.valueOf(id));
        }
    }

    /**
     * The parser must sit on the club start tag; the loop reads that element's attributes and
     * hands each player element to PlayerMutualStats, which parses from the parser's current
     * position, until the club end tag.
     */
    public BoxingClub(InputStream xmlData, XmlPullParser parser) throws IOException, XmlPullParserException {

        int event = XmlPullParser.START_TAG;
        while (!((event == XmlPullParser.END_TAG) && parser.getName().equals("club"))) {
            if ((event == XmlPullParser.START_TAG) && parser.getName().equals("club")) {

                // Each attribute is a comma-separated id list, for example "12,40" adds 12 and 40;
                // repeated ids collapse because the target is a set.
                for (String id : parser.getAttributeValue(null, "blw").split(",")) {
                    lowWinIds.add(Long.valueOf(id));
                }

                for (String id : parser.getAttributeValue(null, "bhp").split(",")) {
                    highHpIds.add(Long.valueOf(id));
                }

                for (String id : parser.getAttributeValue(null, "bavg").split(",")) {
                    bestAvgIds.add(Long.valueOf(id));
                }


            } else if ((event == XmlPullParser.START_TAG) && parser.getName().equals("player")) {
                players.add(new PlayerMutualStats(parser));
            }

            event = parser.next();
        }

    }

    /**
     * Returns the first player whose name equals searchName exactly, or null when none matches.
     */
    public PlayerMutualStats findPlayerByName(String searchName) {
        PlayerMutualStats player;
        for (Iterator i = players.iterator(); i.hasNext(); ) {
            player = (PlayerMutualStats) i.next();
            if (player.getName().equals(searchName)) {
                return  player;
            }
        }
        return null;
    }

    /**
     * Returns the first player with this id, or null when none matches.
     */
    public PlayerMutualStats findPlayerById(long id) {
        PlayerMutualStats player;
        for (Iterator it = players.iterator(); it.hasNext();) {
            player = (PlayerMutualStats) it.next();
            if (player.getPlayerId() == id) {
                return player;
            }
        }
        return null;
    }

    /**
     * Looks a member up by the Facebook id the server sent with it.
     */
    public PlayerMutualStats findPlayerByFbid(String fbid) {
        for (Object player : players) {
            // Calling equals on the argument means fbid must be non-null, while a player with no
            // fbid simply fails to match.
            if (fbid.equals(((PlayerMutualStats) player).getFbid())) {
                return (PlayerMutualStats) player;
            }
        }
        return null;
    }

    /**
     * Removes only the first player with this id and breaks at once, so the loop never reads past
     * the removed index; nothing changes when no player matches.
     */
    public void removePlayer(long id) {
        int i = 0;
        for (i = 0; i < players.size(); i++) {
            PlayerMutualStats player = (PlayerMutualStats)players.get(i);
            if (player.getPlayerId() == id) {
                players.remove(i);
                break;
            }
        }
    }

    /**
     * Puts the members back in name order, the order the opponent list shows.
     */
    public void refresh() {
        sortByName();
    }

    public void sortByName() {
        // Sorts the shared list in place; each comparator is handed this club.
        Collections.sort(players, new NameComparator(this));
    }

    public void sortByMatches() {
        Collections.sort(players, new MatchesComparator(this));
    }

    public void sortByWins() {
        Collections.sort(players, new WinsComparator(this));
    }

    public void sortByAvgPunch() {
        Collections.sort(players, new AvgPunchComparator(this));
    }

    public void sortByBadges() {
        Collections.sort(players, new BadgesComparator(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the players and then the three id sets as string lists, the order the Parcel
        // constructor reads them.
        dest.writeTypedList(players);

        // lowWinIds
        List<String> lowestsWinIdList = new ArrayList<String>();
        for (Object id : lowWinIds) {
            lowestsWinIdList.add(id.toString());
        }
        dest.writeStringList(lowestsWinIdList);

        // highHpIds
        List<String> highestsHpIdList = new ArrayList<String>();
        for (Object id : highHpIds) {
            highestsHpIdList.add(id.toString());
        }
        dest.writeStringList(highestsHpIdList);

        // bestAvgIds
        List<String> bestsAvgList = new ArrayList<String>();
        for (Object id : bestAvgIds) {
            bestsAvgList.add(id.toString());
        }
        dest.writeStringList(bestsAvgList);
    }

    public static final Parcelable.Creator CREATOR = new BoxingClubCreator();

    private List players = new ArrayList();
    /**
     * These sets are package-visible and the getters return them directly, so changes made through
     * either reach what writeToParcel writes.
     */
    Set lowWinIds = new HashSet();
    Set highHpIds = new HashSet();
    Set bestAvgIds = new HashSet();

    public List getPlayers() {
        return players;
    }

    public Set getLowWinIds() {
        return lowWinIds;
    }

    public Set getHighHpIds() {
        return highHpIds;
    }

    public Set getBestAvgIds() {
        return bestAvgIds;
    }
}
