/*
 * Section header row for a friend list. It inflates its layout into itself and shows a friend's
 * section title. The context must be an Activity, because the constructor casts it to reach the
 * layout inflater.
 */
package com.bellatec.game;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatec.game.data.FacebookFriend;

public class FacebookFriendSectionHeader extends LinearLayout {

    private TextView headerText;
    
    public FacebookFriendSectionHeader(Context context) {
        super(context);
        
        ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.facebook_friends_section_header, this);
        
        this.headerText = (TextView) this.findViewById(R.id.section_header_tv);
    }

    public void bindFriend(FacebookFriend item) {
        this.headerText.setText(item.getSectionTitle());
    }

}
