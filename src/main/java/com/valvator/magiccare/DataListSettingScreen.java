/*
 * Settings screen that lists every option in MagicCare_CommonData.defaultoptionsorder and ticks
 * the ones already stored in preferences. The adapter edits the selection flags on the shared
 * model list. onPause writes the names of the selected models back to preferences. If nothing is
 * selected it shows a toast and keeps the stored list.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class DataListSettingScreen extends Activity {
	ListView DataSettingListView;
	public SharedPreferences pref;
	MagicareDataListExpandableCustomAdapter adapter;
	ArrayList<String> allSelectedData	= new ArrayList<String>();
	List<DataListSettingModel> dataSettingList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		pref = PreferenceManager.getDefaultSharedPreferences(this);

		setContentView(R.layout.data_list_setting);
		
		DataSettingListView = (ListView) findViewById(R.id.dataSettingList);

		adapter = new MagicareDataListExpandableCustomAdapter(DataListSettingScreen.this, getDataListSettingModelModel());
		DataSettingListView.setAdapter(adapter);		

	}
	
	/**
	 * Adds one model per default option, in default order, so index i of the list always matches
	 * defaultoptionsorder[i]. A model is marked selected when any stored name matches it
	 * case-insensitively. Stored names that are not in the default order are dropped.
	 */
	private List<DataListSettingModel> getDataListSettingModelModel() {

		String[] optionList = MagicCare_CommonData.get_Data_options_list( pref);
		dataSettingList		= new ArrayList<DataListSettingModel>();
		for (int i = 0; i < MagicCare_CommonData.defaultoptionsorder.length; i++)
		{
			dataSettingList
					.add(get(MagicCare_CommonData.defaultoptionsorder[i]));

			for (int j = 0; j < optionList.length; j++)
			{
				if (MagicCare_CommonData.defaultoptionsorder[i].equalsIgnoreCase(optionList[j]))
				{
					dataSettingList.get(i).setSelected(true);
				}
			}
		}
		return dataSettingList;
	}
		
	private DataListSettingModel get(String s) {
		return new DataListSettingModel(s);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		//Set all selected items in the pref
		getListOfSelectedData();
	}
	private void getListOfSelectedData()
	{
		// Cleared first because onPause can run many times in one activity lifetime, and stale
		// names would otherwise pile up.
		allSelectedData.clear();
		
		for(int i= 0;i<dataSettingList.size();i++)
		{
			if(dataSettingList.get(i).isSelected() )
			{
				allSelectedData.add(dataSettingList.get(i).getName());
			}
				
		}
		// An empty selection is not saved, so the last stored list stays in force.
		if(allSelectedData.size() == 0)
		{
			MagicCare_CommonData.showToast(DataListSettingScreen.this, "Please select at least one item");
		}
		else
		{
			MagicCare_CommonData.set_Data_options_list(pref, allSelectedData);
		}
	}
}
