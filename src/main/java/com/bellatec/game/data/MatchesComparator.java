/*
 * Orders mutual stats rows for sorting: more matches first, then more wins, then name ignoring
 * case.
 */
package com.bellatec.game.data;

import java.util.Comparator;

class MatchesComparator
    implements Comparator
{
    final BoxingClub club;

    @Override
    public int compare(Object a, Object b)
    {
        // Both arguments are cast, so anything but PlayerMutualStats throws ClassCastException.
        return compareStats((PlayerMutualStats)a, (PlayerMutualStats)b);
    }

    MatchesComparator(BoxingClub club)
    {
        this.club = club;
    }

    public int compareStats(PlayerMutualStats a, PlayerMutualStats b)
    {
        // Example: 10 matches against 7 returns -1, so a comes first, and 7 against 10 returns 1.
        // The >= test lets equal counts fall into the inner check.
        if(a.getMatches() >= b.getMatches())
        {
            if(a.getMatches() == b.getMatches())
            {
                if(a.getWins() >= b.getWins())
                {
                    if(a.getWins() == b.getWins())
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
}
