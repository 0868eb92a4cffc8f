/*
 * Turns a list of string maps into rows of a single-choice list. Each row shows the map's "key"
 * text, an icon picked by matching that text, and a radio button that is checked only for the row
 * whose position equals the index given to the constructor. getView reuses a recycled row when the
 * list supplies one and inflates option_list_item otherwise. getItem and getItemId both return the
 * position itself, so callers get back an index rather than the map.
 */
package com.valvator.magiccare;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapter extends BaseAdapter {

	
	/**
	 * Static, so it is shared by every instance and replaced by each new constructor call with the
	 * inflater of the latest context.
	 */
	private static LayoutInflater inflater=null;
	private static SharedPreferences pref;
	/**
	 * Every map must hold a "key" entry, because getView calls equalsIgnoreCase on it and a
	 * missing key throws a NullPointerException.
	 */
	private ArrayList<HashMap<String,String>> data;
	Context c;
	/**
	 * Row index shown as checked; a value outside 0 to getCount()-1 leaves every radio unchecked.
	 */
	int mSelectedVariation;
	public CustomAdapter(Context context, ArrayList<HashMap<String,String>> List, int SelectedVariation) {
		pref 		= PreferenceManager.getDefaultSharedPreferences(context);
		data		= List;
		c			= context;
		mSelectedVariation = SelectedVariation;
		inflater	= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi		= inflater.inflate(R.layout.option_list_item, null);
		}
		TextView title		= (TextView) vi.findViewById(R.id.row_Title);
		RadioButton rd		= (RadioButton) vi.findViewById(R.id.row_radio);		
		ImageView img		= (ImageView) vi.findViewById(R.id.row_img);	
		// The radio cannot be toggled by touch, so a tap reaches the list's own item handling and
		// the checked state comes only from mSelectedVariation.
		rd.setClickable(false);
		HashMap<String, String> object = new HashMap<String, String>();
		object				= data.get(position);
		
		title.setText(object.get("key"));
		// Reset on every call because a recycled row may still be INVISIBLE from an earlier row
		// that had no icon.
		img.setVisibility(View.VISIBLE);
		
		// Each label is compared whole and case-insensitively, so "glucose vs hba1c" selects the
		// bg_hba1c icon and not the "Glucose" one. Several labels share an icon; for example
		// "Morning" and "Breakfast" both use breakfast_60x60.
		if (object.get("key").equalsIgnoreCase("Glucose"))
		{
			img.setImageResource(R.drawable.bg_icon);
		} 
		else if (object.get("key").equalsIgnoreCase("HBA1C"))
		{
			img.setImageResource(R.drawable.hb1ac_icon);
		} 
		else if (object.get("key").equalsIgnoreCase("Medicine"))
		{
			img.setImageResource(R.drawable.medicine_icon);
		} 
		else if (object.get("key").equalsIgnoreCase("Glucose vs HBA1C"))
		{
			img.setImageResource(R.drawable.bg_hba1c);
		} else if (object.get("key").equalsIgnoreCase("Glucose vs Medicine"))
		{
			img.setImageResource(R.drawable.bg_medician);
		} else if (object.get("key").equalsIgnoreCase("BP vs Medicine"))
		{
			img.setImageResource(R.drawable.bp_medician);
		} else if (object.get("key").equalsIgnoreCase("BP"))
		{
			img.setImageResource(R.drawable.bp_icon);
		} else if (object.get("key").equalsIgnoreCase("Weight"))
		{
			img.setImageResource(R.drawable.weight_icon);
		} else if (object.get("key").equalsIgnoreCase("Exercise"))
		{
			img.setImageResource(R.drawable.exercise_icon);
		} else if (object.get("key").equalsIgnoreCase("Meal"))
		{
			img.setImageResource(R.drawable.meal_icon);
		} else if (object.get("key").equalsIgnoreCase("Before Breakfast"))
		{
			img.setImageResource(R.drawable.before_breakfast_60x60);
		} else if (object.get("key").equalsIgnoreCase("Before Lunch"))
		{
			img.setImageResource(R.drawable.before_lunch_60x60);
		} else if (object.get("key").equalsIgnoreCase("Before Dinner"))
		{
			img.setImageResource(R.drawable.before_dinner_60x60);
		} else if (object.get("key").equalsIgnoreCase("After Breakfast"))
		{
			img.setImageResource(R.drawable.after_breakfast_60x60);
		} else if (object.get("key").equalsIgnoreCase("After Lunch"))
		{
			img.setImageResource(R.drawable.after_lunch_60x60);
		} else if (object.get("key").equalsIgnoreCase("After Dinner"))
		{
			img.setImageResource(R.drawable.after_dinner_60x60);
		} else if (object.get("key").equalsIgnoreCase("Before Bed"))
		{
			img.setImageResource(R.drawable.before_bed_60x60);
		} else if (object.get("key").equalsIgnoreCase("Middle of Night"))
		{
			img.setImageResource(R.drawable.mid_night_60x60);
		} else if (object.get("key").equalsIgnoreCase("Out Of Bed"))
		{
			img.setImageResource(R.drawable.out_of_bed_60x60);
		} else if (object.get("key").equalsIgnoreCase("Morning"))
		{
			img.setImageResource(R.drawable.breakfast_60x60);
		} else if (object.get("key").equalsIgnoreCase("Afternoon"))
		{
			img.setImageResource(R.drawable.lunch_60x60);
		} else if (object.get("key").equalsIgnoreCase("Evening"))
		{
			img.setImageResource(R.drawable.dinner_60x60);
		} else if (object.get("key").equalsIgnoreCase("Breakfast"))
		{
			img.setImageResource(R.drawable.breakfast_60x60);
		} else if (object.get("key").equalsIgnoreCase("Lunch"))
		{
			img.setImageResource(R.drawable.lunch_60x60);
		} else if (object.get("key").equalsIgnoreCase("Snack"))
		{
			img.setImageResource(R.drawable.snack_60x60);
		} else if (object.get("key").equalsIgnoreCase("Dinner"))
		{
			img.setImageResource(R.drawable.dinner_60x60);
		} else if (object.get("key").equalsIgnoreCase("Before Breakfast/Lunch/Dinner"))
		{
			img.setImageResource(R.drawable.before_meal_60x60);
		} else if (object.get("key").equalsIgnoreCase("After Breakfast/Lunch/Dinner"))
		{
			img.setImageResource(R.drawable.after_meal_60x60);
		} else
		{
			// INVISIBLE rather than GONE keeps the icon's space, so titles in rows without an icon
			// stay aligned with the others.
			img.setVisibility(View.INVISIBLE);
			
		}
	
		// Both branches set the state explicitly, because a recycled row would otherwise keep the
		// checked state of the row it last showed.
		if(position == mSelectedVariation) {
	           rd.setChecked(true);
	        } else {
	           rd.setChecked(false);
	        }		
		
		return vi;
	}
		
}
