/*
 * Holds default daily schedule times as shared static 12-hour strings, plus a per-instance list of
 * profile strings.
 */
package com.valvator.magicareprofile;

import java.util.ArrayList;

public class Profile_common_data {	


	public static String wakeup_time = "06:00 AM", breakfast_time = "08:00 AM",
			lunch_time = "01:00 PM", dinner_time = "08:00 PM",
			bed_time = "10:00 PM";
	public ArrayList<String> profile_user_data = new ArrayList<String>();
	
}
