/*
 * Wraps a GregorianCalendar and offers several text formats, copying, second arithmetic and
 * ordering for it. The three value constructors ignore their TimeZone argument and set both the
 * calendar and tz to a zero-offset zone named GMT, so their fields are read as GMT. The copy
 * constructor reuses the source's tz. Every formatter binds its pattern to that calendar, so
 * output shows the calendar's own zone.
 */
package it.istc.pst.trf.framework.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class Date implements Comparable<Date>{
	private Calendar date;
	private TimeZone tz;
	

	public Date(long milli, TimeZone tz){
		date = new GregorianCalendar(new SimpleTimeZone(0,"GMT"));
		this.tz = new SimpleTimeZone(0,"GMT");
		date.clear();
		date.setTimeInMillis(milli);
	}
	public Date(int day, int year, int hour, int min, int sec, int millis, TimeZone tz){
		date = new GregorianCalendar(new SimpleTimeZone(0,"GMT"));
		this.tz = new SimpleTimeZone(0,"GMT");
		// Clearing first drops the current time, so fields not set below take their calendar
		// defaults rather than today's values.
		date.clear();
		// Day counts within the year; the lenient calendar resolves it with YEAR when read, so day
		// 32 of 2020 gives 1 February.
		date.set(Calendar.DAY_OF_YEAR, day);
		date.set(Calendar.YEAR, year);
		date.set(Calendar.HOUR_OF_DAY, hour);
		date.set(Calendar.MINUTE, min);
		date.set(Calendar.SECOND, sec);
		date.set(Calendar.MILLISECOND, millis);
	}
	public Date(int day, int month,int year, int hour, int min, int sec, int millis, TimeZone tz){
		date = new GregorianCalendar(new SimpleTimeZone(0,"GMT"));
		this.tz = new SimpleTimeZone(0,"GMT");
		date.clear();
		date.set(Calendar.DAY_OF_MONTH, day);
		// Month arrives 1-based and Calendar wants 0-based: month 3 becomes 2, which is MARCH.
		date.set(Calendar.MONTH, month-1);
		date.set(Calendar.YEAR, year);
		date.set(Calendar.HOUR_OF_DAY, hour);
		date.set(Calendar.MINUTE, min);
		date.set(Calendar.SECOND, sec);
		date.set(Calendar.MILLISECOND, millis);
	}

	/**
	 * Only the instant is copied into a fresh calendar; a null tz falls back to the JVM default
	 * zone.
	 */
	public Date(Date cdate){
		if (cdate.tz == null) {
			date = new GregorianCalendar();
		}
		else {
			date = new GregorianCalendar(cdate.tz);
		}
		tz = cdate.tz;
		date.clear();
		date.setTimeInMillis(cdate.date.getTimeInMillis());
	}

	public String toStandardString (){
		SimpleDateFormat sdf=new SimpleDateFormat("EEE, dd/MM/yyyy HH:mm:ss.SSS");
		sdf.setCalendar(date);
		String s=sdf.format(date.getTime());
		return s;
	}
	public String toStandardString2(){
		// DDD pads the day of year to three digits and Z is literal: day 45 of 2021 at
		// 10:05:03.007 gives 21-045T10:05:03.007Z.
		SimpleDateFormat sdf=new SimpleDateFormat("yy-DDD'T'HH:mm:ss.SSS'Z'");
		sdf.setCalendar(date);
		String s=sdf.format(date.getTime());
		return s;
	}

	public String toShortString (){
		SimpleDateFormat sdf=new SimpleDateFormat("yy-DDD'T'HH:mm:ss'Z'");
		sdf.setCalendar(date);
		String s=sdf.format(date.getTime());
		return s;
	}
	public String toShortString2 (){
		SimpleDateFormat sdf=new SimpleDateFormat("yy-DDD");
		sdf.setCalendar(date);
		String s=sdf.format(date.getTime());
		return s;
	}
	
	public String toShortStringTime (){
		SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");
		sdf.setCalendar(date);
		String s=sdf.format(date.getTime());
		return s;
	}

	/**
	 * Works on a copy, so this instance is unchanged; a negative amount moves back in time.
	 */
	public Date addSeconds(int to_add){
		Date ret = new Date(this);
		ret.date.add(Calendar.SECOND,to_add);
		return ret;
	}

	public long toLong (){
		return date.getTimeInMillis();
	}

	/**
	 * Orders by epoch milliseconds, so equal instants compare as 0 whatever their zones.
	 */
	@Override
	public int compareTo(Date d) {
		if (toLong() < d.toLong()) 
			return -1;
		else {
			if (toLong() == d.toLong()) 
				return 0;
			else 
				return 1;
		}
	}
}
