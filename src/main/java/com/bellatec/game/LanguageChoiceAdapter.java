/*
 * Feeds the dictionary list of the game settings screen from the data store's first options. Each
 * row shows an option's text, with a check mark when its selected flag is set.
 * GameSettingsLanguageActivity changes the selection through GameSettings and then calls
 * notifyDataSetChanged so the marks are redrawn.
 */
package com.bellatec.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatec.game.data.OptionItem;

/**
 * Lists the data store's first options and puts a check mark on the selected ones. The store, not
 * the ArrayAdapter's own list, is the source, so count and items follow its current contents.
 */
public class LanguageChoiceAdapter extends ArrayAdapter
{
	private LayoutInflater inflater;

	@Override
	public Object getItem(final int i)
	{
		return this.getSettingAt(i);
	}

	public LanguageChoiceAdapter(final BaseGameActivity context)
	{
		// Only the context matters here: getCount, getItem and getView are overridden, so the
		// ArrayAdapter's own list and resource id play no part in what is shown.
		super(context, R.id.setting);

		this.inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return (BellaTecApplication.instance.getDataStore().getFirstOptions().size());
	}

	public OptionItem getSettingAt(final int i)
	{
		// The cast needs every entry in the store's first options to be an OptionItem; an index
		// past the list's end throws.
		return ((OptionItem)BellaTecApplication.instance.getDataStore().getFirstOptions().get(i));
	}

	@Override
	public long getItemId(final int i)
	{
		// Every row reports id 0, so item ids can't tell rows apart.
		return 0L;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent)
	{
		// Rows are inflated without a parent and reused when the list passes one back.
		if (convertView == null) convertView = this.inflater.inflate(R.layout.game_setting_row, null);

		final OptionItem setting = this.getSettingAt(i);
		final ImageView check = (ImageView)convertView.findViewById(R.id.check_mark);
		// INVISIBLE keeps the check mark's space, so the option text stays aligned.
		check.setVisibility(setting.isSelected() ? View.VISIBLE : View.INVISIBLE);
		final TextView settingView = (TextView)convertView.findViewById(R.id.setting);
		settingView.setText(setting.toString());

		return convertView;
	}
}
