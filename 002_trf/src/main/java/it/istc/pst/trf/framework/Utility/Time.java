/*
 * Holds a duration split into days, hours, minutes, seconds and milliseconds, built either from a
 * millisecond count or field by field, and turns it back into milliseconds or padded text.
 */
package it.istc.pst.trf.framework.Utility;

import java.text.DecimalFormat;

public class Time {
	public int d,h,m,s,millisec;
	
	/**
	 * Each step divides by a unit and keeps the remainder: 90061001 ms gives 1 d, 1 h, 1 m, 1 s
	 * and 1 ms.
	 */
	public Time(long milliseconds){
		long rest=milliseconds;
		d = (int)(rest/(1000*60*60*24));
		rest = rest % (1000*60*60*24);
		h = (int)(rest/(1000*60*60));
		rest = rest % (1000*60*60);
		m = (int)(rest/(1000*60));
		rest = rest % (1000*60);
		s = (int)(rest/1000);
		millisec = (int)rest % 1000;
	}
	
	public Time(int d,int h,int m,int s,int millisec){
		this.d=d;
		this.h=h;
		this.m=m;
		this.s=s;
		this.millisec=millisec;
	}
	
	public long getTimeInMillis(){
		// The L suffixes force long arithmetic, so large day counts cannot overflow int.
		return millisec+s*1000L+m*1000L*60L+h*60L*60L*1000L+d*24L*60L*60L*1000L;
	}

	@Override
	public String toString(){
		DecimalFormat df_Day=new DecimalFormat("000");
		DecimalFormat df_hms=new DecimalFormat("00");
		DecimalFormat df_milli=new DecimalFormat("000");
	
		// Output looks like 001D01:01:01.001.
		return new String(df_Day.format(d)+"D"+df_hms.format(h)+":"+df_hms.format(m)+":"+df_hms.format(s)+"."+df_milli.format(millisec));
	}
	
	public String toShortString(){
		DecimalFormat df_hms=new DecimalFormat("00");
	
		return new String(df_hms.format(h)+":"+df_hms.format(m)+":"+df_hms.format(s));
	}
	
	@Override
	public boolean equals(Object obj){
		if (obj instanceof Time && ((Time)obj).d==d && ((Time)obj).h==h && ((Time)obj).m==m && ((Time)obj).s==s && ((Time)obj).millisec==millisec) return true;
		else return false;
	}
	
}
