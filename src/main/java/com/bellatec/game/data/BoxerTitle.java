/*
 * Holds a title name with its numeric value and builds the fixed set of five titles from string
 * resources.
 */
package com.bellatec.game.data;

import com.bellatec.game.R;
import com.bellatec.game.BellaTecApplication;

import java.util.ArrayList;
import java.util.List;

public class BoxerTitle
{
    private String name;
    private int value;

    public BoxerTitle(String name, int value)
    {
        this.name = name;
        this.value = value;
    }

    public static List createAll()
    {
        // A new list on every call, in value order 1 to 5; the names come from the application's
        // strings, so BellaTecApplication.instance must be set before this runs.
        List result = new ArrayList();

        result.add(new BoxerTitle(BellaTecApplication.instance.getString(R.string.achievements_02), 1));
        result.add(new BoxerTitle(BellaTecApplication.instance.getString(R.string.achievements_03), 2));
        result.add(new BoxerTitle(BellaTecApplication.instance.getString(R.string.achievements_04), 3));
        result.add(new BoxerTitle(BellaTecApplication.instance.getString(R.string.achievements_05), 4));
        result.add(new BoxerTitle(BellaTecApplication.instance.getString(R.string.achievements_06), 5));

        return result;
    }

    public String getName()
    {
        return name;
    }

    public int getValue()
    {
        return value;
    }
}
