/*
 * Builds grid cells for a list of setting models; each cell shows a name, a type icon and
 * select/unselect buttons whose look follows the model's selected flag. getView styles a row from
 * isSelected and attaches a click listener. The listener flips the flag in the list it was given
 * and restyles the same row in place, so that list ends up holding the user's choices. The
 * inflater and context are static, so every instance uses the ones from the most recently built
 * adapter.
 */
package com.valvator.magicareprofile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvator.magiccare.DataListSettingModel;
import com.valvator.magiccare.MagicCare_CommonData;
import com.valvator.magiccare.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ExpandableCustomAdapter_gridView extends BaseAdapter {
	private static LayoutInflater inflater = null;
	Resources res;

	static Context context;
	/**
	 * Gets the tag text because static fields are set when the class loads, before any instance
	 * exists.
	 */
	protected String flurryEvent = tag;

	Drawable drawable1;
	ArrayList<Integer> dataListShow = new ArrayList<Integer>();
	String screen;
	Boolean list_view;

	private final List<DataListSettingModel> data;
	private static String tag = "ExpandableCustomAdapter_gridView: ";

	static final int THUMBNAIL_SIZE = 64;

	public ExpandableCustomAdapter_gridView(Context context,
			List<DataListSettingModel> dataList, String type, Boolean list_view) {
		this.data = dataList;
		this.screen = type;
		this.list_view = list_view;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ExpandableCustomAdapter_gridView.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested for it.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the model; callers that need the model must index the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View vi;
		// Each call inflates a new row and does not reuse convertView, so the views the listener
		// captures belong to this row alone.
		vi = inflater.inflate(R.layout.user_profile_data_setting_grid, null);

		final TextView title = (TextView) vi.findViewById(R.id.row_title); // title
		final ImageView dataTypeIcon = (ImageView) vi.findViewById(R.id.row_icon); // image
		final RelativeLayout backGroudLayout = (RelativeLayout) vi
				.findViewById(R.id.item);
		
		final String temp_title = data.get(position).getName();
		title.setText(temp_title);
		
		final Button select = (Button) vi.findViewById(R.id.select_button);
		final Button unselect = (Button) vi.findViewById(R.id.unselect_button);
		
		if (data.get(position).isSelected()) {
			// The third argument is false for a selected item and true for an unselected one,
			// matching the two branches.
			int imageID = MagicCare_CommonData.getTypeIconId(context, temp_title, false);
			dataTypeIcon.setBackgroundResource(imageID);
			select.setVisibility(View.VISIBLE);
			unselect.setVisibility(View.INVISIBLE);
			// Selected rows get a dark or light background by position; unselected rows are always
			// gray.
			backGroudLayout.setBackgroundResource(getImageIdForBlocks(position));
			title.setTextColor(context.getResources().getColor(
					R.color.set_measure_setxt_selected_color));
		} else {
			int imageID = MagicCare_CommonData.getTypeIconId(context, temp_title, true);
			dataTypeIcon.setBackgroundResource(imageID);
			select.setVisibility(View.INVISIBLE);
			unselect.setVisibility(View.VISIBLE);
			backGroudLayout
					.setBackgroundResource(R.drawable.data_setting_bg_gray);
			title.setTextColor(context.getResources().getColor(
					R.color.set_measure_setxt_unselected_color));
		}
		
		// Reads the flag at click time rather than the value from when the row was built, then
		// flips it and applies the other branch's styling, so repeated clicks toggle.
		backGroudLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data.get(position).isSelected()) { // selected
					backGroudLayout
							.setBackgroundResource(R.drawable.data_setting_bg_gray);
					int imageID = MagicCare_CommonData.getTypeIconId(context, temp_title, true);
					dataTypeIcon.setBackgroundResource(imageID);
					data.get(position).setSelected(false);
					select.setVisibility(View.INVISIBLE);
					unselect.setVisibility(View.VISIBLE);
					title.setTextColor(context.getResources().getColor(
							R.color.set_measure_setxt_unselected_color));
				} else { // unselected
					backGroudLayout.setBackgroundResource(getImageIdForBlocks(position));
					int imageID = MagicCare_CommonData.getTypeIconId(context, temp_title, false);
					dataTypeIcon.setBackgroundResource(imageID);
					data.get(position).setSelected(true);
					select.setVisibility(View.VISIBLE);
					unselect.setVisibility(View.INVISIBLE);
					title.setTextColor(context.getResources().getColor(
							R.color.set_measure_setxt_selected_color));
				}
			}
		});

		return vi;

	}

	/**
	 * Returns image resource ID for each item in the list 
	 * Default layout setting
	 */
	private int getImageIdForBlocks(int pos) {				
		// Positions 0, 3 and 4 are dark and all others are light; e.g. 1, 2 and 5 get light.
		int imageId = (pos == 0 || pos == 3 || pos == 4) ? R.drawable.data_setting_bg_dark : R.drawable.data_setting_bg_light;
		return imageId;
	}

}
