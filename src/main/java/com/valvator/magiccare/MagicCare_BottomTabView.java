/*
 * Builds a bottom tab bar of four data tabs and a home tab, opening on the tab named by the
 * TAB_SELECTOR extra of the launching intent. onCreate walks the tabs array in order, and setupTab
 * turns each tag into a tab. Each tab takes its indicator icon from createTabView and its content
 * from either an intent to MagicCare_DataShow carrying a data-kind extra or the firstpanel view of
 * this layout. The first indicator gets its own click listener that returns to MagicCare_MainMenu
 * and closes this screen.
 */
package com.valvator.magiccare;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

public class MagicCare_BottomTabView extends TabActivity {

	String className = "MagicCare_BottomTabView";
	private TabHost mTabHost;
	private RelativeLayout rlMain;

	/**
	 * The order here fixes the tab indices. Index 0 must stay Home_select, because onCreate
	 * attaches the main-menu listener to indicator 0, and index 1 is the fallback tab.
	 */
	String tabs[] = { MagicCare_CommonData.Home_select,
			MagicCare_CommonData.Data_list_select,
			MagicCare_CommonData.Data_graph_select,
			MagicCare_CommonData.Data_pichart_select,
			MagicCare_CommonData.Data_avglist_select };

	String tab_name[][] = {
			// Home_select
			{ MagicCare_CommonData.Home_select,
					MagicCare_CommonData.Data_avglist_select,
					MagicCare_CommonData.Data_list_select,
					MagicCare_CommonData.Data_graph_select,
					MagicCare_CommonData.Data_pichart_select },

			// Data_avglist_select
			{ MagicCare_CommonData.Data_avglist_select,
					MagicCare_CommonData.Data_list_select,
					MagicCare_CommonData.Data_graph_select,
					MagicCare_CommonData.Data_pichart_select,
					MagicCare_CommonData.Home_select },

			// Data_list_select
			{ MagicCare_CommonData.Data_list_select,
					MagicCare_CommonData.Data_avglist_select,
					MagicCare_CommonData.Data_graph_select,
					MagicCare_CommonData.Data_pichart_select,
					MagicCare_CommonData.Home_select },

			// Data_graph_select
			{ MagicCare_CommonData.Data_graph_select,
					MagicCare_CommonData.Data_list_select,
					MagicCare_CommonData.Data_avglist_select,
					MagicCare_CommonData.Data_pichart_select,
					MagicCare_CommonData.Home_select },

			// Data_pichart_select
			{ MagicCare_CommonData.Data_pichart_select,
					MagicCare_CommonData.Data_list_select,
					MagicCare_CommonData.Data_avglist_select,
					MagicCare_CommonData.Data_graph_select,
					MagicCare_CommonData.Home_select }

	};

	private int total_tabs;

	private Bundle b;

	public SharedPreferences pref;

