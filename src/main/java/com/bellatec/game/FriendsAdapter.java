/*
 * Backs the Facebook friends list with two row kinds: section headers, which are entries whose
 * fbid is null, and friend rows with a name and picture. The list is held by reference and can be
 * swapped with setFriends, which triggers a redraw. The list's order is the display order; the
 * adapter adds no headers itself, so whoever builds the list must place the header entries.
 */
package com.bellatec.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatec.game.data.FacebookFriend;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lists Facebook friends under their initial-letter headers. Entries with a null fbid are the
 * headers; the others show the friend's name and picture.
 */
public class FriendsAdapter extends BaseAdapter
{
	private FacebookFriendsActivity context;
	private LayoutInflater inflater;
	private List friends;

	public FriendsAdapter(final FacebookFriendsActivity context, final List friends, final boolean addToClub)
	{
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.friends = friends;
	}

	public void setFriends(final List friends)
	{
		this.friends = friends;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return friends.size();
	}

	@Override
	public Object getItem(final int i)
	{
		return friends.get(i);
	}

	@Override
	public long getItemId(final int i)
	{
		return i;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must stay in step with getItemViewType, which returns only 0 or 1.
		return 2;
	}

	/**
	 * 0 for a header, 1 for a friend.
	 */
	@Override
	public int getItemViewType(final int i)
	{
		return ((FacebookFriend) getItem(i)).getFbid() == null ? 0 : 1;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent)
	{
		final FacebookFriend friend = (FacebookFriend) getItem(i);

		if (friend.getFbid() == null)
		{
			// The cast is sound only because the two view types keep recycled header views apart
			// from friend rows.
			FacebookFriendSectionHeader header = convertView != null ? (FacebookFriendSectionHeader) convertView : new FacebookFriendSectionHeader(context);
			header.bindFriend(friend);
			return header;
		}

		if (convertView == null) convertView = this.inflater.inflate(R.layout.facebook_friend_row, null);

		((TextView) convertView.findViewById(R.id.name_tv)).setText(friend.getName());
		// ImageLoader loads the picture from its URL into this row's image view.
		ImageLoader.getInstance().displayImage(friend.getPictureUrl(), (ImageView) convertView.findViewById(R.id.picture_iv));

		return convertView;
	}
}
