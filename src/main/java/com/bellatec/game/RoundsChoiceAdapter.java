/*
 * Feeds a list view with rows for the data store's third options, each row a check mark beside the
 * option's text. The list view asks getCount for the size and getView for each row, and both read
 * the application's data store at call time, so a change to the store shows on the next redraw
 * without touching the adapter.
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
 * Lists the data store's third options and marks the selected ones. Count and items are read from
 * the store on every call, not from the ArrayAdapter's own list.
 */
public class RoundsChoiceAdapter extends ArrayAdapter
{
	private LayoutInflater inflater;

	@Override
	public Object getItem(final int i)
	{
		return (this.getSettingAt(i));
	}
	
	public RoundsChoiceAdapter(final BaseGameActivity context)
	{
		// The ArrayAdapter's own item list stays empty; the overridden getCount and getItem take
		// its place.
		super(context, R.id.setting);

		this.inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return (BellaTecApplication.instance.getDataStore().getThirdOptions().size());
	}

	public OptionItem getSettingAt(final int i)
	{
		// Position i maps straight into the store's list, and the cast fails unless that element
		// is an OptionItem.
		return ((OptionItem)BellaTecApplication.instance.getDataStore().getThirdOptions().get(i));
	}

	@Override
	public long getItemId(final int i)
	{
		return 0L;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent)
	{
		// Rows are inflated without a parent and reused when the list hands one back.
		if (convertView == null) convertView = this.inflater.inflate(R.layout.game_setting_row, null);

		// The check mark is set to one state or the other on every call, so a reused row never
		// keeps the mark of the option it showed before.
		final OptionItem setting = this.getSettingAt(i);
		final ImageView check = (ImageView)convertView.findViewById(R.id.check_mark);
		// INVISIBLE rather than GONE keeps the row layout the same whether or not the option is
		// selected.
		check.setVisibility(setting.isSelected() ? View.VISIBLE : View.INVISIBLE);
		final TextView settingView = (TextView)convertView.findViewById(R.id.setting);
		settingView.setText(setting.toString());

		return convertView;
	}
}
