/*
 * Orders PlayerMutualStats entries alphabetically by name, ignoring case. Both elements must be
 * PlayerMutualStats with non-null names, or compare throws.
 */
package com.bellatec.game.data;

import java.util.Comparator;

class NameComparator
    implements Comparator
{
    final BoxingClub club;

    @Override
    public int compare(Object a, Object b)
    {
        return compareStats((PlayerMutualStats)a, (PlayerMutualStats)b);
    }

    NameComparator(BoxingClub club)
    {
        this.club = club;
    }

    public int compareStats(PlayerMutualStats a, PlayerMutualStats b)
    {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
