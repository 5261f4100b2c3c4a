/*
 * Orders mutual stats rows by how many of the club's three achievement id lists hold the player's
 * id, most first; ties go to more wins, then more matches, then name ignoring case.
 */
package com.bellatec.game.data;

import java.util.Comparator;

class BadgesComparator
    implements Comparator
{
    final BoxingClub club;

    @Override
    public int compare(Object a, Object b)
    {
        return compareStats((PlayerMutualStats)a, (PlayerMutualStats)b);
    }

    BadgesComparator(BoxingClub club)
    {
        this.club = club;
    }

    public int compareStats(PlayerMutualStats a, PlayerMutualStats b)
    {
        // Each count runs 0 to 3 and is read from the club on every comparison, so the club's
        // lists must be filled before sorting. Example: a in lowWinIds and bestAvgIds counts 2, b
        // in none counts 0, so a sorts first with -1.
        int aAchievements = (club.lowWinIds.contains(a.getId()) ? 1 : 0)
                + (club.highHpIds.contains(a.getId()) ? 1 : 0)
                + (club.bestAvgIds.contains(a.getId()) ? 1 : 0);
        int bAchievements = (club.lowWinIds.contains(b.getId()) ? 1 : 0)
                + (club.highHpIds.contains(b.getId()) ? 1 : 0)
                + (club.bestAvgIds.contains(b.getId()) ? 1 : 0);

        if(aAchievements == bAchievements)
        {
            if(a.getWins() >= b.getWins())
            {
                if(a.getWins() == b.getWins())
                {
                    if(a.getMatches() >= b.getMatches())
                    {
                        if(a.getMatches() == b.getMatches())
                        {
                            return a.getName().compareToIgnoreCase(b.getName());
                        }
                        else
                        {
                            return -1;
                        }
                    }
                    else
                    {
                        return 1;
                    }
                }
                else
                {
                    return -1;
                }
            }
            else
            {
                return 1;
            }
        }
        else if(aAchievements >= bAchievements)
        {
            // Only reached when the counts differ, so here a holds more.
            return -1;
        }
        else
        {
            return 1;
        }
    }
}
