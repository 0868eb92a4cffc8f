package com.valvator.magiccare;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class MagicCare_DataShow extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    String TAG = "MagicCare_DataShow";
    private Resources res;
    LinearLayout dataShowlayout;
    public SharedPreferences pref;
    /**
     * True makes an empty RECORDED_DATA show "No reading record found" instead of an empty chart.
     */
    boolean is_table_empty = true;
    private TextView recordtempty, graphHelp;
    private ArrayList<String> SubOptionList = null;
    String selectedOption, selectedSubOption;

    int displayChartvalueDistance, pointTextSize, chartValueTextSize, lineWidth, legendTextSize, labelsTextSize, axisTitleTextSize,
            leftMargin, rightMargin, topMargin, bottomMargin, chartValueSpacing;
    /**
     * Set once the full-screen chart is opened; while true a long press does nothing.
     */
    private boolean graphViewShown = false;

    MagicCare_CommonData.HealthRecord healthrecord = obj.new HealthRecord();


    /**
     * Mutable holder, so per-series values kept in arrays can be updated in place; DOUBLE, LONG
     * and BOOLEAN work the same way.
     */
    private class INTEGER {
        private int i;

        INTEGER(int value) {
            this.i = value;
        }

        public int getValue() {
            return i;
        }

        public void assignValue(int value) {
            this.i = value;
        }
    }

    private class DOUBLE {
        private double i;

        DOUBLE(double value) {
            this.i = value;
        }

        public double getValue() {
            return i;
        }

        public void assignValue(double value) {
            this.i = value;
        }
    }

    private class LONG {
        private long i;

        LONG(long value) {
            this.i = value;
        }

        public long getValue() {
            return i;
        }

        public void assignValue(long value) {
            this.i = value;
        }
    }

    private class BOOLEAN {
        private boolean i;

        BOOLEAN(boolean value) {
            this.i = value;
        }

        public boolean getValue() {
            return i;
        }

        public void assignValue(boolean value) {
            this.i = value;
        }
    }


    /**
     * Rebuilds the chart for selectedOption and selectedSubOption from RECORDED_DATA and the
     * healthrecord columns. It replaces whatever dataShowlayout held and sets the help text to
     * match the option.
     */
    private void showDataGraph() {
        dataShowlayout.removeAllViews();
        ScrollView sv = (ScrollView) findViewById(R.id.listscrollview);
        sv.fullScroll(ScrollView.FOCUS_UP);

        // With no records, an empty table shows only the message and stops here. Otherwise nothing
        // matched the chosen category and dates, and an empty chart is still drawn with a hint.
        if (MagicCare_CommonData.RECORDED_DATA.size() < 1) {
            if (is_table_empty) {
                recordtempty.setText("No reading record found");
                recordtempty.setVisibility(View.VISIBLE);
                dataShowlayout.setVisibility(View.GONE);
                graphHelp.setVisibility(View.GONE);
                return;
            } else {
                recordtempty.setVisibility(View.GONE);
                dataShowlayout.setVisibility(View.VISIBLE);
                graphHelp.setVisibility(View.VISIBLE);
                graphHelp.setText("No reading record found for selected category in these dates.");
            }
        } else {
            recordtempty.setVisibility(View.GONE);
            dataShowlayout.setVisibility(View.VISIBLE);
            graphHelp.setVisibility(View.VISIBLE);
            String unit = "";
            if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option2))) {
                graphHelp.setText("Long Press on Graph to see it in Full screen mode");
            } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option11))) {
                unit = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Bgunit);
                graphHelp.setText("Glucose Unit = " + unit + "  HBA1C Unit = %\n" + "Long Press on Graph to see it in Full screen mode");
            } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option12))) {
                unit = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Bgunit);
                graphHelp.setText("Glucose Unit = " + unit + "\n" + "Long Press on Graph to see it in Full screen mode");
            } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option13))) {
                graphHelp.setText("BP Unit = mmHg" + "\n" + "Long Press on Graph to see it in Full screen mode");
            } else {
                if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option1))) {
                    unit = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Bgunit);
                } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option5))) {
                    unit = "%";
                } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option6))) {
                    unit = "mmHg";
                } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option3))) {
                    unit = "min.";
                } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option4))) {
                    unit = "Kg";
                } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option7))) {
                    unit = "cal.";
                }
                graphHelp.setText("Unit = " + unit + "\n" + "Long Press on Graph to see it in Full screen mode");

            }
        }

        // Readings are rounded to at most two decimals by formatting and parsing back: 110.456
        // becomes 110.46.
        DecimalFormat newFormat = new DecimalFormat("#.##");
        newFormat.setMaximumFractionDigits(2);
        long i = 0;
        // Clamped to 0 so the loop body still runs once when there are no records; the lookups
        // then fail and take the catch fallback.
        long n = MagicCare_CommonData.RECORDED_DATA.size() - 1;
        if (n == -1)
            n = 0;
        int no_of_graphs;
        XYMultipleSeriesDataset dataset;
        TimeSeries graphViewData[];
        INTEGER Year[];
        INTEGER Month[];
        INTEGER Day[];
        INTEGER hour[];
        INTEGER min[];
        Calendar c[];
        DOUBLE data[];
        DOUBLE minData[];
        DOUBLE maxData[];
        BOOLEAN showData[];
        LONG numDataTraversed[];
        INTEGER numSameDayData[];
        XYMultipleSeriesRenderer multipleSeriesRenderer;
        ArrayList<String> legend_name = new ArrayList<String>();

        // True for option11, option12 and option13, which plot two kinds of reading against two y
        // scales.
        boolean showDataType = (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option11)) || selectedOption.
                equalsIgnoreCase(getResources().getString(R.string.option12))
                || selectedOption.equalsIgnoreCase(getResources().getString(R.string.option13)));
        PointStyle[] pointstyle = new PointStyle[]{PointStyle.CIRCLE, PointStyle.DIAMOND, PointStyle.SQUARE};
        String[] multigraph_subtype = new String[6];
        set_textsizes();
        String[] colors = getResources().getStringArray(R.array.colors);

        if (!showDataType) {
            String suboption = selectedSubOption;
            datapart dp = new datapart();
            // A sub option containing "/" stands for a group. "Before Breakfast" picks
            // bg_before_type and anything else picks bg_after_type. The first three entries become
            // the legend, so these arrays need at least three.
            multigraph_subtype = dp.split(suboption,"/");
            if (multigraph_subtype.length > 1) {
                if (multigraph_subtype[0].equalsIgnoreCase("Before Breakfast"))
                    multigraph_subtype = getResources().getStringArray(R.array.bg_before_type);
                else
                    multigraph_subtype = getResources().getStringArray(R.array.bg_after_type);
                legend_name.add(0, multigraph_subtype[0]);
                legend_name.add(1, multigraph_subtype[1]);
                legend_name.add(2, multigraph_subtype[2]);
                no_of_graphs = multigraph_subtype.length;
            } else if (multigraph_subtype[0].equalsIgnoreCase("All")) {
                multigraph_subtype = get_set_types_in_settings_for_graph();
                no_of_graphs = multigraph_subtype.length;
                for (int j = 0; j < multigraph_subtype.length; j++)
                    legend_name.add(j, multigraph_subtype[j]);
            } else {
                if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option6))) {
                    no_of_graphs = getResources().getStringArray(R.array.bp_type_array).length;
                    for (int j = 0; j < no_of_graphs; j++)
                        legend_name.add(j, getResources().getStringArray(R.array.bp_type_array)[j]);
                } else {
                    no_of_graphs = 1;
                    // When the first sub option is "None", the legend shows the option itself.
                    if (SubOptionList.get(0).equalsIgnoreCase("None"))
                        legend_name.add(0, selectedOption);
                    else legend_name.add(0, selectedSubOption);

                }
            }
            graphViewData = new TimeSeries[no_of_graphs];
            for (int j = 0; j < no_of_graphs; j++)
                graphViewData[j] = new TimeSeries("");
            multipleSeriesRenderer = new XYMultipleSeriesRenderer();

        } else {
            if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option13))) {// BP types on the first scale, medicine on its own scale
                no_of_graphs = getResources().getStringArray(R.array.bp_type_array).length + 1;
                graphViewData = new TimeSeries[no_of_graphs];
                multipleSeriesRenderer = new XYMultipleSeriesRenderer(no_of_graphs);
                // Indexes 0 to 3 are fixed here, so bp_type_array must have exactly three entries.
                // The last series, medicine, uses the second y scale.
                graphViewData[0] = new TimeSeries("", 0);
                graphViewData[1] = new TimeSeries("", 0);
                graphViewData[2] = new TimeSeries("", 0);
                graphViewData[3] = new TimeSeries("", no_of_graphs - 1);
                for (int j = 0; j < no_of_graphs - 1; j++)
                    legend_name.add(j, getResources().getStringArray(R.array.bp_type_array)[j]);
                legend_name.add(no_of_graphs - 1, "Medicine");
                multipleSeriesRenderer.setYTitle("BP", 0);
                multipleSeriesRenderer.setYTitle("Medicine", no_of_graphs - 1);
            } else {
                no_of_graphs = 2;
                graphViewData = new TimeSeries[no_of_graphs];
                graphViewData[0] = new TimeSeries("", 0);
                graphViewData[1] = new TimeSeries("", 1);
                multipleSeriesRenderer = new XYMultipleSeriesRenderer(no_of_graphs);
                String title1 = null;
                String title2 = null;
                if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option11))) {
                    title1 = "Glucose";
                    title2 = "HBA1C";
                } else if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option12))) {
                    title1 = "Glucose";
                    title2 = "Medicine";
                }
                legend_name.add(0, title1);
                legend_name.add(1, title2);
                multipleSeriesRenderer.setYTitle(title1, 0);
                multipleSeriesRenderer.setYTitle(title2, 1);
            }
        }
        Year = new INTEGER[no_of_graphs];
        Month = new INTEGER[no_of_graphs];
        Day = new INTEGER[no_of_graphs];
        hour = new INTEGER[no_of_graphs];
        min = new INTEGER[no_of_graphs];
        c = new Calendar[no_of_graphs];
        data = new DOUBLE[no_of_graphs];
        minData = new DOUBLE[no_of_graphs];
        maxData = new DOUBLE[no_of_graphs];
        showData = new BOOLEAN[no_of_graphs];
        numDataTraversed = new LONG[no_of_graphs];
        numSameDayData = new INTEGER[no_of_graphs];
        for (int j = 0; j < no_of_graphs; j++) {
            Year[j] = new INTEGER(0);
            Month[j] = new INTEGER(0);
            Day[j] = new INTEGER(0);
            hour[j] = new INTEGER(0);
            min[j] = new INTEGER(0);
            c[j] = Calendar.getInstance();
            data[j] = new DOUBLE(0);
            minData[j] = new DOUBLE(-1);// -1 marks that no value has been recorded yet
            maxData[j] = new DOUBLE(-1);
            showData[j] = new BOOLEAN(false);
            // Counts records taken by the series; 0 means the next one is its first.
            numDataTraversed[j] = new LONG(0);
            // A new pending day starts with one reading.
            numSameDayData[j] = new INTEGER(1);
        }

        // Both start at the current time, so the pan range always includes now.
        double minDate = c[0].getTimeInMillis();
        double maxDate = c[0].getTimeInMillis();

        if (!showDataType) {

            if (!selectedOption.equalsIgnoreCase(getResources().getString(R.string.option6))) {
                // Records are walked from the last index down to 0.
                for (; i <= n; n--) {
                    String y_data = "";
                    String c_data = "";
                    try {
                        y_data = MagicCare_CommonData.displayReadingValue(getApplicationContext(), pref,
                                healthrecord.db_column6.get((int) n), healthrecord.db_column5.get((int) n));
                        c_data = healthrecord.db_column7.get((int) n);
                    } catch (Exception e) {
                        y_data = "";
                        c_data = Long.toString(MagicCare_CommonData.recordstarttime);
                    }

                    if (y_data == null || c_data == null) {
                        Log.e(TAG, "invalid date string: " + c_data + " for record index: " + n);
                    } else {
                        // find the series whose sub type matches the record's type
                        boolean found = false;
                        int k = 0;
                        for (int j = 0; !found && j < multigraph_subtype.length; j++) {
                            String rec_type = "Before Breakfast";
                            try {rec_type = healthrecord.db_column2.get((int) n); } catch (Exception e) { }
                            // Spaces become hyphens before matching, so a record type in
                            // db_column2 matches only when written with hyphens. The array is
                            // changed in place, and repeating the replace leaves it unchanged.
                            multigraph_subtype[j] = multigraph_subtype[j].replace(" ", "-");
                            if (rec_type.equalsIgnoreCase(multigraph_subtype[j])) {
                                found = true;
                                k = j;
                            }
                        }
                        // A record whose type matches no series is skipped and counted for none.
                        if (found) {
                            c[k].setTimeInMillis(Long.parseLong(c_data));
                            // Readings of one series are averaged per calendar day. A record on
                            // the same day as the pending one, or the first record of the series,
                            // is added to the running sum; for example 100 and 120 on one day sum
                            // to 220 with a count of 2.
                            if ((c[k].get(Calendar.YEAR) == Year[k].getValue()) && ((c[k].get(Calendar.MONTH) + 1) == Month[k].getValue()) && (c[k].get(Calendar.DAY_OF_MONTH) == Day[k].getValue()) || numDataTraversed[k].getValue() == 0) {
                                Year[k].assignValue(c[k].get(Calendar.YEAR));
                                Month[k].assignValue(c[k].get(Calendar.MONTH) + 1);
                                Day[k].assignValue(c[k].get(Calendar.DAY_OF_MONTH));
                                if (numDataTraversed[k].getValue() != 0)
                                    numSameDayData[k].assignValue(numSameDayData[k].getValue() + 1);
                                data[k].assignValue(data[k].getValue() + Double.valueOf(newFormat.format(Double.valueOf(y_data))));
                                showData[k].assignValue(false);
                            } else showData[k].assignValue(true);
                            // The loop counter i stays 0 while n counts down, so i == n means the
                            // last record (index 0) is being handled. That test must stay ahead of
                            // the n - 1 lookups: when n is 0 it short-circuits them, which would
                            // otherwise read index -1.
                            if (showData[k].getValue() || i == n || !healthrecord.db_column6.get((int) n).equalsIgnoreCase(healthrecord.db_column6.get((int) (n - 1))) || !healthrecord.db_column2.get((int) n).equalsIgnoreCase(healthrecord.db_column2.get((int) (n - 1)))) {
                                // Flush the pending day: its average is plotted at the pending
                                // day's date, e.g. 220 / 2 = 110. This happens when the day
                                // changed, at the last record, or when the next record differs in
                                // db_column6 or db_column2.
                                Date d = new Date(Year[k].getValue(), Month[k].getValue() - 1, Day[k].getValue());
                                data[k].assignValue(Double.valueOf(newFormat.format(Double.valueOf(data[k].getValue() / numSameDayData[k].getValue()))));
                                graphViewData[k].add(d, data[k].getValue());
                                if (minData[k].getValue() == -1 || data[k].getValue() < minData[k].getValue())
                                    minData[k].assignValue(data[k].getValue());
                                if (maxData[k].getValue() == -1 || data[k].getValue() > maxData[k].getValue())
                                    maxData[k].assignValue(data[k].getValue());
                                if (d.getTime() < minDate) minDate = d.getTime();
                                if (d.getTime() > maxDate) maxDate = d.getTime();
                                numSameDayData[k].assignValue(1);
                                // After a flush the current reading starts a new pending day with
                                // a count of 1.
                                data[k].assignValue(Double.valueOf(newFormat.format(Double.valueOf(y_data))));
                                Year[k].assignValue(c[k].get(Calendar.YEAR));
                                Month[k].assignValue(c[k].get(Calendar.MONTH) + 1);
                                Day[k].assignValue(c[k].get(Calendar.DAY_OF_MONTH));
                                // If the day changed on the last record, or on a record where the
                                // type changes, no later record will flush the reading just
                                // started, so it is plotted at once.
                                if (numDataTraversed[k].getValue() > 0 && showData[k].getValue() && (i == n || !healthrecord.db_column6.get((int) n).equalsIgnoreCase(healthrecord.db_column6.get((int) (n - 1))) || !healthrecord.db_column2.get((int) n).equalsIgnoreCase(healthrecord.db_column2.get((int) (n - 1))))) {
                                    Date d2 = new Date(Year[k].getValue(), Month[k].getValue() - 1, Day[k].getValue());
                                    graphViewData[k].add(d2, data[k].getValue());
                                    if (minData[k].getValue() == -1 || data[k].getValue() < minData[k].getValue())
                                        minData[k].assignValue(data[k].getValue());
                                    if (maxData[k].getValue() == -1 || data[k].getValue() > maxData[k].getValue())
                                        maxData[k].assignValue(data[k].getValue());
                                    if (d.getTime() < minDate) minDate = d.getTime();
                                    if (d.getTime() > maxDate) maxDate = d.getTime();
                                }
                            }
                            numDataTraversed[k].assignValue(numDataTraversed[k].getValue() + 1);
                        }
                    }
                }
            } else {
                for (; i <= n; n--) {
                    String y_data = "";
                    String c_data = "";
                    try {
                        y_data = MagicCare_CommonData.displayReadingValue(getApplicationContext(), pref,
                                healthrecord.db_column6.get((int) n), healthrecord.db_column5.get((int) n));
                        c_data = healthrecord.db_column7.get((int) n);
                    } catch (Exception e) {
                        y_data = "";
                        c_data = Long.toString(MagicCare_CommonData.recordstarttime);
                    }
                    datapart dp = new datapart();
                    // A BP reading holds its parts separated by "/"; part j goes to series j, so a
                    // reading must not have more parts than there are series.
                    multigraph_subtype = dp.split(y_data, "/");
                    String[] Bp_reading = multigraph_subtype;
                    if (y_data == null || c_data == null || y_data.isEmpty()) {
                        Log.e(TAG, "invalid date string: " + c_data + " for record index: " + n);
                    } else {
                        for (int j = 0; j < Bp_reading.length; j++) {
                            y_data = Bp_reading[j];

                            c[j].setTimeInMillis(Long.parseLong(c_data));
                            if ((c[j].get(Calendar.YEAR) == Year[j].getValue() && c[j].get(Calendar.MONTH) + 1 == Month[j].getValue() && c[j].get(Calendar.DAY_OF_MONTH) == Day[j].getValue()) || numDataTraversed[j].getValue() == 0) {
                                Year[j].assignValue(c[j].get(Calendar.YEAR));
                                Month[j].assignValue(c[j].get(Calendar.MONTH) + 1);
                                Day[j].assignValue(c[j].get(Calendar.DAY_OF_MONTH));
                                if (numDataTraversed[j].getValue() != 0)
                                    numSameDayData[j].assignValue(numSameDayData[j].getValue() + 1);
                                data[j].assignValue(data[j].getValue() + Double.valueOf(newFormat.format(Double.valueOf(y_data))));
                                showData[j].assignValue(false);
                            } else showData[j].assignValue(true);
                            if (showData[j].getValue() || i == n || !healthrecord.db_column6.get((int) n).equalsIgnoreCase(healthrecord.db_column6.get((int) (n - 1))) || !healthrecord.db_column2.get((int) n).equalsIgnoreCase(healthrecord.db_column2.get((int) (n - 1)))) {
                                Date d = new Date(Year[j].getValue(), Month[j].getValue() - 1, Day[j].getValue());
                                data[j].assignValue(Double.valueOf(newFormat.format(Double.valueOf(data[j].getValue() / numSameDayData[j].getValue()))));
                                graphViewData[j].add(d, data[j].getValue());
                                if (minData[j].getValue() == -1 || data[j].getValue() < minData[j].getValue())
                                    minData[j].assignValue(data[j].getValue());
                                if (maxData[j].getValue() == -1 || data[j].getValue() > maxData[j].getValue())
                                    maxData[j].assignValue(data[j].getValue());
                                if (d.getTime() < minDate) minDate = d.getTime();
                                if (d.getTime() > maxDate) maxDate = d.getTime();
                                numSameDayData[j].assignValue(1);
                                data[j].assignValue(Double.valueOf(newFormat.format(Double.valueOf(y_data))));
                                Year[j].assignValue(c[j].get(Calendar.YEAR));
                                Month[j].assignValue(c[j].get(Calendar.MONTH) + 1);
                                Day[j].assignValue(c[j].get(Calendar.DAY_OF_MONTH));
                                if (numDataTraversed[j].getValue() > 0 && showData[j].getValue() && (i == n || !healthrecord.db_column6.get((int) n).equalsIgnoreCase(healthrecord.db_column6.get((int) (n - 1))) || !healthrecord.db_column2.get((int) n).equalsIgnoreCase(healthrecord.db_column2.get((int) (n - 1))))) {
                                    Date d2 = new Date(Year[j].getValue(), Month[j].getValue() - 1, Day[j].getValue());
                                    graphViewData[j].add(d2, data[j].getValue());
                                    if (minData[j].getValue() == -1 || data[j].getValue() < minData[j].getValue())
                                        minData[j].assignValue(data[j].getValue());
                                    if (maxData[j].getValue() == -1 || data[j].getValue() > maxData[j].getValue())
                                        maxData[j].assignValue(data[j].getValue());
                                    if (d.getTime() < minDate) minDate = d.getTime();
                                    if (d.getTime() > maxDate) maxDate = d.getTime();
                                }
                            }
                            numDataTraversed[j].assignValue(numDataTraversed[j].getValue() + 1);
                        }
                    }
                }
            }
        } else {

            for (; i <= n; n--) {
                String BP_data = "";
                String c_data = "";
                try {
                    BP_data = MagicCare_CommonData.displayReadingValue(getApplicationContext(), pref,
                            healthrecord.db_column6.get((int) n), healthrecord.db_column5.get((int) n));
                    c_data = healthrecord.db_column7.get((int) n);
                } catch (Exception e) {
                    // "0" keeps the number parsing below from failing when the reading cannot be
                    // read.
                    BP_data = "0";
                    c_data = Long.toString(MagicCare_CommonData.recordstarttime);
                }

                datapart dp = new datapart();
                multigraph_subtype = dp.split(BP_data, "/");
                String[] Bp_reading = multigraph_subtype;
                if (BP_data == null || c_data == null) {
                    Log.e(TAG, "invalid date string: " + c_data + " for record index: " + n);
                } else {
                    // BG and BP readings go to the first data set, the others to the second one
                    boolean useFirstDataSet = false;
                    if (showDataType) {
                        try {
                            if (healthrecord.db_column6.get((int) n).equalsIgnoreCase("BG")
                                    || healthrecord.db_column6.get((int) n).equalsIgnoreCase("BP"))
                                useFirstDataSet = true;
                        } catch (Exception e) { }
                    }
                    for (int j = 0; j < Bp_reading.length; j++) {
                        int k;
                        if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option13))) {
                            BP_data = Bp_reading[j];
                            // With option13 each BP part goes to its own series on the first scale
                            // and every other record to series 3, the medicine series. For the
                            // other options BG and BP go to series 0 and everything else to series
                            // 1.
                            k = useFirstDataSet ? j : 3;
                        } else {
                            k = useFirstDataSet ? 0 : 1;
                        }

                        c[k].setTimeInMillis(Long.parseLong(c_data));
                        if ((c[k].get(Calendar.YEAR) == Year[k].getValue() && c[k].get(Calendar.MONTH) + 1 == Month[k].getValue() && c[k].get(Calendar.DAY_OF_MONTH) == Day[k].getValue()) || numDataTraversed[k].getValue() == 0) {
                            Year[k].assignValue(c[k].get(Calendar.YEAR));
                            Month[k].assignValue(c[k].get(Calendar.MONTH) + 1);
                            Day[k].assignValue(c[k].get(Calendar.DAY_OF_MONTH));
                            if (numDataTraversed[k].getValue() != 0)
                                numSameDayData[k].assignValue(numSameDayData[k].getValue() + 1);
                            data[k].assignValue(data[k].getValue() + Double.valueOf(newFormat.format(Double.valueOf(BP_data))));
                            showData[k].assignValue(false);
                        } else showData[k].assignValue(true);
                        if (showData[k].getValue() || i == n || !healthrecord.db_column6.get((int) n).equalsIgnoreCase(healthrecord.db_column6.get((int) (n - 1))) || !healthrecord.db_column2.get((int) n).equalsIgnoreCase(healthrecord.db_column2.get((int) (n - 1)))) {
                            Date d = new Date(Year[k].getValue(), Month[k].getValue() - 1, Day[k].getValue());
                            data[k].assignValue(Double.valueOf(newFormat.format(Double.valueOf(data[k].getValue() / numSameDayData[k].getValue()))));
                            graphViewData[k].add(d, data[k].getValue());
                            if (minData[k].getValue() == -1 || data[k].getValue() < minData[k].getValue())
                                minData[k].assignValue(data[k].getValue());
                            if (maxData[k].getValue() == -1 || data[k].getValue() > maxData[k].getValue())
                                maxData[k].assignValue(data[k].getValue());
                            if (d.getTime() < minDate) minDate = d.getTime();
                            if (d.getTime() > maxDate) maxDate = d.getTime();
                            numSameDayData[k].assignValue(1);
                            data[k].assignValue(Double.valueOf(newFormat.format(Double.valueOf(BP_data))));
                            Year[k].assignValue(c[k].get(Calendar.YEAR));
                            Month[k].assignValue(c[k].get(Calendar.MONTH) + 1);
                            Day[k].assignValue(c[k].get(Calendar.DAY_OF_MONTH));
                            if (numDataTraversed[k].getValue() > 0 && showData[k].getValue() && (i == n || !healthrecord.db_column6.get((int) n).equalsIgnoreCase(healthrecord.db_column6.get((int) (n - 1))))) {
                                Date d2 = new Date(Year[k].getValue(), Month[k].getValue() - 1, Day[k].getValue());
                                graphViewData[k].add(d2, data[k].getValue());
                                if (minData[k].getValue() == -1 || data[k].getValue() < minData[k].getValue())
                                    minData[k].assignValue(data[k].getValue());
                                if (maxData[k].getValue() == -1 || data[k].getValue() > maxData[k].getValue())
                                    maxData[k].assignValue(data[k].getValue());
                                if (d.getTime() < minDate) minDate = d.getTime();
                                if (d.getTime() > maxDate) maxDate = d.getTime();
                            }
                        }
                        numDataTraversed[k].assignValue(numDataTraversed[k].getValue() + 1);
                    }
                }

            }

        }

        // Index of the second y scale, used only when showDataType is true: 3 for option13 with
        // three BP types, 1 for the other two options. It is never below 1.
        int ytype = no_of_graphs - 1;
        if (ytype < 1) ytype = 1;


        dataset = new XYMultipleSeriesDataset();
        multipleSeriesRenderer.setInScroll(true);
        multipleSeriesRenderer.setZoomEnabled(true, true);
        multipleSeriesRenderer.setZoomRate(5);
        if (!showDataType) {
            multipleSeriesRenderer.setShowGrid(true);
            multipleSeriesRenderer.setGridColor(Color.parseColor("#d3d3d3"));
        }
        multipleSeriesRenderer.setMarginsColor(res.getColor(R.color.mainmenubkgd));
        multipleSeriesRenderer.setXLabelsColor(Color.BLACK);
        multipleSeriesRenderer.setYLabelsColor(0, Color.BLACK);
        if (showDataType) multipleSeriesRenderer.setYLabelsColor(ytype, Color.BLACK);
        multipleSeriesRenderer.setAxesColor(Color.GRAY);
        multipleSeriesRenderer.setApplyBackgroundColor(true);
        multipleSeriesRenderer.setBackgroundColor(res.getColor(R.color.mainmenubkgd));
        multipleSeriesRenderer.setShowLabels(true);
        multipleSeriesRenderer.setLabelsColor(Color.BLACK);
        multipleSeriesRenderer.setLabelsTextSize(labelsTextSize);
        multipleSeriesRenderer.setLegendTextSize(legendTextSize);
        multipleSeriesRenderer.setAxisTitleTextSize(axisTitleTextSize);
        multipleSeriesRenderer.setMargins(new int[]{topMargin, leftMargin, bottomMargin, rightMargin});
        multipleSeriesRenderer.setPointSize(pointTextSize);
        multipleSeriesRenderer.setShowLegend(true);
        multipleSeriesRenderer.setFitLegend(true);
        multipleSeriesRenderer.setClickEnabled(true);
        multipleSeriesRenderer.setYAxisAlign(Paint.Align.LEFT, 0);
        multipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT, 0);
        if (showDataType) {
            multipleSeriesRenderer.setYAxisAlign(Paint.Align.RIGHT, ytype);
            multipleSeriesRenderer.setYLabelsAlign(Paint.Align.LEFT, ytype);
        }


        final double ONEDAYS = 86400000;
        // Panning is allowed 600 days (10 * 60 days) either side of the plotted dates.
        double min_x = minDate - 10 * 60 * ONEDAYS;
        double max_x = maxDate + 10 * 60 * ONEDAYS;
        double min_y, max_y;

        // Folds the min and max of every series into index 0, so the shared y range covers all of
        // them.
        for (int j = 0; j < no_of_graphs - 1; j++) {
            minData[0].assignValue(minData[j + 1].getValue() < minData[0].getValue() ? minData[j + 1].getValue() : minData[0].getValue());
            maxData[0].assignValue(maxData[j + 1].getValue() > maxData[0].getValue() ? maxData[j + 1].getValue() : maxData[0].getValue());
        }
        // 50 below the smallest value, never below 0: a minimum of 80 gives 30, one of 30 gives 0.
        min_y = (minData[0].getValue() - 50 < 0) ? 0 : minData[0].getValue() - 50;
        String unit_to_save = MagicCare_CommonData.get_setting_data(getApplicationContext(), pref, MagicCare_CommonData.SETTING_Bgunit);
        // Glucose in a unit other than mg/dl gets 10 units of headroom instead of 50.
        if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.option1)) && !unit_to_save.equalsIgnoreCase("mg/dl"))
            max_y = maxData[0].getValue() + 10;
        else {
            // Adds 50, then below 200 rounds up to the next step of 50. A maximum of 120 gives 170
            // and then 200, one of 40 gives 90 and then 100, and 180 gives 230, which stays.
            max_y = maxData[0].getValue() + 50;
            if(max_y < 200) {
                if(max_y > 150) max_y = 200;
                else if(max_y > 100) max_y = 150;
                else if(max_y > 50) max_y = 100;
                else max_y = 50;
            }
        }
        multipleSeriesRenderer.setXPanLimits(new double[]{min_x, max_x});
        multipleSeriesRenderer.setYPanLimits(new double[]{min_y, max_y});


        // The visible x range starts one day after recordstarttime and ends on the day of
        // recordendtime, whatever dates the data has.
        c[0].setTimeInMillis((long) (MagicCare_CommonData.recordstarttime + ONEDAYS));
        Year[0].assignValue(c[0].get(Calendar.YEAR));
        Month[0].assignValue(c[0].get(Calendar.MONTH) + 1);
        Day[0].assignValue(c[0].get(Calendar.DAY_OF_MONTH));
        Date d = new Date(Year[0].getValue(), Month[0].getValue() - 1, Day[0].getValue());
        c[0].setTimeInMillis(MagicCare_CommonData.recordendtime);
        Year[0].assignValue(c[0].get(Calendar.YEAR));
        Month[0].assignValue(c[0].get(Calendar.MONTH) + 1);
        Day[0].assignValue(c[0].get(Calendar.DAY_OF_MONTH));
        Date d2 = new Date(Year[0].getValue(), Month[0].getValue() - 1, Day[0].getValue());
        multipleSeriesRenderer.setXAxisMin(d.getTime(), 0);
        multipleSeriesRenderer.setXAxisMax(d2.getTime(), 0);
        multipleSeriesRenderer.setYAxisMin(min_y, 0);
        multipleSeriesRenderer.setYAxisMax(max_y, 0);
        if (showDataType) {
            multipleSeriesRenderer.setXAxisMin(d.getTime(), ytype);
            multipleSeriesRenderer.setXAxisMax(d2.getTime(), ytype);
            multipleSeriesRenderer.setYAxisMin(0, ytype);
            // The second scale starts at 0 and reaches 20 above its largest value.
            multipleSeriesRenderer.setYAxisMax(maxData[ytype].getValue() + 20, ytype);
        }

        // Number of x labels for the selected period.
        if (MagicCare_CommonData.SELECTED_WEEK.equalsIgnoreCase(MagicCare_CommonData.WEEK1))
            multipleSeriesRenderer.setXLabels(9);
        else if (MagicCare_CommonData.SELECTED_WEEK.equalsIgnoreCase(MagicCare_CommonData.WEEK2))
            multipleSeriesRenderer.setXLabels(16);
        else if (MagicCare_CommonData.SELECTED_WEEK.equalsIgnoreCase(MagicCare_CommonData.WEEK4))
            multipleSeriesRenderer.setXLabels(30);
        else if (MagicCare_CommonData.SELECTED_WEEK.equalsIgnoreCase(MagicCare_CommonData.WEEK12))
            multipleSeriesRenderer.setXLabels(86);


        dataGraphAddColorCodeItem(multipleSeriesRenderer);

        XYSeriesRenderer renderer;
        for (int j = 0; j < no_of_graphs; j++) {
            renderer = new XYSeriesRenderer();
            renderer.setColor(Color.BLACK);
            renderer.setPointStyle(PointStyle.CIRCLE);
            renderer.setFillPoints(true);
            renderer.setDisplayChartValues(false);
            renderer.setChartValuesSpacing(chartValueSpacing);
            renderer.setChartValuesTextAlign(Paint.Align.CENTER);
            renderer.setChartValuesTextSize(chartValueTextSize);
            renderer.setLineWidth(lineWidth);
            renderer.setDisplayChartValuesDistance(displayChartvalueDistance);
            renderer.setDisplayBoundingPoints(true);

            // A colors entry may be a decimal color int or a string Color.parseColor accepts. The
            // array needs at least no_of_graphs entries.
            try {
                renderer.setColor(Integer.valueOf(colors[j]));
            } catch (Exception e) {
                renderer.setColor(Color.parseColor(colors[j]));
            }

            if (graphViewData[j] != null) {
                int item_count = graphViewData[j].getItemCount();
                // legend_name must hold an entry for every series index.
                graphViewData[j].setTitle(legend_name.get(j));
                dataset.addSeries(graphViewData[j]);
                multipleSeriesRenderer.addSeriesRenderer(renderer);
            }
        }

        String[] types = new String[]{"Time", "Bar"};
        final GraphicalView graphView = ChartFactory.getTimeChartView(this, dataset, multipleSeriesRenderer, "dd/MM");

        LinearLayout layout = (LinearLayout) graphView.getParent();
        if (layout != null && layout.getChildCount() > 0)
            layout.removeViewAt(0);
        dataShowlayout.addView(graphView);

        MagicCare_CommonData.graphView = graphView;


        // A long press hands this same chart view to MagicCare_GraphView through
        // MagicCare_CommonData.graphView.
        graphView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean show = false;
                if (!graphViewShown) {
                    // The view is removed from this layout first, because an Android view can have
                    // only one parent.
                    if (dataShowlayout != null) {
                        if (dataShowlayout.getChildCount() > 0)
                            dataShowlayout.removeViewAt(0);
                    }
                    MagicCare_CommonData.graphView = graphView;
                    Intent easyHealthGraphViewIntent = new Intent(getApplicationContext(), MagicCare_GraphView.class);
                    easyHealthGraphViewIntent.putExtra("chartType", "graph");
                    easyHealthGraphViewIntent.putExtra("optionselected", selectedOption);
                    startActivityForResult(easyHealthGraphViewIntent, 2);
                    // Keeps a second long press from starting the full-screen screen again.
                    graphViewShown = true;
                    show = true;
                }
                return show;
            }
        });

    }
}
