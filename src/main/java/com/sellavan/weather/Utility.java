/*
 * Static helpers for dates, stored settings, chart weights and forecast extremes. Time turns
 * millisecond timestamps into calendar fields and names, optionally in UTC and in the Jalali
 * calendar, and parses or converts fixed-layout time strings. Other helpers order the hourly
 * readings held in Stations, pick the one covering the current moment, scale temperature and
 * humidity into chart weights, and find wind and wave extremes. Station settings and contact
 * details are written to and read back from the external files directory as serialized objects,
 * and each read must follow the order of its matching write.
 */
package com.sellavan.weather;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Utility
{
    /**
     * Each constant carries label strings for length, speed, temperature and pressure, and the
     * wave fragment appends length directly to displayed values.
     */
    public enum Unit
    {
        PMO,
        OR_PMO,
        IS;

        /**
         * Enum constants already exist when this block runs, so the labels are assigned here
         * instead of through a constructor; the fields stay public and mutable.
         */
        static
        {
            PMO.length="(m)";
            PMO.speed="(km/h)";
            PMO.temperature="(C)";
            PMO.pressure="(Pa)";

            OR_PMO.length="(ft)";
            OR_PMO.speed="(kn)";
            OR_PMO.temperature="(C)";
            OR_PMO.pressure="(Pa)";

            IS.length="(m)";
            IS.speed="(m/s)";
            IS.temperature="(C)";
            IS.pressure="(Pa)";
        }

        public String length;
        public String speed;
        public String temperature;
        public String pressure;

        @Override
        public String toString()
        {
            // Any constant not matched above, which here can only be IS, falls to the default.
            switch (this)
            {
                case PMO:return "PMO";
                case OR_PMO:return "OR_PMO";
                default:return "IS";
            }
        }
    }

    /**
     * Serializable, so instances can pass through object streams; month and day are 1-based, as
     * SimpleDateFormat prints them.
     */
    public static class Time implements Serializable
    {
        public int year;
        public int month;
        public int day;
        public int hour;
        /**
         * 12-hour clock value, from 1 to 12.
         */
        public int hour12;
        public int min;
        public int second;

        public String Month;
        public String Day;
        public String AMPM;

        public long unixTime;
        public static long uTime;

        /**
         * 0-based weekday with 0 for Sunday, matching getDayName and days.
         */
        public int weekDay;

        public Time()
        {
        }


        public Time(int year, int month, int day, int hour, int min, int second)
        {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.min = min;
            this.second=second;
        }


        /**
         * Reads each field by formatting the instant with its own pattern in the device default
         * time zone and parsing the digits back, then derives the names. Example: 00:15 local time
         * gives hour 0, hour12 12 and AM; 13:05 gives hour12 1 and PM.
         */
        public static Time convertTime(long unixTime)
        {
            final SimpleDateFormat SDF_Hour= new SimpleDateFormat("HH");
            final SimpleDateFormat SDF_Min= new SimpleDateFormat("mm");
            final SimpleDateFormat SDF_Second= new SimpleDateFormat("ss");

            final SimpleDateFormat SDF_Year= new SimpleDateFormat("yyyy");
            final SimpleDateFormat SDF_Month= new SimpleDateFormat("MM");
            final SimpleDateFormat SDF_Day= new SimpleDateFormat("dd");

            Time x=new Time();

            x.unixTime=unixTime;
            Date date=new Date(unixTime);

            x.hour=Integer.parseInt(SDF_Hour.format(date));
            x.min=Integer.parseInt(SDF_Min.format(date));
            x.second=Integer.parseInt(SDF_Second.format(date));

            x.year=Integer.parseInt(SDF_Year.format(date));
            x.month=Integer.parseInt(SDF_Month.format(date));
            x.day=Integer.parseInt(SDF_Day.format(date));

            // month is 1-based, but getMonthName expects a 0-based index.
            x.Month = getMonthName(x.month -1, true);

            x.hour12=x.hour>12?x.hour-12:x.hour==0?12:x.hour;
            x.AMPM = x.hour<12? "AM":"PM";

            Calendar calendar=Calendar.getInstance();
            calendar.setTime(date);
            // Calendar numbers Sunday as 1, so subtracting 1 gives the 0-based index getDayName
            // uses; Wednesday, 4, becomes 3.
            int dayOfWeek=calendar.get(Calendar.DAY_OF_WEEK)-1;
            x.Day=getDayName(dayOfWeek);
            x.weekDay=dayOfWeek;

            return x;
        }

        /**
         * Same field extraction as the one-argument form, but the formatters switch to UTC only
         * when timeZoneOffset is exactly the string UTC; any other value keeps the device default
         * zone, and a null one throws. When english is false, year, month and day are replaced by
         * the result of JalaliCalendar.gregorianToJalali and the month name comes from the Persian
         * list. AMPM is not set here.
         */
        public static Time convertTime(long unixTime, String timeZoneOffset, boolean english){
            final SimpleDateFormat SDF_Hour= new SimpleDateFormat("HH");
            final SimpleDateFormat SDF_Min= new SimpleDateFormat("mm");
            final SimpleDateFormat SDF_Second= new SimpleDateFormat("ss");

            final SimpleDateFormat SDF_Year= new SimpleDateFormat("yyyy");
            final SimpleDateFormat SDF_Month= new SimpleDateFormat("MM");
            final SimpleDateFormat SDF_Day= new SimpleDateFormat("dd");

            if(timeZoneOffset.equals("UTC")) {
                SDF_Hour.setTimeZone(TimeZone.getTimeZone("UTC"));
                SDF_Min.setTimeZone(TimeZone.getTimeZone("UTC"));
                SDF_Second.setTimeZone(TimeZone.getTimeZone("UTC"));

                SDF_Year.setTimeZone(TimeZone.getTimeZone("UTC"));
                SDF_Month.setTimeZone(TimeZone.getTimeZone("UTC"));
                SDF_Day.setTimeZone(TimeZone.getTimeZone("UTC"));
            }

            Time x=new Time();

            x.unixTime=unixTime;
            Date date=new Date(unixTime);

            x.hour=Integer.parseInt(SDF_Hour.format(date));
            x.min=Integer.parseInt(SDF_Min.format(date));
            x.second=Integer.parseInt(SDF_Second.format(date));

            x.year=Integer.parseInt(SDF_Year.format(date));
            x.month=Integer.parseInt(SDF_Month.format(date));
            x.day=Integer.parseInt(SDF_Day.format(date));

            // This must come after the Gregorian reads, since the formatters only produce
            // Gregorian values.
            if(!english)
            {
                JalaliCalendar.YearMonthDate ymd=new JalaliCalendar.YearMonthDate(x.year, x.month, x.day);
                JalaliCalendar.YearMonthDate jalaliDate= JalaliCalendar.gregorianToJalali(ymd);

                x.year=jalaliDate.getYear();
                x.month=jalaliDate.getMonth();
                x.day=jalaliDate.getDate();
            }

            x.Month=getMonthName(x.month -1, english);

            x.hour12=x.hour>12?x.hour-12:x.hour==0?12:x.hour;

            // The calendar uses the formatters' zone so the weekday agrees with the date fields;
            // near midnight the UTC weekday can differ from the local one.
            Calendar calendar=Calendar.getInstance(SDF_Day.getTimeZone());
            calendar.setTime(date);
            int dayOfWeek=calendar.get(Calendar.DAY_OF_WEEK)-1;
            x.Day=getDayName(dayOfWeek);
            x.weekDay=dayOfWeek;

            return x;
        }

        /**
         * Returns minutes from sunrise to sunset for H:mm strings. Example: 06:30 and 18:15 give
         * 1095 - 390 = 705. The result is negative if sunset is earlier in the day.
         */
        public static int getDayLength(String sunrise, String sunset)
        {
            int srMin=getHour(sunrise)*60+getMin(sunrise);
            int ssMin=getHour(sunset)*60+getMin(sunset);

            return ssMin-srMin;
        }

        /**
         * Takes the digits before the first colon after trimming; a string without a colon makes
         * substring throw StringIndexOutOfBoundsException.
         */
        public static int getHour(String timestamp)
        {
            timestamp=timestamp.trim();
            String result=timestamp.substring(0, timestamp.indexOf(':'));

            return Integer.parseInt(result);
        }

        /**
         * Parses everything after the first colon, so the string must end with the minutes.
         */
        public static int getMin(String timestamp)
        {
            timestamp=timestamp.trim();
            String result=timestamp.substring(timestamp.indexOf(':')+1);

            return Integer.parseInt(result);
        }

        /**
         * Steps back whole 24-hour days to the Sunday of the week of time in the default zone,
         * keeping the time of day, and ends six days later. Example: for a Wednesday, DAY_OF_WEEK
         * 4 subtracts 3 days. The int products stay in range, the largest being 6 days, or
         * 518400000 ms.
         */
        public static TimePair getWeek(long time)
        {
            LongPair longPair=new LongPair();
            TimePair timePair=new TimePair();

            Date date=new Date(time);

            Calendar calendar=Calendar.getInstance();
            calendar.setTime(date);

            longPair.first=time-(calendar.get(Calendar.DAY_OF_WEEK)-1)*24*3600*1000;
            longPair.second=longPair.first+6*24*3600*1000;

            timePair.first=convertTime(longPair.first);
            timePair.second=convertTime(longPair.second);

            return timePair;
        }

        /**
         * Rebuilds a timestamp string from the fields and parses it in the device default zone,
         * returning 0 when parsing fails. The fields are not zero-padded, which the parser accepts
         * because separators divide every numeric field.
         */
        public static long toMillis(Time time){
            long result=0;

            String dateString=time.year+"/"+time.month+"/"+time.day+" "+time.hour+":"+time.min+":"+time.second;

            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            try
            {
                result= simpleDateFormat.parse(dateString).getTime();
            }
            catch (ParseException exception)
            {
                exception.printStackTrace();
            }

            return result;
        }

        /**
         * Reads the hour from the first two characters and the minutes from index 3 on, so time
         * must be HH:mm. That wall time on dateTime's date is taken as UTC and shifted to the zone
         * id timeZoneString, which ZoneId.of rejects with an exception if it is unknown. Example:
         * 22:30 into a zone at UTC+03:30 gives 02:00; the date change is dropped, and only hour
         * and minute are returned.
         */
        public static String utcToLocalTime(String time, String timeZoneString, Time dateTime) {

            int hour=Integer.parseInt(time.substring(0,2));
            int min=Integer.parseInt(time.substring(3));

            LocalDateTime dT = LocalDateTime.of(dateTime.year, dateTime.month, dateTime.day, hour, min);

            ZoneId zoneLocal = ZoneId.of(timeZoneString);
            ZoneId zoneUTC = ZoneId.of("UTC");

            ZonedDateTime zonedDateThere = dT.atZone(zoneUTC).withZoneSameInstant(zoneLocal);

            int newHour=zonedDateThere.getHour();
            int newMin=zonedDateThere.getMinute();

            return String.format(Locale.ENGLISH, "%02d",newHour)+":"+String.format(Locale.ENGLISH, "%02d", newMin);
        }

        @Override
        public String toString()
        {
            // The fields are not padded, and the trailing Z is appended whatever zone filled them.
            return ""+year+"/"+month+"/"+day+" "+hour+":"+min+":"+second+"Z";
        }

        /**
         * Reads fixed character positions of a yyyy-MM-ddTHH:mm:ss layout. The separators are
         * skipped, not checked, and a string shorter than 19 characters throws. Names, weekday and
         * unixTime stay at their defaults.
         */
        public static Time parseTimeString(String timeStamp)
        {
            Time time=new Time();
            time.year=Integer.parseInt(timeStamp.substring(0,4));
            time.month=Integer.parseInt(timeStamp.substring(5,7));
            time.day=Integer.parseInt(timeStamp.substring(8,10));

            time.hour=Integer.parseInt(timeStamp.substring(11,13));
            time.min=Integer.parseInt(timeStamp.substring(14,16));
            time.second=Integer.parseInt(timeStamp.substring(17,19));

            return time;
        }

        /**
         * Splits an HH:mm string by position: the first two characters for hours and everything
         * after index 2 for minutes, with the character at index 2 skipped.
         */
        public static StringPair parseTimeString2(String timeStamp)
        {
            StringPair timePair=new StringPair();
            timePair.first=timeStamp.substring(0,2);
            timePair.second=timeStamp.substring(3);

            return timePair;
        }

    }

    /**
     * Start and end of a span, as returned by getWeek.
     */
    public static class TimePair
    {
        public Time first;
        public Time second;


    }

    /**
     * Millisecond bounds that getWeek computes before converting them.
     */
    public static class LongPair
    {
        public long first;
        public long second;
    }

    public static class StringPair
    {
        public String first;
        public String second;
    }

    public final static int SEARCH=300;
    public final static int DATE_PICKER=301;
    public final static int MAP=302;
    /**
     * Weight scale used by getTempWeight and getHumidityWeight: scaled values span 0 to FullWeight
     * - BaseWeight, that is 90.
     */
    public final static int BaseWeight=10;
    public final static int FullWeight=100;

    /**
     * days holds names in the same 0-based, Sunday-first order as getDayName; each season list
     * holds five drawable ids that wallpaper chooses from.
     */
    public static ArrayList<String> days;
    public static ArrayList<Integer> spring;
    public static ArrayList<Integer> summer;
    public static ArrayList<Integer> fall;
    public static ArrayList<Integer> winter;

    // day is 0-based, starting at Sunday
    private static String getDayName(int day)
    {
        switch (day)
        {
            case 0: return "Sunday";
            case 1: return "Monday";
            case 2: return "Tuesday";
            case 3: return "Wednesday";
            case 4: return "Thursday";
            case 5: return "Friday";
            case 6: return "Saturday";
            default:return null;
        }
    }

    /**
     * month is 0-based; english picks the Gregorian name, otherwise the Jalali name at the same
     * index. Out-of-range values return null.
     */
    private static String getMonthName(int month, boolean english)
    {
        switch (month)
        {
            case 0: return english?"January":"Farvardin";
            case 1: return english?"February":"Ordibehesht";
            case 2: return english?"March":"Khordad";
            case 3: return english?"April":"Tir";
            case 4: return english?"May":"Mordad";
            case 5: return english?"June":"Shahrivar";
            case 6: return english?"July":"Mehr";
            case 7: return english?"August":"Aban";
            case 8: return english?"September":"Azar";
            case 9: return english?"October":"Day";
            case 10: return english?"November":"Bahman";
            case 11: return english?"December":"Esfand";
            default:return null;
        }
    }

    /**
     * Fills the lists once, when the class loads; each season list must keep exactly five entries
     * because wallpaper indexes it with day % 5.
     */
    static
    {
        days=new ArrayList<>();
        days.add("Sunday");
        days.add("Monday");
        days.add("Tuesday");
        days.add("Wednesday");
        days.add("Thursday");
        days.add("Friday");
        days.add("Saturday");

        spring=new ArrayList<>();
        spring.add(R.drawable.spring1);
        spring.add(R.drawable.spring2);
        spring.add(R.drawable.spring3);
        spring.add(R.drawable.spring4);
        spring.add(R.drawable.spring5);

        summer=new ArrayList<>();
        summer.add(R.drawable.summer1);
        summer.add(R.drawable.summer2);
        summer.add(R.drawable.summer3);
        summer.add(R.drawable.summer4);
        summer.add(R.drawable.summer5);

        fall=new ArrayList<>();
        fall.add(R.drawable.fall1);
        fall.add(R.drawable.fall2);
        fall.add(R.drawable.fall3);
        fall.add(R.drawable.fall4);
        fall.add(R.drawable.fall5);

        winter=new ArrayList<>();
        winter.add(R.drawable.winter1);
        winter.add(R.drawable.winter2);
        winter.add(R.drawable.winter3);
        winter.add(R.drawable.winter4);
        winter.add(R.drawable.winter5);
    }

    /**
     * Maps a 1-based month to a season list and picks one of its five images by day % 5: months up
     * to 3 are winter, 4 to 6 spring, 7 to 9 summer, the rest fall. Example: month 5, day 17 gives
     * spring index 2, which is spring3.
     */
    public static int wallpaper(int month, int day)
    {
        if(month<4)
            return winter.get(day%5);
        else if (month>=4 && month<7)
            return spring.get(day%5);
        else if (month>=7 && month<10)
            return summer.get(day%5);
        else
            return fall.get(day%5);
    }

    /**
     * Sorts today's hourly readings and returns the first whose time is before now while the next
     * one's is after now; if no such pair is found, the last reading in time order is returned. An
     * empty list throws inside sortByTime.
     */
    public static ClimateCondition.Hourly getCurrentClimate()
    {
        int size=Stations.hourlyToday.size();
        ArrayList<ClimateCondition.Hourly> hourlyList=sortByTime(Stations.hourlyToday);

        for (int i=0;i<size;i++)
        {
            if(i+1>=size)
                return hourlyList.get(i);
            else
            {
                // Both bounds are strict, so a reading stamped exactly now does not match here.
                if(hourlyList.get(i).unixDate<System.currentTimeMillis() && hourlyList.get(i+1).unixDate>System.currentTimeMillis())
                    return hourlyList.get(i);
            }
        }

        return null;
    }

    /**
     * Selection sort by unixDate into a new list, leaving the argument unchanged: each pass scans
     * the remaining entries for the earliest and removes it, so the cost grows with the square of
     * the size. Equal times keep their original order, because only a strictly earlier entry
     * replaces the candidate. An empty list throws at hour.get(0).
     */
    public static ArrayList<ClimateCondition.Hourly> sortByTime(ArrayList<ClimateCondition.Hourly> hour) {
        int size=hour.size();
        long temp=hour.get(0).unixDate;
        int t=0;

        ArrayList<ClimateCondition.Hourly> remaining=new ArrayList<>(hour);
        ArrayList<ClimateCondition.Hourly> hourTimed=new ArrayList<>();

        for (int i=0;i<size;i++)
        {
            // pick the earliest of the entries not yet taken
            temp=remaining.get(0).unixDate;
            t=0;
            for (int j=0;j<remaining.size();j++)
            {
                if(temp > remaining.get(j).unixDate)
                {
                    temp=remaining.get(j).unixDate;
                    t=j;
                }
            }
            hourTimed.add(remaining.remove(t));
        }

        return hourTimed;
    }

    /**
     * Serializes four Stations values to current.dat in the external files directory in a fixed
     * order: station, unit, time string, calendar flag. retrieveStation reads them in this same
     * order, so both methods must change together. Any existing file is deleted first, and false
     * is returned on an I/O failure.
     */
    public static boolean saveStation(Context context)
    {
        String path=context.getExternalFilesDir(null).getAbsolutePath();
        File directory=new File(path);
        if(!directory.exists())
            directory.mkdirs();

        File file=new File(directory, "current.dat");
        if(file.exists())
            file.delete();

        try
        {
            FileOutputStream out = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(Stations.currentStation);
            oos.writeObject(Stations.unit);
            oos.writeObject(Stations.time);
            oos.writeObject(Stations.calenderGregorian);
            oos.close();
            out.close();

            return true;
        }
        catch (FileNotFoundException exception)
        {
            exception.printStackTrace();
            return false;
        } catch (IOException exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Reads current.dat back into Stations in the order saveStation wrote it, returning false when
     * the directory or file is absent or reading fails. Fields assigned before a failure keep
     * their new values.
     */
    public static boolean retrieveStation(Context context)
    {
        String path=context.getExternalFilesDir(null).getAbsolutePath();
        File directory=new File(path);
        if(!directory.exists())
            return false;

        File file=new File(directory, "current.dat");
        if(!file.exists())
            return false;

        try (FileInputStream in=new FileInputStream(file);
             ObjectInputStream ois=new ObjectInputStream(in))
        {
            Stations.currentStation=(Station) ois.readObject();
            Stations.unit=(Unit)ois.readObject();
            Stations.time=(String) ois.readObject();
            Stations.calenderGregorian=(Boolean) ois.readObject();
        } catch (IOException exception) {
            exception.printStackTrace();
            return false;
        } catch (ClassNotFoundException exception) {
            exception.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Writes the four strings to cred.dat in argument order after deleting any previous file;
     * retrieveId depends on this order.
     */
    public static boolean saveId(Context context, String forename, String familyname, String phonenumber, String email)
    {
        String path=context.getExternalFilesDir(null).getAbsolutePath();
        File directory=new File(path);
        if(!directory.exists())
            directory.mkdirs();

        File file=new File(directory, "cred.dat");
        if(file.exists())
            file.delete();

        try
        {
            FileOutputStream out = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(forename);
            oos.writeObject(familyname);
            oos.writeObject(phonenumber);
            oos.writeObject(email);
            oos.close();
            out.close();

            return true;
        }
        catch (FileNotFoundException exception)
        {
            exception.printStackTrace();
            return false;
        } catch (IOException exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Reads cred.dat in the order saveId wrote it and wraps the strings in an IdsCheck; returns
     * null when the directory or file is missing or reading fails.
     */
    public static IdsCheck retrieveId(Context context)
    {
        String path=context.getExternalFilesDir(null).getAbsolutePath();
        File directory=new File(path);
        if(!directory.exists())
            return null;

        File file=new File(directory, "cred.dat");
        if(!file.exists())
            return null;

        IdsCheck ids;
        try (FileInputStream in=new FileInputStream(file);
             ObjectInputStream ois=new ObjectInputStream(in))
        {
            String forename=(String) ois.readObject();
            String familyname=(String) ois.readObject();
            String phonenumber=(String) ois.readObject();
            String email=(String) ois.readObject();
            ids=new IdsCheck(forename, familyname, phonenumber, email);
        } catch (IOException exception) {
            exception.printStackTrace();
            return null;
        } catch (ClassNotFoundException exception) {
            exception.printStackTrace();
            return null;
        }

        return ids;
    }

    /**
     * Multiplies by the display density and rounds: 16 dp at density 2.0 gives 32 px, and at 1.5
     * gives 24 px.
     */
    public static int dpToPx(Context context, int dp)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * metrics.density);
    }

    /**
     * Scales each temperature linearly between the list's minimum and maximum into 0 to 90.
     * Example: 10, 15 and 20 become 0, 45 and 90. When every value is equal, all weights are 0,
     * and an empty list throws at get(0).
     */
    public static ArrayList<Float> getTempWeight(List<ClimateCondition.Hourly> hourlyList)
    {
        ArrayList<Float> weight=new ArrayList<>();

        double max;
        double min;
        double diff;

        int size=hourlyList.size();
        max=hourlyList.get(0).temperature;
        min=max;

        for (int i=0;i<size;i++)
        {
            max=hourlyList.get(i).temperature>max?hourlyList.get(i).temperature:max;
            min=hourlyList.get(i).temperature<min?hourlyList.get(i).temperature:min;
        }
        diff=max-min;

        for (int i=0;i<size; i++)
        {
            double value=diff==0?0:(hourlyList.get(i).temperature-min)/diff;
            value*=FullWeight-BaseWeight;
            weight.add((float) value);
        }

        return weight;
    }

    /**
     * Same min-max scaling as getTempWeight applied to humidity, so readings of 40 and 80 give 0
     * and 90.
     */
    public static ArrayList<Float> getHumidityWeight(List<ClimateCondition.Hourly> hourlyList)
    {
        ArrayList<Float> weight=new ArrayList<>();

        double max;
        double min;
        double diff;

        int size=hourlyList.size();
        max=hourlyList.get(0).humidity;
        min=max;

        for (int i=0;i<size;i++)
        {
            max=hourlyList.get(i).humidity>max?hourlyList.get(i).humidity:max;
            min=hourlyList.get(i).humidity<min?hourlyList.get(i).humidity:min;
        }
        diff=max-min;

        for (int i=0;i<size; i++)
        {
            double value=diff==0?0:(hourlyList.get(i).humidity-min)/diff;
            value*=FullWeight-BaseWeight;
            weight.add((float) value);
        }

        return weight;
    }

    /**
     * context must be an Activity, since it is cast to read the screen size. The view gets
     * wrap-content params, is measured and laid out against the screen size, and is drawn into an
     * ARGB_8888 bitmap of its measured size; the result is scaled to 120 by 50 pixels without
     * filtering.
     */
    public static Bitmap createBitmapFromView(Context context, View view)
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        view.layout(0, 0,
                displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(
                view.getMeasuredWidth(),
                view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return Bitmap.createScaledBitmap(bitmap, 120, 50, false);
    }

    /**
     * Largest daily windAverage in Stations.dailyPeriod; because it starts at 0, an empty period
     * gives 0 and the result is never below 0.
     */
    public static double getMaxWind(){
        double max=0;

        for (ClimateCondition.Daily daily:
                Stations.dailyPeriod) {
            max=Math.max(max, daily.windAverage);
        }

        return max;
    }

    /**
     * Starts at 1000, which is returned as is for an empty period.
     */
    public static double getMinWind(){
        double min=1000;

        for (ClimateCondition.Daily daily:
                Stations.dailyPeriod) {
            min=Math.min(min, daily.windAverage);
        }

        return min;
    }

    /**
     * Largest daily waveAverage, starting from 0, so an empty period gives 0.
     */
    public static double getMaxWave(){
        double max=0;

        for (ClimateCondition.Daily daily:
                Stations.dailyPeriod) {
            max=Math.max(max, daily.waveAverage);
        }

        return max;
    }

    /**
     * Starts at 10000000, which is returned as is for an empty period.
     */
    public static double getMinWave(){
        double min=10000000;

        for (ClimateCondition.Daily daily:
                Stations.dailyPeriod) {
            min=Math.min(min, daily.waveAverage);
        }

        return min;
    }

    /**
     * Same pattern over the given list's windSpeed; the result is never below 0.
     */
    public static double getMaxWindHourly(ArrayList<ClimateCondition.Hourly> list){
        double max=0;

        for (ClimateCondition.Hourly hourly: list) {
            max=Math.max(max, hourly.windSpeed);
        }

        return max;
    }

    /**
     * Returns 100000000 for an empty list.
     */
    public static double getMinWindHourly(ArrayList<ClimateCondition.Hourly> list){
        double min=100000000;

        for (ClimateCondition.Hourly hourly: list) {
            min=Math.min(min, hourly.windSpeed);
        }

        return min;
    }

    /**
     * Maximum of the hs field over the list, starting from 0.
     */
    public static double getMaxWaveHourly(ArrayList<ClimateCondition.Hourly> list){
        double max=0;

        for (ClimateCondition.Hourly hourly: list) {
            max=Math.max(max, hourly.hs);
        }

        return max;
    }

    /**
     * Minimum of hs over the list, or 100000000 for an empty list.
     */
    public static double getMinWaveHourly(ArrayList<ClimateCondition.Hourly> list){
        double min=100000000;

        for (ClimateCondition.Hourly hourly: list) {
            min=Math.min(min, hourly.hs);
        }

        return min;
    }
}
