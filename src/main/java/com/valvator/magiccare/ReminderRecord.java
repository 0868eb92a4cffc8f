/*
 * Holds one reminder's stored fields and works out weekday scheduling from reminderDay. Each day's
 * flag is read through MagiCareCommonUtils.getReminderSelectedDayValue with an index from 0 for
 * Monday to 6 for Sunday, and a value of 1 means the day is selected. getCalendarWeekDaysSet turns
 * the selected flags into java.util.Calendar weekday constants. getCalendarDaysForNextAlarm counts
 * forward from a given Calendar weekday to the next selected day.
 */
package com.valvator.magiccare;

import java.util.ArrayList;
import java.util.Calendar;

public class ReminderRecord {
	public String id;
	public int reminder;
	public String name;
	public int deleteFlag;
	public int onOffFlag;
	public int reminderCategory;
	public int reminderType;
	public String shoppingItemId;
	public int reminderToken;
	public long reminderTime;
	public int reminderDay;		// for weekly reminders it holds the selected days, Monday (0) to Sunday (6)
	public String reminderUri;
	public long creationDate;
	public long modificationDate;
	
	/**
	 * Copies every argument into its field as given, with no checks.
	 */
	public ReminderRecord(String id,int reminder,String name,int deleteFlag,int onOffFlag,int reminderCategory,int reminderType,String shoppingItemId,int reminderToken,long reminderTime,int reminderDay, String reminderUri, long creationDate, long modificationDate) 
	{
		this.id = id;
		this.reminder = reminder;
		this.name = name;
		this.deleteFlag = deleteFlag;
		this.onOffFlag = onOffFlag;
		this.reminderCategory = reminderCategory;
		this.reminderType = reminderType;
		this.shoppingItemId = shoppingItemId;
		this.reminderToken = reminderToken;
		this.reminderTime = reminderTime;
		this.reminderDay = reminderDay;
		this.reminderUri = reminderUri;
		this.creationDate = creationDate;
		this.modificationDate = modificationDate;
	}
	
	/**
	 * Sets the two flags and reminderDay to 0 and shoppingItemId to "-1". The other ints and longs
	 * stay 0 and the other strings stay null by Java default.
	 */
	public ReminderRecord() 
	{
		onOffFlag = 0;
		shoppingItemId = "-1";
		deleteFlag = 0;
		reminderDay = 0; //no day selected by default
	}
	
	/**
	 * The list is ordered Monday to Sunday, not in Calendar's Sunday-first numbering, and is empty
	 * when no day is selected. Example: with Monday and Friday selected it returns
	 * [Calendar.MONDAY, Calendar.FRIDAY], which is [2, 6].
	 */
	public ArrayList<Integer> getCalendarWeekDaysSet()
	{
		ArrayList<Integer> calendarWeekDays = new ArrayList<Integer>();
		// The index passed here is the Monday-based day position, not a Calendar constant.
		int MonSelected = MagiCareCommonUtils.getReminderSelectedDayValue(this, 0);
		int TuesSelected = MagiCareCommonUtils.getReminderSelectedDayValue(this, 1);
		int WedSelected = MagiCareCommonUtils.getReminderSelectedDayValue (this, 2);
		int ThursSelected = MagiCareCommonUtils.getReminderSelectedDayValue(this, 3);
		int FriSelected = MagiCareCommonUtils.getReminderSelectedDayValue(this, 4);
		int SatSelected = MagiCareCommonUtils.getReminderSelectedDayValue (this, 5);
		int SunSelected = MagiCareCommonUtils.getReminderSelectedDayValue(this, 6);
		if(MonSelected == 1)
		{
			calendarWeekDays.add(Calendar.MONDAY);
		}
		if(TuesSelected == 1)
		{
			calendarWeekDays.add(Calendar.TUESDAY);
		}
		if(WedSelected == 1)
		{
			calendarWeekDays.add(Calendar.WEDNESDAY);
		}
		if(ThursSelected == 1)
		{
			calendarWeekDays.add(Calendar.THURSDAY);
		}
		if(FriSelected == 1)
		{
			calendarWeekDays.add(Calendar.FRIDAY);
		}
		if(SatSelected == 1)
		{
			calendarWeekDays.add(Calendar.SATURDAY);
		}
		if(SunSelected == 1)
		{
			calendarWeekDays.add(Calendar.SUNDAY);
		}
		return calendarWeekDays;
	}
	
