/*
 * Draws a blood-pressure chart: a background image stretched to the view, white labels for the
 * bands, axis titles, and a pin at one systolic/diastolic reading. findYAxisPoint and
 * findXAxisPoint turn a value into a pixel. They pick a band with getYaxisPos/getXaxisPos,
 * interpolate linearly inside it on a grid measured in the image's original pixel units, then
 * scale by the drawn bitmap's size. setXYPos stores the reading. Once the view has a size, onDraw
 * draws the image, then the labels, then the pin, in that order so later layers sit on top.
 */
package com.valvator.magicarebpview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valvator.magiccare.R;

public class DrawBPView extends View{
	/**
	 * bpViewpaint draws both bitmaps, bpTypeStringpaint the band labels and bpUnitStringpaint the
	 * axis titles; the two text paints get their sizes changed in DrawBPtypeString.
	 */
	Paint bpViewpaint, bpTypeStringpaint, bpUnitStringpaint;
	/**
	 * Reading to mark; a 0 in either one means no pin is drawn.
	 */
	int showPointYaxis = 0, showPointXaxis = 0;
	//Graph / image value in pixels
	int origImgHtPx = 522, origImgWdPx = 537;
	/**
	 * FontSizeUnitText also sets the fixed pixel gaps between the unit lines, even after the unit
	 * paint has been shrunk.
	 */
	int FontSizeOfText = 25, FontSizeUnitText = 20;

	int noOfPartsInYaxis = 7, noOfPartsInXaxis = 7;
	
	//Y axis values, systolic
	int[] YaxisDraw = new int[]{0, 120, 130, 140, 160, 180, 240};
	
	//X axis values, diastolic
	int[] XaxisDraw = new int[]{0, 80, 85, 90, 100, 110, 199};
	
	//Legend of the image bands
	String[] strBPTypesArray = new String[]{"Low BP", "Normal BP", "High-Normal BP", 
			"Mild hypertension", "Moderate hypertension", "Severe hypertension"};
	
	String YaxisStr = "Systolic", XaxisStr = "Diastolic"; 
	String XaxisUnitStr = "(mmHg)", YaxisUnitStr = "(mmHg)";
	
	//Image within margin...
	int imageReadingHt = 420, imageReadingWd = 420;
	
	//Offset of the X-axis from the bottom of the image.
	int xMargin = 45;
	
	//Offset of the Y-axis from the left of the image.
	int yMargin = 40;
	
	int xPinMargin = 8;
	int yPinMargin = 59;
	
	int canvasViewWidth = 0;
	int canvasViewHeight = 0;

	public DrawBPView(Context context) {
		super(context);
		initPaints();
	}

