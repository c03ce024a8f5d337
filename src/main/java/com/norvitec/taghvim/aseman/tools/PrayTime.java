package com.norvitec.taghvim.aseman.tools;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Prayer times from the sun's position: Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha as
 * "HH:mm" in the given time zone (hours east of UTC, without daylight time).
 * <p>
 * The sun's declination and the equation of time come from the low-precision solar coordinates
 * (mean anomaly and mean longitude of the sun, ecliptic longitude with the equation of centre,
 * obliquity of the ecliptic), good to about a minute of arc. An event at solar depression angle
 * a happens at the hour angle H with cos H = (-sin a - sin(lat) sin(dec)) / (cos(lat) cos(dec))
 * before or after true noon; Asr is when an object's shadow is its noon shadow plus factor times
 * its length (factor 1 Shafii, 2 Hanafi). Each time is computed twice, the second time with the
 * sun's position at the first result.
 */
public class PrayTime {
    // Calculation methods, the numbers Manager's table maps the settings to.
    public static final int JAFARI = 0;   // Shia Ithna Ashari, Leva Institute, Qum
    public static final int KARACHI = 1;  // University of Islamic Sciences, Karachi
    public static final int ISNA = 2;     // Islamic Society of North America
    public static final int MWL = 3;      // Muslim World League
    public static final int MAKKAH = 4;   // Umm al-Qura, Makkah
    public static final int EGYPT = 5;    // Egyptian General Authority of Survey
    public static final int TEHRAN = 6;   // Institute of Geophysics, University of Tehran

    // Per method: Fajr angle, Maghrib angle (0 = at sunset), Isha angle, or with the last flag
    // set, Isha as minutes after Maghrib.
    private static final double[][] METHODS = {
            {16.0, 4.0, 14.0, 0},   // Jafari
            {18.0, 0.0, 18.0, 0},   // Karachi
            {15.0, 0.0, 15.0, 0},   // ISNA
            {18.0, 0.0, 17.0, 0},   // MWL
            {18.5, 0.0, 90.0, 1},   // Makkah
            {19.5, 0.0, 17.5, 0},   // Egypt
            {17.7, 4.5, 14.0, 0},   // Tehran
    };

    // Sun's upper limb on the horizon with standard refraction.
    private static final double HORIZON = 0.833;

    private double lat;
    private double lng;
    private double timeZone;
    private int calcMethod = JAFARI;
    private int asrJuristic = 0;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setTimeZone(double timeZone) {
        this.timeZone = timeZone;
    }

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    // 0 Shafii (shadow factor 1), 1 Hanafi (factor 2).
    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getTimeZone() {
        return timeZone;
    }

    /**
     * The seven times of the Gregorian date (month 1 to 12) at the place, as "HH:mm".
     */
    public ArrayList<String> getDatePrayerTimes(int year, int month, int day, double latitude, double longitude, double tZone) {
        lat = latitude;
        lng = longitude;
        timeZone = tZone;
        double[] times = computeTimes(julianDay(year, month, day) - longitude / (15.0 * 24.0));
        ArrayList<String> result = new ArrayList<String>();
        for (double time : times)
            result.add(format(time));
        return result;
    }

    // Times in local clock hours for the day whose local noon is near jDate + 0.5.
    private double[] computeTimes(double jDate) {
        double[] method = METHODS[calcMethod];
        // First guesses in hours of local solar time.
        double[] t = {5, 6, 12, 13, 18, 18, 18};
        for (int pass = 0; pass < 2; pass++) {
            double[] s = new double[7];
            s[0] = sunAngleTime(jDate, method[0], t[0] / 24.0, true);
            s[1] = sunAngleTime(jDate, HORIZON, t[1] / 24.0, true);
            s[2] = midDay(jDate, t[2] / 24.0);
            s[3] = asrTime(jDate, 1 + asrJuristic, t[3] / 24.0);
            s[4] = sunAngleTime(jDate, HORIZON, t[4] / 24.0, false);
            s[5] = method[1] == 0 ? s[4] : sunAngleTime(jDate, method[1], t[5] / 24.0, false);
            s[6] = method[3] == 1 ? s[5] + method[2] / 60.0 : sunAngleTime(jDate, method[2], t[6] / 24.0, false);
            t = s;
        }
        adjustHighLatitudes(t, method);
        double[] clock = new double[7];
        for (int i = 0; i < 7; i++)
            clock[i] = t[i] + timeZone - lng / 15.0;
        return clock;
    }

