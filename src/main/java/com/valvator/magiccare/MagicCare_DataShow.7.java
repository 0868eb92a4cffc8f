package com.valvator.magiccare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvator.magicarebpview.DrawBPView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class MagicCare_DataShow extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public String tag = "MagicCare_DataShow";

	MagicCare_CommonData.HealthRecord healthrecord = obj.new HealthRecord();

    private TextView recordtempty, num_measure, from_to_date;
    private TextView graphHelp;
	private ImageView piechartInfoIcon;
	private Resources res;
	LinearLayout BPlinearLayout;
	LinearLayout dataShowlayout; // layout used to show bg piechart and graph, hba1c graph data

	int topMargin, leftMargin, bottomMargin, rightMargin; // pichart margins
	int pichart_labelsTextSize, legendTextSize; // pichart fonts

	private ArrayList<String> Add_SubOptionList = new ArrayList<String>();
	ArrayList<String> PICHART_COLOR = new ArrayList<String>();
	ArrayList<String> GRAPH_COLOR = new ArrayList<String>();

	private boolean graphViewShown = false;
	private boolean pieChartViewShown = false;

	boolean is_dummy_graph_shown = false;
	boolean is_user_pressed_cancel = false;
	public SharedPreferences pref;

	String	selectedOption;
	String	selectedSubOption;
	ProgressDialog  MyDialog;

	DrawBPView drawView;
	private int optionSelected;

    private void showDataAnalysisBP() {

        long startIndex, endIndex;
        int i;

        DecimalFormat newFormat = new DecimalFormat("#.##");
        newFormat.setMaximumFractionDigits(2);

        ArrayList<String> reading_store_sys;
        ArrayList<String> reading_store_dia;

        set_textsizes();

        ScrollView listScrollView = (ScrollView) this
                .findViewById(R.id.listscrollview);
        listScrollView.fullScroll(ScrollView.FOCUS_UP);

        String[] color_bp_piechart = getResources().getStringArray(R.array.colors_bp_piechart);

        if (MagicCare_CommonData.RECORDED_DATA.size() != 0) {

            recordtempty.setVisibility(View.GONE);
            dataShowlayout.setVisibility(View.VISIBLE);
            piechartInfoIcon.setVisibility(View.VISIBLE);

            BPlinearLayout.setVisibility(View.GONE);

            graphHelp.setVisibility(View.VISIBLE);
            graphHelp.setTextColor(Color.BLACK);
            graphHelp.setTextSize(18);

            endIndex = MagicCare_CommonData.RECORDED_DATA.size() - 1;
            startIndex = 0;

            CategorySeries seriesSet = new CategorySeries("");
            DefaultRenderer pie_renderer = new DefaultRenderer();
            // The chart sits inside listscrollview, so in-scroll mode is on.
            pie_renderer.setInScroll(true);
            pie_renderer.setZoomEnabled(true);
            pie_renderer.setPanEnabled(false);
            pie_renderer.setShowLegend(false);
            pie_renderer.setLegendTextSize(legendTextSize);
            pie_renderer.setZoomRate((float) 5);
            pie_renderer.setApplyBackgroundColor(true);
            pie_renderer.setBackgroundColor(res.getColor(R.color.mainmenubkgd));
            pie_renderer.setLabelsColor(Color.BLACK);
            pie_renderer.setShowLabels(true);
            pie_renderer.setLabelsTextSize(pichart_labelsTextSize);
            pie_renderer.setClickEnabled(true);
            pie_renderer.setStartAngle(90);

            // here update the top, left, bottom and right margin
            pie_renderer.setMargins(new int[]{topMargin, leftMargin, bottomMargin, rightMargin});

            // low,normal,high normal,mild,moderate,severe
            int bp_pichart_count[] = {0, 0, 0, 0, 0, 0};

            // This array and colors_bp_piechart both need at least six entries, in the order of
            // the type codes 0 to 5 below.
            String[] pichart_label = getResources().getStringArray(R.array.bp_type_text);

            reading_store_sys = new ArrayList<String>();
            reading_store_dia = new ArrayList<String>();

            endIndex = MagicCare_CommonData.RECORDED_DATA.size() - 1;
            startIndex = 0;

            reading_store_sys.clear();
            reading_store_dia.clear();

            String readings;

            // Walks RECORDED_DATA from its last index down to 0, so the lists built here hold the
            // readings in reverse order. db_column5 and db_column6 must have at least
            // RECORDED_DATA.size() entries.
            for (i = 0; startIndex <= endIndex; endIndex--, i++) {
                readings = MagicCare_CommonData.displayReadingValue(getApplicationContext(), pref, healthrecord.db_column6
                        .get((int) endIndex), healthrecord.db_column5
                        .get((int) endIndex));

                // The display string must be "systolic/diastolic". A reading without a slash makes
                // token[1] throw. For "120 / 80" the lists get "120" and "80".
                String[] token = readings.split("/");

                reading_store_sys.add(token[0].trim());
                reading_store_dia.add(token[1].trim());

            }

            int numBPLow = 0;
            int numBPNormal = 0;
            int numBPHighNormal = 0;
            int numBPMild = 0;
            int numBPModerate = 0;
            int numBPSevere = 0;

            int measure_type_code;
            String reading_sys, reading_dia;

            for (i = 0; i < reading_store_sys.size(); i++) {

                reading_sys = (String) reading_store_sys.get(i);
                reading_dia = (String) reading_store_dia.get(i);

                // A code outside 0 to 5 goes into no category and adds nothing to item_total.
                measure_type_code = MagicCare_CommonData.getBPPieChartMaxMinType(getApplicationContext(), reading_sys,reading_dia);

                if (measure_type_code ==  0) {
                    numBPLow++;
                }
                else if (measure_type_code ==  1) {
                    numBPNormal++;
                }
                else if (measure_type_code ==  2) {
                    numBPHighNormal++;
                }
                else if (measure_type_code ==  3) {
                    numBPMild++;
                }
                else if (measure_type_code ==  4) {
                    numBPModerate++;
                }
                else if (measure_type_code ==  5) {
                    numBPSevere++;
                }

            }


            SimpleSeriesRenderer renderer;
            bp_pichart_count[0] = numBPLow;
            bp_pichart_count[1] = numBPNormal;
            bp_pichart_count[2] = numBPHighNormal;
            bp_pichart_count[3] = numBPMild;
            bp_pichart_count[4] = numBPModerate;
            bp_pichart_count[5] = numBPSevere;

            int item_total;
            item_total = numBPLow + numBPNormal + numBPHighNormal + numBPMild
                    + numBPModerate + numBPSevere;

            // Only categories with at least one reading get a slice. Each slice value is added
            // together with its renderer, so the n-th slice always takes the n-th renderer's
            // color. If no reading had a code from 0 to 5, item_total is 0 and the pie stays
            // empty.
            for (i = 0; i < 6; i++) {

                if (item_total <= 0)
                    break;

                if (i == 0 && numBPLow == 0)
                    continue;
                else if (i == 1 && numBPNormal == 0)
                    continue;
                else if (i == 2 && numBPHighNormal == 0)
                    continue;
                else if (i == 3 && numBPMild == 0)
                    continue;
                else if (i == 4 && numBPModerate == 0)
                    continue;
                else if (i == 5 && numBPSevere == 0)
                    continue;

                renderer = new SimpleSeriesRenderer();

                if (i == 0) {
                    try {
                        // The color entry is tried first as a decimal ARGB int, the form
                        // set_random_color stores, e.g. "-65536". A "#RRGGBB" entry makes
                        // Integer.valueOf throw, and the code falls back to Color.parseColor.
                        renderer.setColor(Integer
                                .valueOf(color_bp_piechart[i]));
                    } catch (Exception e) {
                        renderer.setColor(Color.parseColor(color_bp_piechart[i]));
                    }
                    seriesSet.add(pichart_label[i], (bp_pichart_count[0]));
                } else if (i == 1) {
                    try {
                        renderer.setColor(Integer
                                .valueOf(color_bp_piechart[i]));
                    } catch (Exception e) {
                        renderer.setColor(Color.parseColor(color_bp_piechart[i]));
                    }
                    seriesSet.add(pichart_label[i], (bp_pichart_count[1]));
                } else if (i == 2) {
                    try {
                        renderer.setColor(Integer
                                .valueOf(color_bp_piechart[i]));
                    } catch (Exception e) {
                        renderer.setColor(Color.parseColor(color_bp_piechart[i]));
                    }
                    seriesSet.add(pichart_label[i], (bp_pichart_count[2]));
                } else if (i == 3) {
                    try {
                        renderer.setColor(Integer
                                .valueOf(color_bp_piechart[i]));
                    } catch (Exception e) {
                        renderer.setColor(Color.parseColor(color_bp_piechart[i]));
                    }
                    seriesSet.add(pichart_label[i], (bp_pichart_count[3]));
                } else if (i == 4) {
                    try {
                        renderer.setColor(Integer
                                .valueOf(color_bp_piechart[i]));
                    } catch (Exception e) {
                        renderer.setColor(Color.parseColor(color_bp_piechart[i]));
                    }
                    seriesSet.add(pichart_label[i], (bp_pichart_count[4]));
                } else {
                    try {
                        renderer.setColor(Integer
                                .valueOf(color_bp_piechart[i]));
                    } catch (Exception e) {
                        renderer.setColor(Color.parseColor(color_bp_piechart[i]));
                    }
                    seriesSet.add(pichart_label[i], (bp_pichart_count[5]));
                }

                pie_renderer.addSeriesRenderer(renderer);
            }


            // The average is taken over systolic values only.
            set_average_for_pichart(reading_store_sys);

            GraphicalView chart = ChartFactory.getPieChartView(this, seriesSet,
                    pie_renderer);
            // Index 0 keeps the chart above the other children of dataShowlayout. onActivityResult
            // relies on the chart being child 0.
            dataShowlayout.addView(chart, 0);

            piechartInfoIcon.setFocusableInTouchMode(true);
            piechartInfoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here this is the click listener itself.
                    show_custom_piechart_Range_dialogue(this, selectedOption);
                }
            });


            // Returning true consumes long presses on the chart, so nothing else reacts to them.
            chart.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    return true;
                }
            });


        } else {

            // With no records the chart area and info icon are hidden, but the date range row is
            // still shown and filled.
            recordtempty.setText("No reading record found.");
            recordtempty.setVisibility(View.VISIBLE);

            dataShowlayout.setVisibility(View.GONE);

            BPlinearLayout.setVisibility(View.GONE);

            piechartInfoIcon.setVisibility(View.GONE);


            num_measure.setText("Total Number of Measure: 0");

            graphHelp.setVisibility(View.GONE);

            from_to_date.setVisibility(View.VISIBLE);
            set_data_avg_tab_start_end_date();
        }

    }

	
	/**
	 * Maps one value to red above the normal range, green inside it (both bounds inclusive) and
	 * yellow below it. sdpType 0 uses the systolic bounds, 1 the diastolic and 2 the pulse. For
	 * systolic, 120 is green, 121 red and 89.5 yellow. Any other sdpType, or a NaN value, leaves
	 * -1. A non-numeric string makes Float.valueOf throw NumberFormatException.
	 */
	private int getBPPieChartColor(Context c, String sysBP, int sdpType) {
        int color = -1;

        float bp_systolic_normal_min = 90.0f;
        float bp_systolic_normal_max = 120.0f;
        float bp_diastolic_normal_min = 60.0f;
        float bp_diastolic_normal_max = 80.0f;
        float bp_pulse_normal_min = 60.0f;
        float bp_pulse_normal_max = 100.0f;

        float sysValue = Float.valueOf(sysBP);

        switch (sdpType) {
            case 0:

                if (sysValue > bp_systolic_normal_max) {
                    color = c.getResources().getColor(R.color.red);
                } else if (sysValue >= bp_systolic_normal_min
                        && sysValue <= bp_systolic_normal_max) {
                    color = c.getResources().getColor(R.color.green);
                } else if (sysValue < bp_systolic_normal_min) {
                    color = c.getResources().getColor(R.color.yellow);
                }

                break;

            case 1:
                if (sysValue > bp_diastolic_normal_max) {
                    color = c.getResources().getColor(R.color.red);
                } else if (sysValue >= bp_diastolic_normal_min
                        && sysValue <= bp_diastolic_normal_max) {
                    color = c.getResources().getColor(R.color.green);
                } else if (sysValue < bp_diastolic_normal_min) {
                    color = c.getResources().getColor(R.color.yellow);
                }
                break;

            case 2:
                if (sysValue > bp_pulse_normal_max) {
                    color = c.getResources().getColor(R.color.red);
                } else if (sysValue >= bp_pulse_normal_min
                        && sysValue <= bp_pulse_normal_max) {
                    color = c.getResources().getColor(R.color.green);
                } else if (sysValue < bp_pulse_normal_min) {
                    color = c.getResources().getColor(R.color.yellow);
                }
                break;

            default:
                break;
        }
        return color;
    }


	
	/**
	 * Requires selectedOption to be set. The unit is appended only for option1. Option2 and
	 * option6 hide the text but still set it, and any other option keeps the current visibility.
	 */
	public void set_average_for_pichart(ArrayList<String> reading){
		
		String avg = "";
		
		avg = MagicCare_CommonData.calculate_avg_value_for_pichar(pref, reading);
		
		String unit = "";
		
		if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option1))) { // BG
			unit = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Bgunit);				
		} else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option2))) {
			unit = "";
			graphHelp.setVisibility(View.GONE);
		} else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option6))) {
			unit = "";
			graphHelp.setVisibility(View.GONE);
		}

		graphHelp.setText("Average: " + avg + unit);
			
	}
	
	/**
	 * Builds one opaque random color per entry of Add_SubOptionList and stores each as a decimal
	 * string, so it parses back with Integer.valueOf. From the second color on, a color already in
	 * the list, or equal to green_color or Color.RED, is drawn again. An empty list gives an empty
	 * result. The list replaces GRAPH_COLOR when optionfor is "Graph" in any case, and
	 * PICHART_COLOR otherwise.
	 */
	public ArrayList<String> set_random_color(String optionfor){
		 
		int max_type = Add_SubOptionList.size();
		int i = 0;
		Random rnd = new Random();
		
		ArrayList<String> color = new ArrayList<String>();
		
		for (i = 0; i < max_type; i++) {
			int rnd_color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
					
			if (i != 0) {
				for (int j = 0; j < color.size(); j++) {
					if (rnd_color == Integer.valueOf(color.get(j))
							|| rnd_color == res.getColor(R.color.green_color) || rnd_color == Color.RED) { // already used or reserved color
						// Decrementing i repeats this index, so the loop moves on only after a new
						// distinct color is found.
						i--; // retry this index
						break;
					}

					if (j == color.size() - 1) { // complete traversing and no same is found
						color.add(Integer.toString(rnd_color));
						break;
					}
				}
			} else {
				color.add(Integer.toString(rnd_color));
			}
		}
		
		if (optionfor.equalsIgnoreCase("Graph")) {
			GRAPH_COLOR = color;
		} else {
			PICHART_COLOR = color;
		}
		
		return color;
	}
	
	/**
	 * Adds the Y-axis color code items for the graph. -1 means "no threshold", so a real limit of
	 * exactly -1 would be dropped. thres2 is never set here. Items are added in ascending order,
	 * then a closing item.
	 */
	private void dataGraphAddColorCodeItem(XYMultipleSeriesRenderer multipleSeriesRenderer) {

        double thres1, thres2, thres3, lastThres;
        int thres1ColorCode, thres2ColorCode, thres3ColorCode, lastThresColorCode;

        thres1 = -1;
        thres2 = -1;
        thres3 = -1;

        thres1ColorCode = 0;
        thres2ColorCode = 0;
        thres3ColorCode = 0;


		
		if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option1))) { // BG

            float[] min_max;

            // "All" gets no items, and neither do systolic, diastolic and pulse below.
            if (selectedSubOption.equalsIgnoreCase("All")) // THEN USE DEFAULT SETTINGS
			{
				return;
			} else // MORE THAN A TYPE
			{
				datapart dp = new datapart();
				String[] token2 = dp.split(selectedSubOption, "/");

				// When several types are joined by "/", the meal name picks the part. "Before ..."
				// uses token2[0], "After ..." uses token2[1], and anything else uses token2[2],
				// which needs at least three parts. Items are added only while the dummy graph is
				// shown and the user has not cancelled.
				if (token2.length > 1) {
					// before meal bg and after meal bg is selected
					if (is_dummy_graph_shown && !is_user_pressed_cancel) { // user did not press cancel
						if (selectedSubOption.equalsIgnoreCase("Before Breakfast") || selectedSubOption.equalsIgnoreCase("Before Lunch")
								|| selectedSubOption.equalsIgnoreCase("Before Dinner")) {

							min_max = MagicCare_CommonData.get_bg_minmax_of_type(getApplicationContext(), pref, token2[0]);
						} else if (selectedSubOption.equalsIgnoreCase("After Breakfast") || selectedSubOption.equalsIgnoreCase("After Lunch")
								|| selectedSubOption.equalsIgnoreCase("After Dinner")) {
							min_max = MagicCare_CommonData.get_bg_minmax_of_type(getApplicationContext(), pref, token2[1]);
						} else {
							min_max = MagicCare_CommonData.get_bg_minmax_of_type(getApplicationContext(), pref, token2[2]);
						}
					} else {
						return;
					}
				} else {
					min_max = MagicCare_CommonData.get_bg_minmax_of_type(getApplicationContext(), pref, selectedSubOption);
				}
			}

            // min_max[0] is paired with color 0, which is fully transparent as an ARGB int, and
            // min_max[1] with green.
            thres1 = min_max[0];
            thres1ColorCode = 0;

            thres3 = min_max[1];
            thres3ColorCode = res.getColor(R.color.green);
			
			
		} else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option2))) { // Systolic BP
			return;
			
		} else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option3))) { // Diastolic BP
			return;
			
		} else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option4))) { // Pulse
			return;
			
		} else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option5))) { // HBA1C
			float[] min_max;
			min_max = MagicCare_CommonData.get_hba1c_minmax_of_type(pref);

			// HbA1c gets a single green threshold at its minimum.
			thres1 = min_max[0];
            thres1ColorCode = res.getColor(R.color.green);

		} else {
			return;
		}

        if (thres1 != -1) {
            Pair<Double, Integer> Item1 = new Pair<Double, Integer>(thres1, thres1ColorCode);
            multipleSeriesRenderer.addYColorCodeRangeItem(Item1);
        }

        if (thres2 != -1) {
            Pair<Double, Integer> Item2 = new Pair<Double, Integer>(thres2, thres2ColorCode);
            multipleSeriesRenderer.addYColorCodeRangeItem(Item2);
        }

        if (thres3 != -1) {
            Pair<Double, Integer> Item3 = new Pair<Double, Integer>(thres3, thres3ColorCode);
            multipleSeriesRenderer.addYColorCodeRangeItem(Item3);
        }

        // closing item of the color code range
        lastThres = -1;
        lastThresColorCode = 0;

        // Every path that reaches here has added at least one threshold before this closing item.
        Pair<Double, Integer> lastItem = new Pair<Double, Integer>(lastThres, lastThresColorCode);
        multipleSeriesRenderer.addYColorCodeRangeLastItem(lastItem);

    }
	
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch (id) {
		// Id 22 builds the spinner and shows it at once. Back cancels it, but a touch outside does
		// not. Other ids return null.
		case 22:
			 MyDialog = new ProgressDialog(this);
			 MyDialog.setMessage("Loading, Please Wait...");
			 MyDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			 MyDialog.setCanceledOnTouchOutside(false);
			 MyDialog.setCancelable(true);
			 MyDialog.show();
             dialog = MyDialog;
			 break;
		default:
			break;
		}

		return dialog;
	}
	
	
	@Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {

	    // Request 2 rebuilds the view from the shared copy whatever the resultCode is. Request 3
	    // only logs the result, and any other code is ignored.
	    switch(requestCode) { 
	    	case 2: {
				if (optionSelected == MagicCare_CommonData.DATA_GRAPH) {
					GraphicalView graphView = MagicCare_CommonData.graphView;
	
					// The chart is always inserted at index 0 (see showDataAnalysisBP), so
					// removing child 0 drops the chart now on screen. An empty layout is left as
					// it is.
					if (dataShowlayout.getChildCount() > 0) {
						// Remove view
						dataShowlayout.removeViewAt(0);
					}
					
					// A view can have only one parent, and addView throws while it still has one,
					// so the shared view is first detached from its last parent. Index 0 is
					// removed on the assumption that the shared view is that parent's first child,
					// and the cast assumes the parent is a LinearLayout.
					LinearLayout graphViewParent = ((LinearLayout) graphView.getParent());
					if (graphViewParent != null && graphViewParent.getChildCount() > 0) {
						// Remove view
					    graphViewParent.removeViewAt(0);
					}
	
					dataShowlayout.addView(graphView);
					graphViewShown = false;
	
				} else {
					GraphicalView pieChartView = MagicCare_CommonData.pieChartView;
					
					if (dataShowlayout.getChildCount() > 0) {
						// Remove view
						dataShowlayout.removeViewAt(0);
					}
					
					LinearLayout pieChartViewParent = ((LinearLayout) pieChartView.getParent());
					if (pieChartViewParent != null && pieChartViewParent.getChildCount() > 0) {
						// Remove view
					    pieChartViewParent.removeViewAt(0);
					}
	
					dataShowlayout.addView(pieChartView);
					pieChartViewShown = false;
				}
	    	}
	    	break;
	    	
	    	case 3: {
	    		if(resultCode == Activity.RESULT_OK) { 
	    			Log.v("info", tag+" Result ok");
	    		} else {
	    			Log.v("info", tag+" Result cancel"); 
	    		}
	    	}
	    	break;
	    } 
	  }
	

	@SuppressLint("NewApi")
	private void show_custom_piechart_Range_dialogue(View.OnClickListener onClickListener, String selectedOption) {

		final Dialog dialog = new Dialog(this);
			
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option6))) {
			dialog.setContentView(R.layout.range_graph_bp_list);
		} else {
			dialog.setContentView(R.layout.range_data_list);
		}
		
		dialog.setCancelable(true);


        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = 0;
        int height = 0;
        
        try{
	        // getSize needs API level 13, so older devices use getWidth and getHeight. If either
	        // call throws, width and height stay 0.
	        if (Build.VERSION.SDK_INT >= 13) {
	        	Point size = new Point();
	        	display.getSize(size);
	        	// we get the numbers
	        	width = size.x;
	        	height = size.y;
	        } else {
	        	width = display.getWidth();
	        	height = display.getHeight();
	        }
        } catch(Exception e){
        	// do nothing
        }
        
        // Wide screens lose one eighth of the width as margin: 1080 pixels gives 1080 - 135 = 945.
        // Narrower screens use the full width.
        if (width >= 640) {
        	int value = width/8;
        	width = width - value;
        }
        
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        

        TextView titletext = (TextView) dialog.findViewById(R.id.title);

        // The title reads the selected option, a space, then range_text.
        String option = selectedOption +" "+ getResources().getString(R.string.range_text);
        
        titletext.setText(option);
		
		ImageView icon = (ImageView) dialog.findViewById(R.id.title_icon);
		int resourceId = getIconId(selectedOption);
		
		icon.setBackgroundResource(resourceId);
		
		
		if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option6))) {
			
			// On tall screens the BP dialog also loses one fifth of its height: 1920 gives 1920 -
			// 384 = 1536.
			if (height >= 640) {
	        	int value = height/5;
	        	height = height - value;
	        	dialog.getWindow().setLayout(width, height);
	        }
			
			drawView = (DrawBPView) dialog.findViewById(R.id.DrawBpView);
			
			drawView.setXYPos(-1, -1);
        		
			
		} else {

			// Options other than BG and HbA1c keep {0, 0}, so every row shows 0.0.
			float[] min_max = new float [2];

			if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option1))) { // BG
				min_max = MagicCare_CommonData.get_bg_minmax_range(getApplicationContext(), pref, selectedSubOption);
			} else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option5))) { // HBA1C
				min_max = MagicCare_CommonData.get_hba1c_minmax_of_type(pref);
			}

		    // for below value
		    TextView textLow = (TextView) dialog.findViewById(R.id.row1_value);
		    String low = getResources().getString(R.string.below_text);
		    // Floats print with at least one decimal, e.g. 70 shows as "70.0".
		    textLow.setText(low + " " + min_max[0]);

		    // for normal value
		    TextView textNormal = (TextView) dialog.findViewById(R.id.row2_value);
		    textNormal.setText(min_max[0] + " ~ " + min_max[1]);

		    // for above value
		    TextView textHigh = (TextView) dialog.findViewById(R.id.row3_value);
		    String high = getResources().getString(R.string.above_text);
		    textHigh.setText(high + " " + min_max[1]);
		
		}

		dialog.show();
		
	}
	
	/**
	 * An unmatched option falls back to the about icon.
	 */
	private int getIconId(String selectedOptionOfRange){
		
		int iconId = R.drawable.about;
		
		if (selectedOptionOfRange.equalsIgnoreCase(getResources().getString(R.string.option6))) { // BP
			iconId = R.drawable.bp_icon;
		} else if (selectedOptionOfRange.equalsIgnoreCase(getResources().getString(R.string.option1))) { // BG
			iconId = R.drawable.bg_icon;
		} else if (selectedOptionOfRange.equalsIgnoreCase(getResources().getString(R.string.option5))) { // HBA1C
			iconId = R.drawable.hb1ac_icon;
		}
		
		return iconId;
		
	}	
	
}
