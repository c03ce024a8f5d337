/*
 * Converts dates between the Shamsi, Gregorian and lunar calendars, works out daily prayer times
 * from stored location and method settings, and lists each day's events and holidays. Shamsi and
 * Gregorian dates meet through a shared day count: getDiffHS and getDiffM turn a date into days
 * since a fixed epoch, and getTimeHS and getTimeM turn a count back, so every cross-calendar call
 * is a pair of these. Lunar dates come from the PersianCalendarConverter tables, shifted by a user
 * preference. The prayer-time methods read SharedPreferences on each call, build a PrayTime, and
 * pass times around as hhmm integers such as 1405 for 14:05. Point values carry year, month, day
 * and a weekday number from 1 to 7, and PlusTime and MinusTime change them in place.
 */
package com.norvitec.taghvim.aseman.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norvitec.taghvim.aseman.R;
import com.ralrazo.app.date.PersianCalendarConverter;
import com.ralrazo.app.date.PersianCalendarTables;
import com.ralrazo.core.date.model.IntQuad;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Manager {
	/**
	 * Epoch of the Shamsi day count: this day is count 0 in getDiffHS, so 1340/1/1 is day 1, and
	 * its fourth field seeds the weekday numbers in getTimeHS.
	 */
	private static final Point BHS = new Point(1339,12,29,3);	//برچسب , تاریخ ابتدای تقویم شمسی
	/**
	 * The same epoch day on the Gregorian side, used by getDiffM and getTimeM; both epochs carry
	 * weekday 3 so the two counts stay in step.
	 */
	private static final Point BM = new Point(1961,3,20,3);	//برچسب , تاریخ ابتدای تقویم میلادی
	
	/**
	 * Month lengths: months 1 to 6 have 31 days, 7 to 11 have 30, and 12 has 29, or 30 in a year
	 * listed by isIntercalaryHS. m must be 1..12 or the array index throws.
	 */
	public static int getMonthHS(int y,int m)
	{
		int [] Months = {31,31,31,31,31,31,30,30,30,30,30,29};	
		return m==12&&isIntercalaryHS(y)?30:Months[m-1];
	}

	public static int getMonthM(int y,int m)
	{
		int [] Months = {31,28,31,30,31,30,31,31,30,31,30,31};	
		return m==2&&isIntercalaryM(y)?29:Months[m-1];
	}
	
	private static int getYearHS(int y)
	{
		return isIntercalaryHS(y)?366:365;
	}

	private static int getYearM(int y)
	{
		return isIntercalaryM(y)?366:365;
	}
	
	/**
	 * Shamsi leap years come only from this fixed list, so any year outside it, earlier or later,
	 * counts as 365 days in every conversion.
	 */
	private static boolean isIntercalaryHS(int y)
	{	
		int[]YearIntercalary={1337,1342,1346,1350,1354,1358,1362,1366,1370,1375,1379,1383,1387,1391,1395,1399,1403,1408,1412,1416,1420,1424,1428,1432,1436};
		for (int i=0;i<YearIntercalary.length;i++)
			if (y == YearIntercalary[i])
				return true;
		return false;
	}
	
	private static boolean isIntercalaryM(int y)
	{
		return (y%400==0)||(y%4==0&&y%100!=0);
	}

	/**
	 * Day number of a Shamsi date with 1340/1/1 as day 1: the full years after the epoch year,
	 * then the full months of year y, then d. Example: 1340/2/1 gives 0 + 31 + 1 = 32. d is not
	 * checked against the month length, so an overflowing day just extends the count.
	 */
	public static int getDiffHS(int y,int m,int d)//خروجی . • اختلاف تاریخ ورودی با تاریخ مبدا
	{
		int diff = 0;
		for (int i=BHS.getY()+1;i<y;i++) //جمع روزهای سال های کامل
			diff += getYearHS(i);
		for (int i=1;i<m;i++) //جمع روزهای ماه های کامل سال جاری
			diff += getMonthHS(y, i);
		diff+=d;//محاسبه کل روزهای تاریخ مبدا و تاریخ ورودی
		return diff;   
	}
	
	public static int getDiffM(int y,int m,int d)//خروجی . • اختلاف تاریخ ورودی با تاریخ مبدا
	{
		// 286 is the number of days after 20 March to the end of 1961 (11 left in March, then
		// April through December). So 1962/1/1 maps to 287, and for years from 1962 on the result
		// lines up with getDiffHS.
		int diff = 286;
		for (int i=BM.getY()+1;i<y;i++)//جمع روزهای سال های کامل
			diff += getYearM(i);
		for (int i=1;i<m;i++)//جمع روزهای ماه های کامل سال جاری
			diff += getMonthM(y, i);
		diff+=d;// جمع روزهای ماه جاری
		return diff;   
	}
	
	/**
	 * Inverse of getDiffHS: it subtracts whole years from 1340 on, then whole months, and what is
	 * left is the day. The weekday is the epoch's 3 moved forward by diff and wrapped to 1..7, so
	 * diff 1 gives 4. diff is expected to be at least 1.
	 */
	public static Point getTimeHS(int diff)
	{
		int y,m,w,d;
		w = (BHS.getW()+diff-1)%7+1;	//محاسبه روزهفته , برچسب , تاریخ مبدا , برابر با دوشنبه 
		y = BHS.getY()+1;
		while (diff>getYearHS(y))
		{
			diff-=getYearHS(y);	//سال
			y++;
		}
		m=1;
		while (diff>getMonthHS(y, m))
		{
			diff-=getMonthHS(y, m);	//ماه
			 m++;	
		}

		d = diff;
		
		return new Point(y,m,d,w);
	}
	
	public static Point getTimeM(int diff)
	{
		int y,m,w,d;
		w = (BM.getW()+diff-1)%7+1;	//محاسبه روز هفته , برچسب , تاریخ مبدا , برابر با دوشنبه  
		y = BM.getY()+1;
		// Drops the days of 1961 so the loops can start at 1962; the result is meaningful only for
		// counts above 286.
		diff-=286;		// کسر روزهای باقی مانده سال 1961 	
		
		while (diff>getYearM(y))
		{
			diff-=getYearM(y);	//سال
			y++;
		}
		m=1;
		while (diff>getMonthM(y, m))
		{
			diff-=getMonthM(y, m);	//ماه
			 m++;	
		}
		d = diff;
		
		return new Point(y,m,d,w);
	}
	
	/**
	 * Both conversions go through the shared day count. Example: MtoHS(1962,1,1) gives count 287,
	 * which getTimeHS turns into Shamsi 1340/10/11.
	 */
	public static Point MtoHS(int y,int m,int d)//کتابخانه تبدیل تقویم ها
	{
		return getTimeHS(getDiffM(y, m, d));
	}
	
	public static Point HStoM(int y,int m,int d)
	{
		return getTimeM(getDiffHS(y, m, d));
	}
	
	/**
	 * Today's Gregorian date moved by Next days, where Date.setDate rolls over month and year
	 * ends. The weekday is Date.getDay()+1.
	 */
	public static Point getM(int Next)
	{
      Date d=new Date();
      d.setDate(d.getDate()+Next);
      return new Point(d.getYear()+1900, d.getMonth()+1, d.getDate(), d.getDay()+1);
	}
	
	public static Point getM()
	{
      Date d=new Date();
      d.setDate(d.getDate());
      return new Point(d.getYear()+1900, d.getMonth()+1, d.getDate(), d.getDay()+1);
	}
	
	/**
	 * Today's Shamsi date plus Next days, converted from the Gregorian date through getDiffM. The
	 * weekday comes from the day count, not from the system calendar.
	 */
	public static Point getHS(int Next)
	{
	    return getTimeHS(Manager.getDiffM(Manager.getM(Next).getY(), Manager.getM(Next).getM(), Manager.getM(Next).getD()));
	}
	
	public static Point getHS()
	{
		return getHS(0);
	}	
	
	public static Point getHG(Context context)
	{
		   return HStoHG(context,getHS().getY(), getHS().getM(), getHS().getD());
	}
	
	/**
	 * A round trip through Gregorian that normalizes the date and fills in its weekday; for
	 * example, 1400/1/32 comes back as 1400/2/1.
	 */
	public static Point GetHS(int year,int month,int day)
	{
		Point Tmp = HStoM(year, month, day);
		return MtoHS(Tmp.getY(), Tmp.getM(), Tmp.getD());
	}
	
	public static Point HStoHG(Context context,int y,int m, int d){
		// Converted by the new version's tables, Shamsi 1393 to 1414. Every other year returns -1
		// in all fields, which matches no lunar month or day.
		if (!PersianCalendarTables.isBoundaryYear(y))
			return new Point(-1, -1, -1, -1);
		else
		{
			// The day shift handed to the converter, read from the MoveGH preference, with 2 when
			// it is unset.
			int difference=PreferenceManager.getDefaultSharedPreferences(context).getInt(Values.MoveGH, 2);
			IntQuad HG=PersianCalendarConverter.toGhamari(y, m, d, difference);
			// The weekday is taken from the Gregorian conversion, so the lunar and Shamsi Points
			// of one day carry the same weekday.
			return new Point(HG.year, HG.month, HG.day, HStoM(y, m, d).getW());
		}
	}
	/**
	 * Days from Shamsi 1350/1/1 to today plus n, found by subtracting two local-midnight Date
	 * values. Rounding the millisecond gap absorbs days that are an hour short or long around
	 * clock changes.
	 */
	public static int getDiffDay(int n)
	{
	    Point thisP=HStoM(getHS(n).getY(),getHS(n).getM(),getHS(n).getD());
	    Point firstP=HStoM(1350,1,1);
	    Date thisD=new Date(thisP.getY()-1900, thisP.getM()-1, thisP.getD());
	    Date firstD=new Date(firstP.getY()-1900, firstP.getM()-1, firstP.getD());
	    return (int)Math.round((thisD.getTime()-firstD.getTime())/86400000.0);
	}
	
	/**
	 * Days from today to the given Shamsi date, negative for past dates, measured between local
	 * midnights the same way as getDiffDay.
	 */
	public static int getNextHS(Point Time)
	{
	    Point p=Manager.HStoM(Time.getY(),Time.getM(),Time.getD());
	    Date d=new Date(p.getY()-1900, p.getM()-1, p.getD());
	    Date d2=new Date(new Date().getYear(),new Date().getMonth(),new Date().getDate());
	    return (int)Math.round(((double)(d.getTime()-d2.getTime()))/(24*3600*1000));      
	}   
	
	public static int getMinute(){
		Calendar time= Calendar.getInstance();
		return time.getTime().getMinutes();
	}
		
	public static int getHour(){
		Calendar time= Calendar.getInstance();
		return time.getTime().getHours();
	}
	
	/**
	 * Current time as an hhmm integer, so 14:05 gives 1405; getTimeNumber instead gives minutes
	 * since midnight, 845 for the same time.
	 */
	public static int getTime(){
		Calendar time= Calendar.getInstance();
		return time.getTime().getHours()*100+time.getTime().getMinutes();
	}
		
	public static int getTimeNumber(){
		Calendar time= Calendar.getInstance();
		return time.getTime().getHours()*60+time.getTime().getMinutes();
	}
		
	 /**
	  * Hours east of UTC: a fixed 3.5 unless AutoLocation is on, and then the device zone's raw
	  * offset without daylight saving, so 12600000 ms gives 3.5.
	  */
	 private static double GetTimeZone(Context context){
		 if(Prefrences(context).getBoolean(Values.AutoLocation, false)==false){
			 return 3.5;
		 } else{		 
			 return (double)TimeZone.getDefault().getRawOffset() / 1000.0 / 60.0 / 60.0;
		 }
	 }

	/**
	 * Coordinates come from the GPS keys when AutoLocation is on and from the list keys otherwise,
	 * with 2000 when unset. The stored OghatMethod index must be 0..6; the table maps it to the
	 * method value that PrayTime takes.
	 */
	private static PrayTime CreatePray(Context context){
		boolean Auto = Prefrences(context).getBoolean(Values.AutoLocation, false);	
		double Latitude =  Prefrences(context).getFloat(Auto ? Values.GPSLatitude : Values.ListLatitude, 2000);
		double Longitude = Prefrences(context).getFloat(Auto ? Values.GPSLongitude : Values.ListLongitude, 2000);
		PrayTime Pray = new PrayTime();
		Pray.setLat(Latitude);
		Pray.setLng(Longitude);
		Pray.setTimeZone(GetTimeZone(context));
        int i = Prefrences(context).getInt(Values.OghatMethod, 0);
        Pray.setCalcMethod(new int[]{6,0,4,5,1,2,3}[i]);
        Pray.setAsrJuristic(Prefrences(context).getInt(Values.OghatAsr, 0));
        return Pray;
	}
 
	/**
	 * Adds the zone's DST savings when the instant falls in daylight time, because GetTimeZone
	 * hands PrayTime only a raw offset. It uses the named zone "Iran" unless AutoLocation is on,
	 * matching GetTimeZone's choice.
	 */
	private static Date SetDSTToTime(Context context,Date Time){
		TimeZone timezone;
		if(Prefrences(context).getBoolean(Values.AutoLocation, false)==false)
			timezone=TimeZone.getTimeZone("Iran");	
		else
			timezone=TimeZone.getDefault();
	    Date NewTime=new Date(Time.getTime());	    
		if (timezone.inDaylightTime(Time)){
			long d = timezone.getDSTSavings();
			NewTime = new Date(Time.getTime() + d);
    	}
        return NewTime;
	}
	
	private static Date GetDateTime(Point Date1, int h, int m){
		Point Miladi = Manager.HStoM(Date1.getY(), Date1.getM(), Date1.getD());
		return new Date(Miladi.getY()-1900, Miladi.getM()-1, Miladi.getD(), h, m);		
	}
	
	/**
	 * Parses a clock string into hhmm by skipping colons and folding in digits, so "05:30" gives
	 * 530. Every other character must be a digit, since 48 is subtracted as '0'.
	 */
	public static Integer TimeNumber(String s){
		int tmp=0;  
		for(int i = 0 ; i<s.length() ;i++)
			if(s.charAt(i)!=':'){
				tmp *= 10;
				tmp += s.charAt(i)-48; 
			}
		return tmp ;
	}
	
	/**
	 * Minutes from hhmm a to hhmm b on the next day: b's minutes since midnight plus a's minutes
	 * until midnight. Example a=1930, b=445: 285 + 240 + 30 = 555.
	 */
	public static Integer Distanc(int a, int b){
		int tmp = 0;
		tmp += (b/100) * 60; 
		tmp += b % 100;
		tmp += (23-a/100) * 60;
		tmp += 60-a%100;
		return tmp;
	}
	
	/**
	 * Adds b minutes to hhmm a and wraps past 2400. It first fills a up to the next full hour
	 * (adding 40 turns xx60 into the next hundred), then adds whole hours as hundreds and the
	 * leftover minutes. Example a=1930, b=555: b becomes 525, 1930+30+40 gives 2000, adding 800
	 * and 45 gives 2845, and mod 2400 leaves 445. b is expected to be at least the minutes left in
	 * a's hour.
	 */
	public static Integer PlusNumber(int a, int b){
		int tmp=0;
		tmp = a;
		b = b - (60 - a%100); 
		tmp +=  (60-a%100) + 40 +(b - b % 60) *100 / 60 + b %60;
		tmp %= 2400;
		return tmp ;
	}
	
	/**
	 * The same sum as PlusNumber without the wrap; it is true when the result passes midnight, as
	 * 2845 does in that example.
	 */
	public static boolean IsPlusNumber(int a, int b){
		int tmp=0;
		tmp = a;
		b = b - (60 - a%100); 
		tmp +=  (60-a%100) + 40 +(b - b % 60) *100 / 60 + b %60;
		return tmp>=2400;
	}
	
	/**
	 * Turns an hhmm time on a Shamsi day into a local Date, shifts it for daylight saving, and
	 * returns hhmm again.
	 */
	private static Integer Output(Context context,Point Date1, int Time){
		int h = Time / 100 ; 
		int m = Time % 100 ;
		Date date = GetDateTime(Date1, h, m);
		date = SetDSTToTime(context, date);
		return date.getHours() * 100 + date.getMinutes();
	}
	
	/**
	 * Time of slot num on the given day, as hhmm. Slots 0..6 are read from the PrayTime list and
	 * slot 7 is computed. A num outside 0..7 moves the day by one for each 8, so -1 means slot 7
	 * of the previous day. Two copies are taken so the caller's Point stays unchanged, since
	 * PlusTime and MinusTime change their argument.
	 */
	public static Integer GetOwhat(Context context,Point date, int num){
		Point DateSah = new Point(date.getY(), date.getM(), date.getD(), date.getW());
		Point DateSah2 = new Point(date.getY(), date.getM(), date.getD(), date.getW());
		while(num < 0){
			Manager.MinusTime(DateSah2);
			num += 8;
		}
		while(num >= 8){
			Manager.PlusTime(DateSah2);
			num -= 8;
		}
		PrayTime Pray = CreatePray(context);	
		Point Miladi = Manager.HStoM(DateSah2.getY(), DateSah2.getM(),  DateSah2.getD());
		ArrayList<String> prayerTimes = Pray.getDatePrayerTimes(Miladi.getY(), Miladi.getM(),
				Miladi.getD(), Pray.getLat(), Pray.getLng(), Pray.getTimeZone());
		Integer tmp ; 
		if(num!=7)
			tmp =  Output(context, DateSah2, Manager.TimeNumber(prayerTimes.get(num)));
		else{
			Manager.PlusTime(DateSah2);
			Miladi = Manager.HStoM(DateSah2.getY(), DateSah2.getM(),  DateSah2.getD());
			ArrayList<String> nextPrayerTimes = Pray.getDatePrayerTimes(Miladi.getY(), Miladi.getM(),
					Miladi.getD(), Pray.getLat(), Pray.getLng(), Pray.getTimeZone());
			// Slot 7 depends on OghatShab: 0 takes half the span from slot 4 to the next day's
			// slot 0, 1 takes half the span to the next day's slot 1, and 2 adds 675 minutes to
			// slot 2 instead of slot 4.
			int Tmp= 0;
			if(PreferenceManager.getDefaultSharedPreferences(context).getInt(Values.OghatShab, 0)==0)
				Tmp = Manager.Distanc(Manager.TimeNumber(prayerTimes.get(4)), Manager.TimeNumber(nextPrayerTimes.get(0))).intValue()/2;  
			if(PreferenceManager.getDefaultSharedPreferences(context).getInt(Values.OghatShab, 0)==1)
				Tmp = Manager.Distanc(Manager.TimeNumber(prayerTimes.get(4)), Manager.TimeNumber(nextPrayerTimes.get(1))).intValue()/2;
			if(PreferenceManager.getDefaultSharedPreferences(context).getInt(Values.OghatShab, 0)==2)
				Tmp = 9*75;
			Integer BaseTime;
			if(PreferenceManager.getDefaultSharedPreferences(context).getInt(Values.OghatShab, 0)==2)
				BaseTime=Manager.TimeNumber(prayerTimes.get(2));
			else
				BaseTime=Manager.TimeNumber(prayerTimes.get(4));
			// When the sum passes midnight, the time belongs to the following day, which DateSah2
			// holds after PlusTime, and that day is used for the DST check.
			boolean Exist = Manager.IsPlusNumber(BaseTime.intValue(), Tmp);
			tmp =  Output(context, Exist ? DateSah2 : DateSah, Manager.PlusNumber(BaseTime , Tmp));
		}
		return tmp;
	}
	
	/**
	 * Formats hhmm as HH:MM, so 445 gives 04:45.
	 */
	public static String GetOwhatText(Context context, Point date, int num){
		int Tmp = GetOwhat(context, date, num);
		int Tmp1 = Tmp%100;
		int Tmp2 = (Tmp-Tmp1)/100;
		return GetString2Digit(Tmp2)+":"+GetString2Digit(Tmp1);
	}
	/**
	 * Index of the first slot today that has not yet passed, or 8 when none is left. Scanning from
	 * 7 down to -1 leaves the lowest matching index. A slot-7 time before 500 is moved past 2400
	 * so an after-midnight time ranks as later today. Slot -1, the previous day's slot 7, counts
	 * only when it is not after 1700, that is, when it fell after midnight.
	 */
	public static Integer GetNextPray(Context context,Point date){
		int big=8;
		for(int i=7;i>=-1;i--)
		{
			int tmp=GetOwhat(context, date, i);
			if(i==7 && tmp<500)
				tmp+=2400;
			if(i==-1 && tmp>1700) continue;
			if(tmp>=Manager.getTime())
				big=i;
		}
		return big;
	}
	
	public static String[] getArray(Context context,int id)
	{
		return context.getResources().getStringArray(id);
	}
	
	/**
	 * list_num and list_date are parallel arrays; each key of the form month_day that equals the
	 * date's adds the text at the same index.
	 */
	public static void addData(ArrayList<String>list,String[]list_num,String[]list_date,Point date)
	{
		for (int i=0;i<list_num.length;i++)
			if (list_num[i].equals(date.getM()+"_"+date.getD()))
				list.add(list_date[i]);
	}
	public static ArrayList<String> getData(Context context, Point date){
		ArrayList<String>list=new ArrayList<String>();
		addData(list, getArray(context, R.array.ghamari_data_num), getArray(context, R.array.ghamari_data),HStoHG(context,date.getY(),date.getM(),date.getD()));
		Point HG=HStoHG(context,date.getY(),date.getM(),date.getD());
		// Adds the ghods_day text in lunar month 9 on weekday 7 when the lunar day is 24 or more,
		// which is the last such weekday of a 30-day month.
		if (HG.getM()==9 && HG.getW()==7 && HG.getD()+7>30)
			list.add(context.getResources().getString(R.string.ghods_day));
		addData(list, getArray(context, R.array.hejri_data_num), getArray(context, R.array.hejri_data),date);
		addData(list, getArray(context, R.array.miladi_data_num), getArray(context, R.array.miladi_data),Manager.HStoM(date.getY(),date.getM(),date.getD()));
		return list;
	}
	/**
	 * Checks weekday 7 first, then the fixed Shamsi month and day pairs read two at a time, then
	 * the lunar pairs.
	 */
	public static boolean isHoliday(Context context,int y, int m, int d){
		
		if (HStoM(y, m, d).getW()==7)	
			return true;//جمعه تعطیل	
		
		// Month and day pairs. List2 holds lunar pairs, which can only match in 1393 to 1414.
		int [] List = {1,1,1,2,1,3,1,4,1,12,1,13,3,14,3,15,11,22,12,29};
		
		for (int i=0;i<List.length;i+=2)
			if (m==List[i] && d==List[i+1])
				return true;//تعطیلات رسمی شمسی
		
		Point HG=HStoHG(context,y,m,d);
		
		int [] List2={1,9,1,10,2,20,2,28,2,30,3,17,7,13,7,27,6,3,8,15,9,21,10,1,10,2,10,25,12,10,12,18};
		
		for (int i=0;i<List2.length;i+=2)
			if (HG.getM()==List2[i] && HG.getD()==List2[i+1])
				return true;//تعطیلات رسمی قمری
		return false;
	}
	
	public static boolean isHoliday(Context context,Point p){
		return isHoliday(context,p.getY(), p.getM(), p.getD());
	}
	
	/**
	 * Pads to two digits, so 5 gives "05"; values of 10 or more pass through unchanged.
	 */
	public static String GetString2Digit(int num)
	{
		String tmp = "";
		if (num<10)
			tmp += '0';
		return tmp + Integer.toString(num);
	}
	
	/**
	 * Replaces ASCII digits with Persian-script digits. Each pass replaces only the first
	 * occurrence of every digit, and passes repeat until one changes nothing, so "1100" takes
	 * three passes. An empty string comes back unchanged.
	 */
	public static String convertNumber(String S)
	{
		
		String[] En=new String[]{"0","1","2","3","4","5","6","7","8","9"};
		String[] Pr=new String[]{"۰","۱","۲","۳","۴","۵","۶","۷","۸","۹"};
		while (S.length()!=0)
		{
			boolean flag=false;
			for (int i=0;i<10;i++)
			{
				int tmp=S.indexOf(En[i]);
				if (tmp>=0 && tmp<S.length())
				{
					S=S.substring(0,tmp)+Pr[i]+S.substring(tmp+1,S.length());
					flag=true;
				}
			}
			if (flag==false)
				return S;
		}
		
		return S;
	}
	
	/**
	 * Moves a Shamsi Point forward one day in place, using getMonthHS lengths, and wraps the
	 * weekday from 7 to 1.
	 */
	public static void PlusTime(Point T)
	{
		T.setD(T.getD()+1);
		if (T.getD()>getMonthHS(T.getY(), T.getM()))
		{
			T.setD(1);
			T.setM(T.getM()+1);
		}
		if (T.getM()>12)
		{
			T.setM(1);
			T.setY(T.getY()+1);
		}
		T.setW((T.getW()%7)+1);
	}
	
	/**
	 * Moves a Shamsi Point back one day in place; (w+5)%7+1 is w-1 wrapped, so 1 becomes 7.
	 */
	public static void MinusTime(Point T)
	{
		T.setD(T.getD()-1);
		if (T.getD()==0)
		{
			T.setM(T.getM()-1);
			if (T.getM()==0)
			{
				T.setY(T.getY()-1);
				T.setM(12);
			}
			T.setD(getMonthHS(T.getY(),T.getM()));
		}
		T.setW((T.getW()+5)%7+1);	
	}
	
	private static SharedPreferences Prefrences(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
