package com.bellatec.game.data;

import java.util.Comparator;

class ScoreComparator
    implements Comparator
{
    final BoxingClub club;

    @Override
    public int compare(Object a, Object b)
    {
        return compareStats((PlayerMutualStats)a, (PlayerMutualStats)b);
    }

    ScoreComparator(BoxingClub club)
    {
        this.club = club;
    }

    public int compareStats(PlayerMutualStats a, PlayerMutualStats b)
    {
        if(a.getScore() >= b.getScore())
        {
            if(a.getScore() == b.getScore())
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
