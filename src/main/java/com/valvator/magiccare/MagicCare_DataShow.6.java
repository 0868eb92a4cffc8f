package com.valvator.magiccare;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Activity that charts the recorded readings as pie charts: one chart for most options, or three
 * separate charts (systolic, diastolic, pulse) for blood pressure.
 */
public class MagicCare_DataShow extends Activity implements
        OnClickListener, OnItemSelectedListener{

    private ArrayList<String> Add_SubOptionList = new ArrayList<String>();

    LinearLayout dataShowlayout, BPlinearLayout;
    RelativeLayout dataShowlayout1, dataShowlayout2, dataShowlayout3;
    int leftMargin, topMargin, bottomMargin, rightMargin;

    private Resources res;
    int pichart_labelsTextSize;
    int legendTextSize;


    private ImageView piechartInfoIcon;
    private TextView recordtempty, num_measure;
    private TextView graphHelp;

    String selectedOption;

    ArrayList<String> PICHART_COLOR = new ArrayList<String>();

    MagicCare_CommonData.HealthRecord healthrecord = obj.new HealthRecord();

 

    private TextView from_to_date;

    public SharedPreferences pref;

	/**
	 * Builds the single analysis pie chart. For option2/option3 each slice is a sub-type from
	 * Add_SubOptionList; for every other option each slice is a reading range (Low, Normal, Risk,
	 * High) decided by the reading's range colour.
	 */
	private void showDataAnalysis() {

        DecimalFormat df2 = new DecimalFormat("#.##");
        df2.setMaximumFractionDigits(2);

        set_textsizes();

        ScrollView scrollView = (ScrollView) findViewById(R.id.listscrollview);
        // Scrolls back to the top before the chart views are rebuilt.
        scrollView.fullScroll(ScrollView.FOCUS_UP);

        //Analysis Tab
        if (MagicCare_CommonData.RECORDED_DATA.size() == 0) {
            recordtempty.setText("No reading record found.");
            recordtempty.setVisibility(View.VISIBLE);
            dataShowlayout.setVisibility(View.GONE);
            //for BP
            BPlinearLayout.setVisibility(View.GONE);

            piechartInfoIcon.setVisibility(View.GONE);
            num_measure.setText("Total Number of Measure: 0");

            graphHelp.setVisibility(View.GONE);
            from_to_date.setVisibility(View.VISIBLE);
            set_data_avg_tab_start_end_date();
        } else {
            recordtempty.setVisibility(View.GONE);
            dataShowlayout.setVisibility(View.VISIBLE);
            piechartInfoIcon.setVisibility(View.VISIBLE);
            //for BP
            BPlinearLayout.setVisibility(View.GONE);

            graphHelp.setVisibility(View.VISIBLE);
            graphHelp.setTextColor(Color.BLACK);
            graphHelp.setTextSize(18);

            long iStart = 0, iEnd = MagicCare_CommonData.RECORDED_DATA.size()
                    - 1;

            CategorySeries objPieSeries = new CategorySeries("");
            DefaultRenderer renderer = new DefaultRenderer();
            // The chart sits inside a ScrollView. Zoom is enabled but pan is disabled.
            renderer.setInScroll(true);
            renderer.setZoomEnabled(true);
            renderer.setPanEnabled(false);
            renderer.setShowLegend(false);
            renderer.setLegendTextSize(legendTextSize);
            renderer.setZoomRate(5.0f);
            renderer.setApplyBackgroundColor(true);
            renderer.setBackgroundColor(res.getColor(R.color.mainmenubkgd));

            renderer.setLabelsColor(Color.BLACK);
            renderer.setShowLabels(true);
            renderer.setLabelsTextSize(pichart_labelsTextSize);
            renderer.setClickEnabled(true);
            renderer.setStartAngle(90);
            renderer.setMargins(new int[] { topMargin, leftMargin,
                    bottomMargin, rightMargin });// t l b r

            ArrayList<String> reading_store = new ArrayList<String>();

            int YellowCounter = 0;
            int GreenCounter = 0;
            int OrangeCounter = 0;
            int RedCounter = 0;

            if (selectedOption.equalsIgnoreCase(getResources().getString(
                    R.string.option2))
                    || selectedOption.equalsIgnoreCase(getResources()
                            .getString(R.string.option3))) {

                ArrayList<String> added_type = Add_SubOptionList;

                ArrayList<String> Color_list = new ArrayList<String>();
                // When no chart colours are stored, random colours are made again on every call,
                // so slice colours can change between redraws.
                if (PICHART_COLOR.size() == 0) {

                    Color_list = set_random_color("Pichart");
                } else {

                    Color_list = PICHART_COLOR;
                }
                // Counts run parallel to added_type, so the order of Add_SubOptionList fixes which
                // colour each type gets.
                int[] each_type_color_count = new int[added_type.size()];

                // iEnd counts down from the last record to iStart
                for (long iLoop = iStart; iLoop <= iEnd;) {

                    for (int subtype = 0; subtype < added_type.size(); subtype++) {

                        // Records whose db_column2 type matches none of the listed sub-types are
                        // not counted in any slice.
                        String get_type = healthrecord.db_column2
                                .get((int) iEnd);
                        if (get_type.equalsIgnoreCase(added_type.get(subtype))) {
                            each_type_color_count[subtype]++;
                            break;
                        }
                    }
                    --iEnd;
                }
                int total_counter = 0;
                for (int count_loop = 0; count_loop < added_type.size(); count_loop++) {
                    total_counter = total_counter
                            + each_type_color_count[count_loop];
                }
                // Only types with a non-zero count get a slice, and each slice's renderer is added
                // in the same step, so series entry n and renderer n stay paired. For example,
                // types [A, B, C] with counts [3, 0, 1] give slices A and C, coloured by
                // Color_list[0] and Color_list[2].
                for (int iLoop = 0; iLoop < added_type.size(); iLoop++) {
                    if (each_type_color_count[iLoop] != 0) {
                        SimpleSeriesRenderer renderers = new SimpleSeriesRenderer();

                        // Colour strings are parsed with Integer.valueOf, so each entry must be a
                        // decimal int string, or a NumberFormatException is thrown. Color_list
                        // must also have at least as many entries as added_type.
                        renderers.setColor(Integer.valueOf(Color_list
                                .get(iLoop)));

                        objPieSeries.add(added_type.get(iLoop),
                                each_type_color_count[iLoop]);
                        renderer.addSeriesRenderer(renderers);
                    }
                }
            }
            else{
        		
            // iEnd counts down from the last record to iStart
            for (long iLoop = iStart; iLoop <= iEnd;) {
                String sRecordValue = MagicCare_CommonData.displayReadingValue(
                        getApplicationContext(), pref,
                        healthrecord.db_column6.get((int) iEnd),
                        healthrecord.db_column5.get((int) iEnd));
                reading_store.add(sRecordValue);

                int intColor_value = MagicCare_CommonData.set_record_value_range(pref,
                        getApplicationContext(), sRecordValue, selectedOption,
                        healthrecord.db_column6.get((int) iEnd),
                        healthrecord.db_column2.get((int) iEnd), true);

                // A reading whose colour is none of the four range colours is left out of every
                // slice.
                if (intColor_value == res.getColor(R.color.yellow)) {
                    YellowCounter++;
                } else if (intColor_value == res.getColor(R.color.green)) {
                    GreenCounter++;
                } else if (intColor_value == res.getColor(R.color.orange_color)) {
                    OrangeCounter++;
                } else if (intColor_value == res.getColor(R.color.red)) {
                    RedCounter++;
                }
                --iEnd;
            }

            int total_counter = YellowCounter + GreenCounter + OrangeCounter
                    + RedCounter;

            // Slices are always added in the order Low, Normal, Risk, High. Empty ranges are
            // skipped so renderers and series stay aligned. For example, counts 0/5/2/1 give
            // Normal 5, Risk 2 and High 1, which is 62.5%, 25% and 12.5% of the pie. When
            // total_counter is 0, no slice is added.
            for (int iLoop = 0; iLoop < 4 && total_counter > 0; iLoop++) {
                if (iLoop == 0 && YellowCounter == 0)
                    continue;
                if (iLoop == 1 && GreenCounter == 0)
                    continue;
                if (iLoop == 2 && OrangeCounter == 0)
                    continue;
                if (iLoop == 3 && RedCounter == 0)
                    continue;

                SimpleSeriesRenderer renderers = new SimpleSeriesRenderer();
                if (iLoop == 0) {
                    renderers.setColor(res.getColor(R.color.yellow));
                    objPieSeries.add(getResources().getString(R.string.low_text), YellowCounter);
                } else if (iLoop == 1) {
                    renderers.setColor(res.getColor(R.color.green));
                    objPieSeries.add(getResources().getString(R.string.normal_text),GreenCounter);
                } else if (iLoop == 2) {
                    renderers.setColor(res.getColor(R.color.orange_color));
                    objPieSeries.add(getResources().getString(R.string.risk_text),OrangeCounter);
                } else {
                    renderers.setColor(res.getColor(R.color.red));
                    objPieSeries.add(getResources().getString(R.string.high_text),RedCounter);
                }

                renderer.addSeriesRenderer(renderers);
            }
        	}

            // In the sub-type branch reading_store is never filled, so this call receives an empty
            // list there.
            set_average_for_pichart(reading_store);

            GraphicalView objGraphicalView = ChartFactory.getPieChartView(
                    MagicCare_DataShow.this, objPieSeries, renderer);

            dataShowlayout.addView(objGraphicalView, 0);

            piechartInfoIcon.setFocusableInTouchMode(true);

            piechartInfoIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    show_custom_piechart_Range_dialogue(this,
                            selectedOption);
                }
            });
            // Returning true consumes the long click, so no further long-click handling runs on
            // the chart.
            objGraphicalView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    return true;
                }
            });
        }

    }

	private void getmaxMin() {}

	/**
	 * Builds three BP pie charts, one for each part of a "systolic/diastolic/pulse" reading. Every
	 * displayed BP value must split on "/" into at least three parts, or indexing BPReading
	 * throws.
	 */
	private void getPichartDataForBP() {

		/*
		 * for BP Type Systolic=BPReading[0] Diastolic=BPReading[1] Pulse Rate
		 * BPReading[2]
		 */
		// store the reading in this array
		ArrayList<String> reading_store = new ArrayList<String>();

		long iStart=0, iEnd = MagicCare_CommonData.RECORDED_DATA.size()-1;

		((ScrollView)findViewById(R.id.listscrollview)).fullScroll(ScrollView.FOCUS_UP);
		if (MagicCare_CommonData.RECORDED_DATA.size() != 0) {// check if any data is
									// stored

			// Analysis Tab
			recordtempty.setVisibility(View.GONE);
			dataShowlayout.setVisibility(View.GONE);
			BPlinearLayout.setVisibility(View.VISIBLE);
			piechartInfoIcon.setVisibility(View.GONE);

			graphHelp.setVisibility(View.VISIBLE);
			graphHelp.setTextColor(Color.BLACK);
			graphHelp.setTextSize(15);

			// systolic, diastolic and pulse rate
			for (int bpIndex = 0; bpIndex < 3; bpIndex++) {

			// The inner loop runs iEnd down to -1, so it must be reset on every pass. Without the
			// reset, the diastolic and pulse passes would read no records.
			iEnd = MagicCare_CommonData.RECORDED_DATA.size()-1;
			// The same list is reused for each BP part. Clearing it keeps each chart to its own
			// values only.
			reading_store.clear();

				// iEnd counts down from the last record to iStart
				for (long iLoop = iStart; iLoop <= iEnd;) {
					String sBPvalueWhole = MagicCare_CommonData.displayReadingValue(
							getApplicationContext(), pref,
							healthrecord.db_column6.get((int) iEnd),
							healthrecord.db_column5.get((int) iEnd));
					String[] BPReading = sBPvalueWhole.split("/");

					reading_store.add(BPReading[bpIndex]);

					--iEnd;
				}
			
				switch (bpIndex) {
				case 0:
					
					// Old views are removed first so each layout holds a single chart after a
					// redraw.
					dataShowlayout1.removeAllViews();
					showDataPieChartBP(dataShowlayout1, reading_store, bpIndex);
					break;
				case 1:
					
					dataShowlayout2.removeAllViews();
					showDataPieChartBP(dataShowlayout2, reading_store, bpIndex);
					break;
				case 2:
					
					dataShowlayout3.removeAllViews();
					showDataPieChartBP(dataShowlayout3, reading_store, bpIndex);
					break;

				default:
					break;
				}
			}
			// This local variable hides the field and refers to a different view,
			// piechart_info_icon1. The field's icon was hidden above.
			ImageView piechartInfoIcon = (ImageView) findViewById(R.id.piechart_info_icon1);
			piechartInfoIcon.setFocusableInTouchMode(true);

			piechartInfoIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					show_custom_piechart_Range_dialogue(this, selectedOption);
				}
			});


		} else {

			// Analysis Tab
			recordtempty.setText("No reading record found.");
			recordtempty.setVisibility(View.VISIBLE);
			dataShowlayout.setVisibility(View.GONE);
			piechartInfoIcon.setVisibility(View.GONE);
			// for BP
			BPlinearLayout.setVisibility(View.GONE);

			num_measure.setText("Total Number of Measure: 0");

			graphHelp.setVisibility(View.GONE);
			from_to_date.setVisibility(View.VISIBLE);
			set_data_avg_tab_start_end_date();
		}
	}

	// Draws the pie chart of one BP reading type into the given layout
	private void showDataPieChartBP(RelativeLayout dataShowlayout,
			ArrayList<String> reading_store, int iBPType) {

		DecimalFormat df2 = new DecimalFormat("#.##");
		df2.setMaximumFractionDigits(2);

		set_textsizes();
		CategorySeries objPieSeries = new CategorySeries("");
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setInScroll(true);
		renderer.setZoomEnabled(true);
		renderer.setPanEnabled(false);
		renderer.setShowLegend(false);
		renderer.setLegendTextSize(legendTextSize);
		renderer.setZoomRate(5.0f);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(res.getColor(R.color.mainmenubkgd));

		renderer.setLabelsColor(Color.BLACK);
		renderer.setShowLabels(true);
		renderer.setLabelsTextSize(pichart_labelsTextSize);
		renderer.setClickEnabled(true);
		renderer.setStartAngle(90);
		renderer.setMargins(new int[] { topMargin, leftMargin, bottomMargin,
				rightMargin });

		int YellowCounter = 0;
		int GreenCounter = 0;
		int OrangeCounter = 0;
		int RedCounter = 0;
		int color_value = 0;

		// Each value is classified by getBPPieChartColor using iBPType (0 systolic, 1 diastolic, 2
		// pulse). Values that return none of the four range colours are not counted.
		for (int i = 0; i < reading_store.size(); i++) {

			String range_check = reading_store.get(i);

			color_value = getBPPieChartColor(getApplicationContext(), range_check, iBPType);

			if (color_value == res.getColor(R.color.yellow)) {
				YellowCounter++;
			} else if (color_value == res.getColor(R.color.green)) {
				GreenCounter++;
			} else if (color_value == res.getColor(R.color.orange_color)) {
				OrangeCounter++;
			} else if (color_value == res.getColor(R.color.red)) {
				RedCounter++;
			}
		}

		int total_counter = YellowCounter + GreenCounter + OrangeCounter
				+ RedCounter;

		// This uses the same fixed slice order and the same empty-range skipping as the single
		// chart, which keeps renderers and series paired.
		for (int iLoop = 0; iLoop < 4 && total_counter > 0; iLoop++) {
			if (iLoop == 0 && YellowCounter == 0)
				continue;
			if (iLoop == 1 && GreenCounter == 0)
				continue;
			if (iLoop == 2 && OrangeCounter == 0)
				continue;
			if (iLoop == 3 && RedCounter == 0)
				continue;

			SimpleSeriesRenderer renderers = new SimpleSeriesRenderer();
			if (iLoop == 0) {
				renderers.setColor(res.getColor(R.color.yellow));
				objPieSeries.add("Low", YellowCounter);
			} else if (iLoop == 1) {
				renderers.setColor(res.getColor(R.color.green));
				objPieSeries.add("Normal", GreenCounter);
			} else if (iLoop == 2) {
				renderers.setColor(res.getColor(R.color.orange_color));
				objPieSeries.add("Risk", OrangeCounter);
			} else {
				renderers.setColor(res.getColor(R.color.red));
				objPieSeries.add("High", RedCounter);
			}

			renderer.addSeriesRenderer(renderers);
		}

		set_average_for_pichart(reading_store);

		renderer.setShowLabels(true);

		GraphicalView objGraphicalView = ChartFactory.getPieChartView(
				MagicCare_DataShow.this, objPieSeries, renderer);

		dataShowlayout.addView(objGraphicalView, 0);
		
		objGraphicalView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				return true;
			}
		});
		
	}

}