    /**
     * Where the sun never reaches the Fajr or Isha depression (high latitudes in summer), those
     * times are set at a part of the night (sunset to sunrise) equal to angle / 60.
     */
    private void adjustHighLatitudes(double[] t, double[] method) {
        double night = 24 - (t[4] - t[1]);
        double fajrLimit = method[0] / 60.0 * night;
        if (Double.isNaN(t[0]) || t[1] - t[0] > fajrLimit)
            t[0] = t[1] - fajrLimit;
        if (method[3] == 0) {
            double ishaLimit = method[2] / 60.0 * night;
            if (Double.isNaN(t[6]) || t[6] - t[4] > ishaLimit)
                t[6] = t[4] + ishaLimit;
        }
        if (method[1] != 0) {
            double maghribLimit = method[1] / 60.0 * night;
            if (Double.isNaN(t[5]) || t[5] - t[4] > maghribLimit)
                t[5] = t[4] + maghribLimit;
        }
    }

    // True noon in local solar hours (UT + longitude / 15).
    private double midDay(double jDate, double dayFraction) {
        double eqt = sunPosition(jDate + dayFraction)[1];
        return fixHour(12 - eqt);
    }

    // When the sun is the given angle below the horizon, before (ccw) or after noon.
    private double sunAngleTime(double jDate, double angle, double dayFraction, boolean beforeNoon) {
        double dec = sunPosition(jDate + dayFraction)[0];
        double noon = midDay(jDate, dayFraction);
        double cosH = (-dsin(angle) - dsin(dec) * dsin(lat)) / (dcos(dec) * dcos(lat));
        double h = darccos(cosH) / 15.0;
        return noon + (beforeNoon ? -h : h);
    }

    // When the shadow is its noon length plus factor times the object's height.
    private double asrTime(double jDate, int factor, double dayFraction) {
        double dec = sunPosition(jDate + dayFraction)[0];
        double altitude = darccot(factor + dtan(Math.abs(lat - dec)));
        return sunAngleTime(jDate, -altitude, dayFraction, false);
    }

    // {declination in degrees, equation of time in hours} at the Julian day jd.
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double l = fixAngle(q + 1.915 * dsin(g) + 0.020 * dsin(2 * g));
        double e = 23.439 - 0.00000036 * d;
        double dec = darcsin(dsin(e) * dsin(l));
        double ra = fixHour(darctan2(dcos(e) * dsin(l), dcos(l)) / 15.0);
        double eqt = q / 15.0 - ra;
        eqt -= 24 * Math.floor(eqt / 24 + 0.5);
        return new double[] {dec, eqt};
    }

    // Julian day at 0h UT of the Gregorian date.
    private static double julianDay(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    // Rounded to the minute; "--:--" when the time does not exist.
    private static String format(double time) {
        if (Double.isNaN(time))
            return "--:--";
        int minutes = (int) Math.floor(fixHour(time) * 60 + 0.5) % (24 * 60);
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static double fixAngle(double a) {
        return a - 360.0 * Math.floor(a / 360.0);
    }

    private static double fixHour(double h) {
        return h - 24.0 * Math.floor(h / 24.0);
    }

    private static double dsin(double d) {
        return Math.sin(Math.toRadians(d));
    }

    private static double dcos(double d) {
        return Math.cos(Math.toRadians(d));
    }

    private static double dtan(double d) {
        return Math.tan(Math.toRadians(d));
    }

    private static double darcsin(double x) {
        return Math.toDegrees(Math.asin(x));
    }

    private static double darccos(double x) {
        return Math.toDegrees(Math.acos(x));
    }

    private static double darctan2(double y, double x) {
        return Math.toDegrees(Math.atan2(y, x));
    }

    private static double darccot(double x) {
        return Math.toDegrees(Math.atan(1 / x));
    }
}
