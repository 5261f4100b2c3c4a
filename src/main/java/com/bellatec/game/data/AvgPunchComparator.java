/*
 * Orders mutual stats rows for sorting: higher average punch first, then more matches, then name
 * ignoring case.
 */
package com.bellatec.game.data;

import java.util.Comparator;

class AvgPunchComparator
    implements Comparator
{
    final BoxingClub club;

    @Override
    public int compare(Object a, Object b)
    {
        // Both arguments are cast, so anything but PlayerMutualStats throws ClassCastException.
        return compareStats((PlayerMutualStats)a, (PlayerMutualStats)b);
    }

    AvgPunchComparator(BoxingClub club)
    {
        this.club = club;
    }

    public int compareStats(PlayerMutualStats a, PlayerMutualStats b)
    {
        // Averages are compared exactly as floats: 2.5 against 2.5 ties and falls through to
        // matches, while 2.5 against 2.0 returns -1 and puts a first.
        if(a.getAvgPunch() == b.getAvgPunch())
        {
            if(a.getMatches() > b.getMatches())
            {
                return -1;
            }
            else
            {
                if(a.getMatches() == b.getMatches())
                {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
                else
                {
                    return 1;
                }
            }
        }
        else
        {
            if(a.getAvgPunch() < b.getAvgPunch())
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }
    }
}
