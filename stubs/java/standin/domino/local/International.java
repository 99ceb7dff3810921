// Stand-in for the host's native libraries (see the README, "Stand-ins"): the object of a session's
// International (lotus.domino.local.International, which has no natives of its own): the settings
// of the Java default locale and time zone, read afresh for each property. DateTime writes and
// reads its text by the same patterns.
package standin.domino.local;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import standin.Props;

public class International implements Props {

    // the words of the relative dates, which the locale does not name
    static final String YESTERDAY = "Yesterday", TODAY = "Today", TOMORROW = "Tomorrow";

    // the locale's short date pattern with the year in 4 digits and day and month in 2, e.g. MM/dd/yyyy
    static String datePattern() {
        return DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT, null,
                IsoChronology.INSTANCE, Locale.getDefault()).replaceAll("[^yMd]*$", "")
                .replaceAll("y+", "yyyy").replaceAll("M+", "MM").replaceAll("d+", "dd");
    }

    // the locale's time pattern with seconds and plain spaces, e.g. hh:mm:ss a or HH:mm:ss
    static String timePattern() {
        return DateTimeFormatterBuilder.getLocalizedDateTimePattern(null, FormatStyle.MEDIUM,
                IsoChronology.INSTANCE, Locale.getDefault()).replaceAll("h+", "hh").replaceAll("H+", "HH")
                .replaceAll("\\h", " ");
    }

    // the separator after the first field of a pattern
    private static String separator(String pattern) {
        return pattern.replaceAll("^[a-zA-Z]+", "").substring(0, 1);
    }

    public Object get(int id) {
        Locale locale = Locale.getDefault();
        DecimalFormatSymbols numbers = DecimalFormatSymbols.getInstance(locale);
        DecimalFormat currency = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
        String money = currency.toPattern(), order = datePattern().replaceAll("[^yMd]|(.)(?=\\1)", "");
        TimeZone zone = TimeZone.getDefault();
        switch (id) {
        case 1660: return money.indexOf('\u00a4') > money.indexOf('0');
        case 1661: return money.matches(".*(\u00a4\\s|\\s\u00a4).*");
        case 1662: return money.replaceAll("\\..*", "").contains("0");
        case 1663: return timePattern().contains("H");
        case 1664: return zone.inDaylightTime(new Date());
        case 1665: return order.equals("Mdy");
        case 1666: return order.equals("dMy");
        case 1667: return order.equals("yMd");
        case 1668: return currency.getMaximumFractionDigits();
        case 1669: return zone.getRawOffset() / 3600000;
        case 1670: return new DateFormatSymbols(locale).getAmPmStrings()[0];
        case 1671: return new DateFormatSymbols(locale).getAmPmStrings()[1];
        case 1672: return numbers.getCurrencySymbol();
        case 1673: return String.valueOf(numbers.getGroupingSeparator());
        case 1674: return String.valueOf(numbers.getDecimalSeparator());
        case 1675: return separator(datePattern());
        case 1676: return separator(timePattern());
        case 1677: return YESTERDAY;
        case 1678: return TODAY;
        case 1679: return TOMORROW;
        }
        return NONE;
    }

    public boolean set(int id, Object value) {
        return false;
    }
}