	// Days from currentDay to the next selected weekday after it
	public int getCalendarDaysForNextAlarm(int currentDay)
	{
		// No switch case below sets a value for a currentDay that is not one of the seven Calendar
		// weekday constants, so such input returns 0.
		int calendarDaysForNextAlarm = 0;
		
		int MonSelected = MagiCareCommonUtils.getReminderSelectedDayValue(this, 0);
		int TuesSelected = MagiCareCommonUtils.getReminderSelectedDayValue(this, 1);
		int WedSelected = MagiCareCommonUtils.getReminderSelectedDayValue (this, 2);
		int ThursSelected = MagiCareCommonUtils.getReminderSelectedDayValue(this, 3);
		int FriSelected = MagiCareCommonUtils.getReminderSelectedDayValue(this, 4);
		int SatSelected = MagiCareCommonUtils.getReminderSelectedDayValue (this, 5);
		int SunSelected = MagiCareCommonUtils.getReminderSelectedDayValue(this, 6);
		
		// Each case checks the six following weekdays in order, wrapping past Sunday, and the
		// first selected one gives the distance. With none selected the result is 7, even when
		// currentDay itself is not selected. Example: on WEDNESDAY with only Monday selected,
		// Thursday through Sunday fail and Monday gives 5.
		switch(currentDay)
		{
			case Calendar.SUNDAY:
			{
				if(MonSelected == 1)
				{
					calendarDaysForNextAlarm = 1;
				}
				else if(TuesSelected == 1)
				{
					calendarDaysForNextAlarm = 2;
				}
				else if(WedSelected == 1)
				{
					calendarDaysForNextAlarm = 3;
				}
				else if(ThursSelected == 1)
				{
					calendarDaysForNextAlarm = 4;
				}
				else if(FriSelected == 1)
				{
					calendarDaysForNextAlarm = 5;
				}
				else if(SatSelected == 1)
				{
					calendarDaysForNextAlarm = 6;
				}
				else //only the current day is left, a week ahead
				{
					calendarDaysForNextAlarm = 7;
				}
				break;
			}
			case Calendar.MONDAY:
			{
				if(TuesSelected == 1)
				{
					calendarDaysForNextAlarm = 1;
				}
				else if(WedSelected == 1)
				{
					calendarDaysForNextAlarm = 2;
				}
				else if(ThursSelected == 1)
				{
					calendarDaysForNextAlarm = 3;
				}
				else if(FriSelected == 1)
				{
					calendarDaysForNextAlarm = 4;
				}
				else if(SatSelected == 1)
				{
					calendarDaysForNextAlarm = 5;
				}
				else if(SunSelected == 1)
				{
					calendarDaysForNextAlarm = 6;
				}
				else //only the current day is left, a week ahead
				{
					calendarDaysForNextAlarm = 7;
				}
				break;
			}
			case Calendar.TUESDAY:
			{
				if(WedSelected == 1)
				{
					calendarDaysForNextAlarm = 1;
				}
				else if(ThursSelected == 1)
				{
					calendarDaysForNextAlarm = 2;
				}
				else if(FriSelected == 1)
				{
					calendarDaysForNextAlarm = 3;
				}
				else if(SatSelected == 1)
				{
					calendarDaysForNextAlarm = 4;
				}
				else if(SunSelected == 1)
				{
					calendarDaysForNextAlarm = 5;
				}
				else if(MonSelected == 1)
				{
					calendarDaysForNextAlarm = 6;
				}
				else //only the current day is left, a week ahead
				{
					calendarDaysForNextAlarm = 7;
				}
				break;
			}
			case Calendar.WEDNESDAY:
			{
				if(ThursSelected == 1)
				{
					calendarDaysForNextAlarm = 1;
				}
				else if(FriSelected == 1)
				{
					calendarDaysForNextAlarm = 2;
				}
				else if(SatSelected == 1)
				{
					calendarDaysForNextAlarm = 3;
				}
				else if(SunSelected == 1)
				{
					calendarDaysForNextAlarm = 4;
				}
				else if(MonSelected == 1)
				{
					calendarDaysForNextAlarm = 5;
				}
				else if(TuesSelected == 1)
				{
					calendarDaysForNextAlarm = 6;
				}
				else //only the current day is left, a week ahead
				{
					calendarDaysForNextAlarm = 7;
				}
				break;
			}
			case Calendar.THURSDAY:
			{
				if(FriSelected == 1)
				{
					calendarDaysForNextAlarm = 1;
				}
				else if(SatSelected == 1)
				{
					calendarDaysForNextAlarm = 2;
				}
				else if(SunSelected == 1)
				{
					calendarDaysForNextAlarm = 3;
				}
				else if(MonSelected == 1)
				{
					calendarDaysForNextAlarm = 4;
				}
				else if(TuesSelected == 1)
				{
					calendarDaysForNextAlarm = 5;
				}
				else if(WedSelected == 1)
				{
					calendarDaysForNextAlarm = 6;
				}
				else //only the current day is left, a week ahead
				{
					calendarDaysForNextAlarm = 7;
				}
				break;
			}			
			case Calendar.FRIDAY:
			{
				if(SatSelected == 1)
				{
					calendarDaysForNextAlarm = 1;
				}
				else if(SunSelected == 1)
				{
					calendarDaysForNextAlarm = 2;
				}
				else if(MonSelected == 1)
				{
					calendarDaysForNextAlarm = 3;
				}
				else if(TuesSelected == 1)
				{
					calendarDaysForNextAlarm = 4;
				}
				else if(WedSelected == 1)
				{
					calendarDaysForNextAlarm = 5;
				}
				else if(ThursSelected == 1)
				{
					calendarDaysForNextAlarm = 6;
				}
				else //only the current day is left, a week ahead
				{
					calendarDaysForNextAlarm = 7;
				}
				break;
			}
			case Calendar.SATURDAY:
			{
				if(SunSelected == 1)
				{
					calendarDaysForNextAlarm = 1;
				}
				else if(MonSelected == 1)
				{
					calendarDaysForNextAlarm = 2;
				}
				else if(TuesSelected == 1)
				{
					calendarDaysForNextAlarm = 3;
				}
				else if(WedSelected == 1)
				{
					calendarDaysForNextAlarm = 4;
				}
				else if(ThursSelected == 1)
				{
					calendarDaysForNextAlarm = 5;
				}
				else if(FriSelected == 1)
				{
					calendarDaysForNextAlarm = 6;
				}
				else //only the current day is left, a week ahead
				{
					calendarDaysForNextAlarm = 7;
				}
				break;
			}		
		}
		// Ranges from 1 to 7 for a valid Calendar weekday.
		return calendarDaysForNextAlarm;
	}
	
}