	public DrawBPView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}	
	
	/**
	 * Only stores the reading and does not call invalidate, so it shows on the view's next draw;
	 * the argument order is diastolic, then systolic.
	 */
	public void setXYPos(int diastolic, int systolic){
		showPointYaxis = systolic;
		showPointXaxis = diastolic;
	}
	
	/**
	 * Called from both constructors so the paints exist before the first onDraw.
	 */
	private void initPaints() {
		bpViewpaint = new Paint();
		bpViewpaint.setAntiAlias(true);
		bpViewpaint.setDither(true);
		bpViewpaint.setColor(Color.BLACK);
		bpViewpaint.setTextSize(FontSizeOfText);
		
		bpTypeStringpaint = new Paint();
		bpTypeStringpaint.setAntiAlias(true);
		bpTypeStringpaint.setDither(true);
		bpTypeStringpaint.setColor(Color.WHITE);
		bpTypeStringpaint.setTextSize(FontSizeOfText);
		
		bpUnitStringpaint = new Paint();
		bpUnitStringpaint.setAntiAlias(true);
		bpUnitStringpaint.setDither(true);
		bpUnitStringpaint.setColor(Color.BLACK);
		bpUnitStringpaint.setTextSize(FontSizeUnitText);
		
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvasViewWidth = this.getWidth();
		canvasViewHeight = this.getHeight();
		
		// The resource is decoded on every draw; its own pixel size does not matter because it is
		// stretched to the view below.
		Bitmap bMap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.coordinate_domain_mmgh);
		
		// Before layout the size is zero, and a zero-sized bitmap cannot be created, so nothing is
		// drawn then.
		if(canvasViewWidth > 0 && canvasViewHeight > 0){
			// Stretched to 5 px narrower than the view and to its full height; the aspect ratio is
			// not kept.
			bMap = scaleBitmap(bMap, canvasViewWidth-5, canvasViewHeight);
			
			// Despite the names, YaxisPxPos holds the height and xAxisPxPos the width; they are
			// the scale bases for all later mapping.
			float YaxisPxPos = bMap.getHeight();
			float xAxisPxPos = bMap.getWidth();
			
			canvas.drawBitmap(bMap, 0, 0, bpViewpaint);
			
			//Draw the strings of each band
			DrawBPtypeString(canvas, xAxisPxPos, YaxisPxPos);
			
			if(showPointYaxis > 0 && showPointXaxis > 0){
				Bitmap bPin = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.pin);	
				// Subtracting the pin's height puts its bottom, not its top, on the reading; the 3
				// px nudges are fixed and not scaled.
				float yPos = findYAxisPoint(YaxisPxPos, showPointYaxis, 0) - bPin.getHeight() + 3;
				float xPos = findXAxisPoint(xAxisPxPos, showPointXaxis, 0) - 3;
				canvas.drawBitmap(bPin, xPos, yPos, bpViewpaint);
			}			
		}
	}
	
	/**
	 * Stretches to exactly newWidth x newHeight through a matrix with separate x and y factors,
	 * e.g. a 537x522 source drawn at 400x300 uses about 0.745 and 0.575; both sizes must be
	 * positive.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth,
			 int newHeight) {
		 
			 Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight,
			   Bitmap.Config.ARGB_8888);
			 
			 Canvas scaledCanvas = new Canvas(scaledBitmap);
			 
			 Matrix matrix = new Matrix();
			 
			 matrix.setScale((float)newWidth / bitmapToScale.getWidth(),
			   (float)newHeight / bitmapToScale.getHeight());
			 
			 scaledCanvas.drawBitmap(bitmapToScale, matrix, new Paint());
			 
			 return scaledBitmap;
			}
	
	private void DrawBPtypeString(Canvas canvas, float bitMapWd, float bitMapHt){
		float xPos = 0, yPos = 0;
		
		// The label column sits at diastolic 10: band 1 (0 to 80) gives 60/80*10 = 7.5, plus
		// yMargin 40 = 47.5 original units, then scaled.
		xPos = findXAxisPoint(bitMapWd, 10, 0);
		
		// A 5-pixel gap in original units, scaled to the drawn height, left under each label.
		float pxPerMargin = (float) ((5 * bitMapHt) / origImgHtPx);			
		float tempYpos1 = findYAxisPoint(bitMapHt, YaxisDraw[1], 0);
		float tempYpos2 = findYAxisPoint(bitMapHt, YaxisDraw[2], 0);
		
		// Screen height of one band: 120 maps to 165 and 130 to 225 original units, so the gap is
		// 60 units times bitMapHt/522.
		float temp_diff = tempYpos1 - tempYpos2;
		// Two thirds of a band, capped at 25 px; e.g. a 522 px bitmap gives 40, so 25 is used.
		float textSize = (float) ((temp_diff * 2) / 3);
		if(textSize > 25)
			textSize = 25;
		bpTypeStringpaint.setTextSize(textSize);
		// Starts at 1, so entries 1 to 5 are drawn, each just above its band's lower bound
		// YaxisDraw[i].
		for (int i = 1; i < strBPTypesArray.length; i++) {
			yPos = findYAxisPoint(bitMapHt, YaxisDraw[i], 0) - pxPerMargin;
			canvas.drawText(strBPTypesArray[i], xPos, yPos, bpTypeStringpaint);
		}

		//Draw the Unit of X-Axis and Y-Axis
		float xunitPos = findXAxisPoint(bitMapWd, 198, 0);
		// Diastolic 198 lands in the last band: 6*60 + 60/89*88 + 40 ≈ 459 units from the left;
		// systolic 5 gives 60/120*5 + 45 = 47.5 units up from the bottom.
		float yunitPos = findYAxisPoint(bitMapHt, 5, 0);	
		
		// The unit text shrinks only on small charts, and the smaller size stays in the shared
		// paint for later draws.
		if(temp_diff < 25)
			bpUnitStringpaint.setTextSize(textSize);
		// Title and unit are stacked above that point with fixed gaps of 45 and 20 px.
		canvas.drawText(XaxisStr, xunitPos, yunitPos - (FontSizeUnitText * 2 + 5), bpUnitStringpaint);
		canvas.drawText(XaxisUnitStr, xunitPos, yunitPos - FontSizeUnitText, bpUnitStringpaint);

		//Y-axis label goes one band above the last band string
		yPos -= temp_diff;
		// yPos still holds the last loop value (bound 180), so this line needs the loop above to
		// have run.
		canvas.drawText(YaxisStr + " " + YaxisUnitStr, xPos, yPos , bpUnitStringpaint);
	}	
	
	/**
	 * Maps a systolic value to a canvas y. Each band is (int)(420/7) = 60 units; band 1 starts at
	 * 0, band i (i ≥ 2) at i*60, plus xMargin 45. The result is scaled and flipped, since canvas y
	 * grows downward. E.g. 125: band 2, 60/10*5 = 30, 2*60+30+45 = 195, returned as bitMapHt -
	 * 195*bitMapHt/522.
	 */
	private float findYAxisPoint(float bitMapHt, int showYPos, int yAxisPinMargin){
		float yPos = 0;
		float pxPer = (float) (bitMapHt / origImgHtPx);
		//Draw the graph between XaxisDraw to YaxisDraw
		float diff_betw_yAxix_px = (int) (imageReadingHt / YaxisDraw.length);
		int yAxis_pos = getYaxisPos(showYPos); //Pos for y-axis value in graph
		// Needs showYPos ≥ 0: a negative value yields index 0, and reading YaxisDraw[-1] then
		// throws.
		int diff_bet_yAxis_pos = YaxisDraw[yAxis_pos] - YaxisDraw[yAxis_pos - 1];
		
		float temp_yPos = (float) ((diff_betw_yAxix_px / diff_bet_yAxis_pos) * (showYPos - YaxisDraw[yAxis_pos - 1]));
		if(yAxis_pos == 1)
			yPos = (float) (((yAxis_pos - 1) * diff_betw_yAxix_px) + temp_yPos + xMargin + yAxisPinMargin);
		else
			yPos = (float) ((yAxis_pos * diff_betw_yAxix_px) + temp_yPos + xMargin + yAxisPinMargin);
		
		return bitMapHt - (yPos * pxPer);
	}
	
	/**
	 * The same mapping along x, measured from the left so there is no flip, adding yMargin 40 and
	 * subtracting the pin margin. E.g. 88: band 3 (85 to 90), 60/5*3 = 36, 3*60+36+40 = 256,
	 * returned as 256*bitMapWd/537.
	 */
	private float findXAxisPoint(float bitMapWd, int showXPos, int xAxisPinMargin) {
		float xPos = 0;
        float pxPer = (float) (bitMapWd / origImgWdPx);
        
        //Draw the graph between XaxisDraw to YaxisDraw
		float diff_betw_xAxix_px = (int) (imageReadingWd / XaxisDraw.length);
		
		int xAxis_pos = getXaxisPos(showXPos); //Pos for x-axis value in graph
		int diff_bet_xAxis_pos = XaxisDraw[xAxis_pos] - XaxisDraw[xAxis_pos - 1];
		
		float temp_xPos = (float) ((diff_betw_xAxix_px / diff_bet_xAxis_pos) * (showXPos - XaxisDraw[xAxis_pos - 1]));
		if(xAxis_pos == 1)
			xPos = (float) (((xAxis_pos - 1) * diff_betw_xAxix_px) + temp_xPos + yMargin - xAxisPinMargin);
		else
			xPos = (float) ((xAxis_pos * diff_betw_xAxix_px) + temp_xPos + yMargin - xAxisPinMargin);
		
        return (float) (xPos * pxPer);
	}
	
	//Get position for Yaxis
	private int getYaxisPos(int showYPos){
		// Returns the first index whose bound is above the value. 0 gives 1, and values of 240 or
		// more match nothing and give the last band.
		int yPos = YaxisDraw.length - 1;
		boolean isfound = false;
		// The flag ends the loop at the first match, so the lowest matching index wins.
		for (int i = 0; (i < YaxisDraw.length) && !isfound; i++) {
			if(showYPos < YaxisDraw[i]){
				isfound = true;
				yPos = i;
			}				
		}		
		return yPos;
	}
	
	//Get position for Xaxis
	private int getXaxisPos(int showXPos){
		// Same as getYaxisPos on the diastolic bounds; 199 or more gives the last band.
		int xPos = XaxisDraw.length - 1;
		boolean isfound = false;
		for (int i = 0; (i < XaxisDraw.length) && !isfound; i++) {
			if(showXPos < XaxisDraw[i]){
				isfound = true;
				xPos = i;
			}				
		}		
		return xPos;
	}
	
	private float findXAxisPointStr(float bitMapWd, int showXPos) {
		float xPos = 0;
        float pxPer = (float) (bitMapWd / origImgWdPx);
        
        //Draw the graph between XaxisDraw to YaxisDraw
		float diff_betw_xAxix_px = (int) (imageReadingWd / XaxisDraw.length);
		
		int xAxis_pos = 1; //Pos for x-axis value in graph
		int diff_bet_xAxis_pos = XaxisDraw[xAxis_pos] - XaxisDraw[0];
		
		float temp_xPos = (float) ((diff_betw_xAxix_px / diff_bet_xAxis_pos) * (showXPos - XaxisDraw[0]));
		xPos = (float) ((xAxis_pos * diff_betw_xAxix_px) + temp_xPos + yMargin);
		
        return (float) (xPos * pxPer);
	}
}
