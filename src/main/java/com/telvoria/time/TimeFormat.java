/*
 * Static helpers format a second count as h:mm:ss and format java.sql.Date values with a pattern
 * in the default locale.
 */
package com.telvoria.time;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormat {
	public static String formatDuration(int second){
		int hour=second/3600;
		// For 3725 seconds, hour is 1, min is 62-60=2 and sec is 5, giving 1:02:05.
		int min=second/60-hour*60;
		int sec=second-hour*3600-min*60;
		return String.format(Locale.getDefault(),"%d:%02d:%02d",hour,min,sec);
	}
	public static String formatDateTime(Date date){
		return formatDate(date,"yyyy-MM-dd HH:mm:ss");
	}
	public static String formatDate(Date date,String mask){
		if(date==null) return "";
		SimpleDateFormat fm=new SimpleDateFormat(mask,Locale.getDefault());
		return fm.format(date);
	}
	public static Date toDate(long mills){
		return new Date(mills);
	}
}
