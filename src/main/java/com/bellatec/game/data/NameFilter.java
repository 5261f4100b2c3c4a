/*
 * Returns true when a name matches none of a fixed set of reserved words, compared after
 * lowercasing. A null name throws, since toLowerCase is called on it.
 */
package com.bellatec.game.data;

import com.bellatec.game.BaseGameActivity;

public class NameFilter
{
    public static boolean isNotReservedName(BaseGameActivity activity, String name)
    {
        return !name.toLowerCase().equals("pro") && !name.toLowerCase().equals("novice")
            && !name.toLowerCase().equals("champion") && !name.toLowerCase().equals("kampioen")
            && !name.toLowerCase().equals("beginner") && !name.toLowerCase().equals("meister")
            && !name.toLowerCase().equals("anfänger") && !name.toLowerCase().equals("anfanger");
    }
}
