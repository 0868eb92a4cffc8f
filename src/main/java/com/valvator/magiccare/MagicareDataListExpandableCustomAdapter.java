/*
 * Shows a list of DataListSettingModel items as rows with an icon, a name and a checkbox, and
 * writes each checkbox change back into the model that the row currently shows. Rows are recycled:
 * a ViewHolder is kept in the row's tag, and the checkbox's tag is pointed at the current item on
 * every getView call. This lets the single listener created at inflation always update the right
 * model. The icon is picked by a case-insensitive match on the item name, and the row background
 * by whether the row is first, last or in the middle.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class MagicareDataListExpandableCustomAdapter extends ArrayAdapter<DataListSettingModel> {

	private final Activity context;
	private final List<DataListSettingModel> list;

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {

		protected TextView text;
		protected ImageView image;
		protected CheckBox checkbox;
		protected RelativeLayout dataSettinglyt;
	}

	public MagicareDataListExpandableCustomAdapter(Activity context,
			List<DataListSettingModel> list) {
		super(context, R.layout.data_list_category_adapter1, list);
		this.context = context;
		this.list = list;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Stays 0 when the item name matches none of the names checked below.
		int imageID = 0;

		View view = null;
		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(R.layout.data_list_category_adapter1, null);

			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.dataSettinglyt = (RelativeLayout) view
					.findViewById(R.id.dataSetting);

			viewHolder.image = (ImageView) view
					.findViewById(R.id.listImageIcon);
			viewHolder.text = (TextView) view.findViewById(R.id.data_name);
			viewHolder.checkbox = (CheckBox) view
					.findViewById(R.id.listCheckBoxDataOption);

			// The listener looks up the model through the checkbox tag instead of capturing
			// position, because this view is later reused for other positions and the tag is
			// updated each time.
			viewHolder.checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							DataListSettingModel element = (DataListSettingModel) viewHolder.checkbox
									.getTag();
							element.setSelected(buttonView.isChecked());
						}
					});

			view.setTag(viewHolder);
			// The tag must point at the current item before setChecked runs below: setChecked
			// fires the listener on a state change, and a stale tag would write this row's state
			// into the previously shown item.
			viewHolder.checkbox.setTag(list.get(position));
		} else {

			view = convertView;
			((ViewHolder) view.getTag()).checkbox.setTag(list.get(position));
		}

		// getName() is called in each branch, so a null name throws here.
		if (list.get(position).getName().equalsIgnoreCase("Glucose")) {
			imageID = R.drawable.bg_icon_1;

		} else if (list.get(position).getName().equalsIgnoreCase("HBA1C")) {
			imageID = R.drawable.hb1ac_icon_1;

		} else if (list.get(position).getName().equalsIgnoreCase("BP")) {
			imageID = R.drawable.bp_icon_1;

		} else if (list.get(position).getName().equalsIgnoreCase("Medicine")) {
			imageID = R.drawable.medicine_icon_1;

		} else if (list.get(position).getName().equalsIgnoreCase("Weight")) {
			imageID = R.drawable.weight_icon_1;

		} else if (list.get(position).getName().equalsIgnoreCase("Exercise")) {
			imageID = R.drawable.exercise_icon_1;

		} else if (list.get(position).getName().equalsIgnoreCase("Meal")) {
			imageID = R.drawable.meal_icon_1;

		}
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.image.setImageResource(imageID);
		holder.text.setText(list.get(position).getName());
		// If the state differs from what the recycled checkbox showed, this fires the listener,
		// which writes the same value back into the current item.
		holder.checkbox.setChecked(list.get(position).isSelected());

		// The first check wins, so a one-item list gets the top background. With three items,
		// positions 0, 1 and 2 get top, mid and bottom.
		if (position == 0) {
			holder.dataSettinglyt.setBackgroundResource(R.drawable.button_top);
		}

		else if (position == list.size() - 1) {
			holder.dataSettinglyt
					.setBackgroundResource(R.drawable.button_bottom);
		}

		else {
			holder.dataSettinglyt.setBackgroundResource(R.drawable.button_mid);
		}

		return view;
	}

}
