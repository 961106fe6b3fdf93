/*
 * Turns dates, times, elapsed milliseconds and numbers into display strings. The overloads taking
 * a Console try successively shorter forms and return the first whose stringLength fits the width,
 * ending with the shortest form unchecked; dates and times accept a length equal to width, while
 * scalars need one strictly less. Numbers go through NumberFormat and switch to a mantissa
 * followed by "e" and an exponent when they have many digits.
 */
package ladybug.util;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Formatter
{
    public static String formatDate(Date d) {
	return formatDate(d,true,true);
    }

    public static String formatDate(Console c, int width, Date d) {
	String s;
	s = formatDate(d,true,true);
	if(c.stringLength(s) <= width) {
	    return s;
	}
	
	s = formatDate(d,false,true);
	if(c.stringLength(s) <= width) {
	    return s;
	}

	s = formatDate(d,true,false);
	if(c.stringLength(s) <= width) {
	    return s;
	}

	return formatDate(d,false,false);
    }

    /**
     * longForm chooses the MEDIUM date style and otherwise SHORT, both for the default locale.
     */
    public static String formatDate(Date d, boolean longForm,
				    boolean giveYear) {
	int format;

	if(longForm) {
	    format = DateFormat.MEDIUM;
	}
	else {
	    format = DateFormat.SHORT;
	}

	DateFormat df = DateFormat.getDateInstance(format);
	return df.format(d);
    }

    public static String formatTime(Date d) {
	return formatTime(d,true,false,false);
    }

    public static String formatTime(Console c, int width, Date d) {
	String s;
	s = formatTime(d,true,true,true);
	if(c.stringLength(s) <= width) {
	    return s;
	}
	
	s = formatTime(d,true,true,false);
	if(c.stringLength(s) <= width) {
	    return s;
	}

	s = formatTime(d,true,false,false);
	if(c.stringLength(s) <= width) {
	    return s;
	}

	return formatTime(d,false,false,false);
    }

    /**
     * Style mapping: longForm with seconds gives LONG, longForm alone or a short form with AM/PM
     * gives MEDIUM, anything else SHORT; the formatter uses the default Calendar's time zone.
     */
    public static String formatTime(Date d, boolean longForm,
				    boolean showSecs, boolean showAmPm) {
	int format;

	if(longForm) {
	    if(showSecs) {
		format = DateFormat.LONG;
	    }
	    else {
		format = DateFormat.MEDIUM;
	    }
	}
	else {
	    if(showAmPm) {
		format = DateFormat.MEDIUM;
	    }
	    else {
		format = DateFormat.SHORT;
	    }
	}

	DateFormat df = DateFormat.getTimeInstance(format);
	Calendar c = Calendar.getInstance();
	TimeZone tz = c.getTimeZone();
	df.setTimeZone(tz);
	return df.format(d);
    }

    public static String formatElapsedTime(long millis) {
	return formatElapsedTime(millis,true,true,true,true);
    }

    /**
     * Fallback order: hours, minutes and seconds with tenths; minutes and seconds with tenths;
     * minutes and seconds; total seconds. For 3,725,460 ms these read 1:02:05.5, 62:05.5, 62:05
     * and 3726.
     */
    public static String formatElapsedTime(Console c, int width,
					   long millis) {
	String et;
	et = formatElapsedTime(millis,true,true,true,true);
	if(c.stringLength(et) <= width) {
	    return et;
	}

	et = formatElapsedTime(millis,false,true,true,true);
	if(c.stringLength(et) <= width) {
	    return et;
	}

	et = formatElapsedTime(millis,false,true,true,false);
	if(c.stringLength(et) <= width) {
	    return et;
	}

	return formatElapsedTime(millis,false,false,true,false);
    }

    public static String formatElapsedTime(long millis,
					   boolean showHours,
					   boolean showMinutes,
					   boolean showSeconds,
					   boolean showFraction) {
	String et = "";
	// Rounds to the nearest tenth of a second before deriving the larger units; e.g. 3,725,460 ms
	// gives 37255 tenths, 3725 s, 62 min and 1 h.
	int deciseconds = (int)((millis+50) / 100);
	int seconds = deciseconds / 10;
	int minutes = seconds / 60;
	int hours = minutes / 60;

	if(showHours) {
	    // With hours as the last field, no fraction rounds to the nearest hour, and a fraction
	    // gives tenths of an hour at 3600 tenths of a second each; e.g. 37255 leaves 1255 and
	    // prints 1.0.
	    if(!showMinutes) {
		//  Do not roll-over enough to make sense
		if(!showFraction) {
		    hours = (minutes+30) / 60;
		}
		et = String.valueOf(hours);
		if(showFraction) {
		    int frac = (deciseconds-(hours*60*60*10)) / 3600;
		    et += "."+frac;
		}
		return et;
	    }
	    et += hours + ":";
	}

	if(showMinutes) {
	    // Minutes as the last field follow the same scheme, one tenth of a minute being 60 tenths
	    // of a second.
	    if(!showSeconds) {
		//  Do not roll-over enough to make sense
		if(!showFraction) {
		    minutes = (seconds+30) / 60;
		}
		if(showHours) {
		    et += twoDigits(minutes % 60);
		}
		else {
		    et += minutes;
		}
		if(showFraction) {
		    int frac = (deciseconds-(minutes*60*10)) / 60;
		    et += "."+frac;
		}
		return et;
	    }
	    if(showHours) {
		et += twoDigits(minutes % 60) + ":";
	    }
	    else {
		et += minutes + ":";
	    }
	}

	// Without a fraction, seconds round to nearest, so 37255 tenths become 3726; after a minutes
	// field the seconds are padded to two digits.
	if(!showFraction) {
	    seconds = (deciseconds+5) / 10;
	}
	if(showMinutes) {
	    et += twoDigits(seconds % 60);
	}
	else {
	    et += seconds;
	}

	if(showFraction) {
	    et += "."+(deciseconds%10);
	}

	return et;
    }

    public static String formatScalar(Number n) {
	// Fractions and values beyond the long range cannot be held by longValue, so they take the
	// double path.
	if(n.doubleValue() != n.longValue()) {
	    return formatScalar(n.doubleValue());
	}
	else {
	    return formatScalar(n.longValue());
	}
    }

    /**
     * Counts decimal digits by dividing a double copy by ten; up to 12 digits print grouped, and
     * more give a mantissa between 1 and 10 with at most six fraction digits plus "e" and the
     * digit count minus one, e.g. 1234567890123 becomes 1.234568e12.
     */
    public static String formatScalar(long n) {
	NumberFormat nf = NumberFormat.getNumberInstance();
	int numDigits = 1;
	for(double x = n; x >= 10; x /= 10) {
	    numDigits += 1;
	}
	if(numDigits <= 12) {
	    nf.setGroupingUsed(true);
	    return nf.format(n);
	}

	double normalized = n;
	String exp = "e" + String.valueOf(numDigits-1);
	for(int i=1; i<numDigits; i++) {
	    normalized /= 10;
	}
	nf.setMaximumFractionDigits(6);
	return nf.format(normalized) + exp;
    }

    /**
     * Same steps as the long version, applied to the double value.
     */
    public static String formatScalar(double n) {
	NumberFormat nf = NumberFormat.getNumberInstance();
	int numDigits = 1;
	for(double x = n; x >= 10; x /= 10) {
	    numDigits += 1;
	}
	if(numDigits <= 12) {
	    nf.setGroupingUsed(true);
	    return nf.format(n);
	}

	double normalized = n;
	String exp = "e" + String.valueOf(numDigits-1);
	for(int i=1; i<numDigits; i++) {
	    normalized /= 10;
	}
	nf.setMaximumFractionDigits(6);
	return nf.format(normalized) + exp;
    }

    public static String formatScalar(Console c, int width, Number n) {
	// A fraction or a value beyond the long range takes the double path.
	if(n.doubleValue() != n.longValue()) {
	    return formatScalar(c,width,n.doubleValue());
	}
	return formatScalar(c,width,n.longValue());
    }

    /**
     * Returns the grouped number if it is strictly narrower than width; otherwise it tries the
     * mantissa form with numDigits-4 fraction digits, or 10 from 14 digits up, one fewer each
     * time. E.g. 123456789 at width 8: 123,456,789 and 1.23457e8 are too wide, 1.2346e8 equals the
     * width, and 1.235e8 is returned.
     */
    public static String formatScalar(Console c, int width, double n) {
	NumberFormat nf = NumberFormat.getNumberInstance();
	nf.setGroupingUsed(true);
	String num = nf.format(n);
	if(c.stringLength(num) < width) {
	    return num;
	}

	int numDigits = 1;
	double normalized;
	for(normalized = n; normalized >= 10; normalized /= 10) {
	    numDigits += 1;
	}
	String exp = "e" + String.valueOf(numDigits-1);
	int digits;
	if(numDigits < 14) {
	    digits = numDigits - 4;
	}
	else {
	    digits = 10;
	}
	for(; digits > 0; digits--) {
	    nf.setMaximumFractionDigits(digits);
	    num = nf.format(normalized) + exp;
	    if(c.stringLength(num) < width) {
		return num;
	    }
	}

	// If no fraction count fits, the mantissa is rounded to a whole number regardless of width.
	nf.setMaximumFractionDigits(0);
	return nf.format(normalized) + exp;
    }

    /**
     * Same steps as the double version, applied to the long value.
     */
    public static String formatScalar(Console c, int width, long n) {
	NumberFormat nf = NumberFormat.getNumberInstance();
	nf.setGroupingUsed(true);
	String num = nf.format(n);
	if(c.stringLength(num) < width) {
	    return num;
	}

	int numDigits = 1;
	double normalized;
	for(normalized = n; normalized >= 10; normalized /= 10) {
	    numDigits += 1;
	}
	String exp = "e" + String.valueOf(numDigits-1);
	int digits;
	if(numDigits < 14) {
	    digits = numDigits - 4;
	}
	else {
	    digits = 10;
	}
	for(; digits > 0; digits--) {
	    nf.setMaximumFractionDigits(digits);
	    num = nf.format(normalized) + exp;
	    if(c.stringLength(num) < width) {
		return num;
	    }
	}

	nf.setMaximumFractionDigits(0);
	return nf.format(normalized) + exp;
    }

    /**
     * Pads values below 10 with a leading zero, as in 05; callers pass a value already reduced
     * modulo 60.
     */
    private static String twoDigits(int i) {
	if(i<10) {
	    return "0" + i;
	}
	else {
	    return Integer.toString(i);
	}
    }
}
