/*
 * Shows the header row of one level group in the game list. It inflates game_list_section_header
 * into itself, and bind sets the title only for type 2 (section) items; any other type keeps the
 * previous text.
 */
package com.bellatec.game;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatec.game.data.GameListItem;
import com.bellatec.game.data.GameListItemSection;

public class SectionHeaderView extends LinearLayout
{
    private TextView headerView;

    public SectionHeaderView(final BaseGameActivity context)
    {
        super(context);

        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.game_list_section_header, this);

        this.headerView = (TextView)findViewById(R.id.section_header_tv);
    }

    public void bind(final GameListItem item)
    {
        switch (item.getType())
        {
        case 2:

            final GameListItemSection section = (GameListItemSection)item;

            this.headerView.setText(section.getTitle());

            break;

        }
    }
}
