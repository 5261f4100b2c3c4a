package com.bellatec.game.data;

import java.util.Comparator;

class RankComparator
    implements Comparator
{
    final BoxingClub club;

    @Override
    public int compare(Object a, Object b)
    {
        return compareStats((PlayerMutualStats)a, (PlayerMutualStats)b);
    }

    RankComparator(BoxingClub club)
    {
        this.club = club;
    }

    public int compareStats(PlayerMutualStats a, PlayerMutualStats b)
    {
        if(a.getRank() == b.getRank())
        {
            if(a.getScore() > b.getScore())
            {
                return -1;
            }
            else
            {
                if(a.getScore() == b.getScore())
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
            if(a.getRank() < b.getRank())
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