	private ImageView  home_img;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottom_tab_view);
		pref = PreferenceManager.getDefaultSharedPreferences(this);

		// The launching intent must carry extras, since getString is called on this bundle without
		// a null check.
		b = getIntent().getExtras();
		mTabHost = getTabHost();

		total_tabs = tabs.length;
		// This is the fallback when TAB_SELECTOR matches no tag. If the extra is absent,
		// equalsIgnoreCase(null) is false for every tag, pos stays 1 and the list tab opens.
		int pos = 1;
		String tab_select = b.getString(MagicCare_CommonData.TAB_SELECTOR);
		for (int i = 0; i < total_tabs; i++) {
			String str_tab = tabs[i];
			if (str_tab.equalsIgnoreCase(tab_select)) {
				pos = i;
			}
			// Tabs are added in array order, so tab index i corresponds to tabs[i] and pos can be
			// passed straight to setCurrentTab.
			setupTab(new TextView(this), str_tab);
		}
		mTabHost.setCurrentTab(pos);
		// A view holds one click listener, so this takes the place of the tab widget's own handler
		// on the home indicator. Tapping it opens the main menu instead of switching tabs.
		mTabHost.getTabWidget().getChildAt(0)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent startupIntent = new Intent(
								getApplicationContext(),
								MagicCare_MainMenu.class);
						// CLEAR_TOP removes activities stacked above an existing main menu
						// instance.
						startupIntent.setFlags(
								Intent.FLAG_ACTIVITY_CLEAR_TOP |
								Intent.FLAG_ACTIVITY_NEW_TASK);
						startupIntent.putExtra("Home_call",true);
						startActivity(startupIntent);
						finish();
					}
				});

	}

	/**
	 * Builds one TabSpec tagged with the tab string and picks its content by a case-insensitive
	 * match on that tag. The four data tabs all start MagicCare_DataShow and differ only in the
	 * TAB_SELECTOR value; for example, Data_graph_select sends DATA_GRAPH. A tag matching no
	 * branch would leave the spec without content, which TabHost.addTab rejects with
	 * IllegalArgumentException.
	 */
	private void setupTab(final View view, final String tag) {

		View tabview = createTabView(mTabHost.getContext(), tag);

		TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview);
		if (tag.equalsIgnoreCase(MagicCare_CommonData.Data_avglist_select)) {
			Intent startupIntent = new Intent(getApplicationContext(),
					MagicCare_DataShow.class);
			startupIntent.putExtra(MagicCare_CommonData.TAB_SELECTOR,
					MagicCare_CommonData.DATA_AVGLIST);
			setContent.setContent(startupIntent);
		} else if (tag.equalsIgnoreCase(MagicCare_CommonData.Data_list_select)) {
			Intent startupIntent = new Intent(getApplicationContext(),
					MagicCare_DataShow.class);
			startupIntent.putExtra(MagicCare_CommonData.TAB_SELECTOR,
					MagicCare_CommonData.DATA_LIST);
			setContent.setContent(startupIntent);
		} else if (tag.equalsIgnoreCase(MagicCare_CommonData.Data_graph_select)) {
			Intent startupIntent = new Intent(getApplicationContext(),
					MagicCare_DataShow.class);
			startupIntent.putExtra(MagicCare_CommonData.TAB_SELECTOR,
					MagicCare_CommonData.DATA_GRAPH);
			setContent.setContent(startupIntent);
		} else if (tag.equalsIgnoreCase(MagicCare_CommonData.Data_pichart_select)) {
			Intent startupIntent = new Intent(getApplicationContext(),
					MagicCare_DataShow.class);
			startupIntent.putExtra(MagicCare_CommonData.TAB_SELECTOR,
					MagicCare_CommonData.DATA_PICHART);
			setContent.setContent(startupIntent);
		}  else if (tag.equalsIgnoreCase(MagicCare_CommonData.Home_select)) {
			// Home shows a view already inflated from bottom_tab_view, so firstpanel must exist in
			// that layout.
			setContent.setContent(R.id.firstpanel);
		}

		mTabHost.addTab(setContent);
	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);

	}

	/**
	 * Inflates the indicator layout without a parent and sets its icon by the same
	 * case-insensitive tag match as setupTab. An unmatched tag keeps the layout's default icon.
	 */
	private static View createTabView(final Context context, final String text) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.bottom_tab_bg, null);
		ImageView img1 = (ImageView) view.findViewById(R.id.tab_icon);

		if (text.equalsIgnoreCase(MagicCare_CommonData.Data_avglist_select)) {
			img1.setImageResource(R.drawable.average_tab);
		} else if (text.equalsIgnoreCase(MagicCare_CommonData.Data_list_select)) {
			img1.setImageResource(R.drawable.list_tab);
		} else if (text.equalsIgnoreCase(MagicCare_CommonData.Data_graph_select)) {
			img1.setImageResource(R.drawable.graph_tab);
		} else if (text.equalsIgnoreCase(MagicCare_CommonData.Data_pichart_select)) {
			img1.setImageResource(R.drawable.piechart_tab);
		} else if (text.equalsIgnoreCase(MagicCare_CommonData.Home_select)) {
			img1.setImageResource(R.drawable.arrow_slide_box_white);
		}
		
		
		return view;
	}

	/**
	 * These lifecycle overrides pass straight to super and write a verbose log under the tag info.
	 */
	public void onResume()

	{

		super.onResume();

		Log.v("info", " onResume");

	}

	public void onPause()

	{

		super.onPause();

		Log.v("info", " onPause");

	}

	public void onStop()

	{

		super.onStop();

		Log.v("info", " onPause");

	}

	public void onDestroy()

	{

		super.onDestroy();

		Log.v("info", " onPause");

	}

}
