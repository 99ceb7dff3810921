// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.DateTime. The handle's object is a DateTime of this class, which holds the
// value, a standin.store.When (null while the DateTime is still empty), and works out the
// properties: the texts by the patterns of International, written and read in the default zone.
package standin.domino.local;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.zone.ZoneRules;
import java.util.Locale;

import lotus.domino.JavaString;
import lotus.domino.NotesException;
import standin.Host;
import standin.Props;
import standin.store.When;

public class DateTime implements Props {

    private When w;

    private DateTime(When w) {
        this.w = w;
    }

    // a new DateTime (type 8) below the object with handle parent, holding w
    public static int newHandle(int parent, When w) {
        return Host.add(8, parent, new DateTime(w));
    }

    // the value of a DateTime wrapper or handle, null for an empty DateTime
    public static When of(Object dateTime) throws Exception {
        return self(dateTime).w;
    }

    private static DateTime self(Object dateTime) throws Exception {
        return (DateTime) Host.get(dateTime instanceof Integer ? (Integer) dateTime : Host.handleOf(dateTime)).obj;
    }

    // the value, which the operations need
    private static When value(Object self) throws Exception {
        When w = of(self);
        if (w == null)
            throw new NotesException(4045, JavaString.getString("invalid_date"));
        return w;
    }

    private static void put(Object self, When w) throws Exception {
        self(self).w = w;
    }

    // The value of a text as a user writes it: the date in the order and the time as International
    // gives them, or an ISO form; the date may be Today, Yesterday or Tomorrow; a last word
    // GMT[+hh:mm] gives the zone.
    public static When parse(String text) throws NotesException {
        try {
            return When.parse(text.trim());
        } catch (RuntimeException e) {
        }
        try {
            LocalDate date = null;
            LocalTime time = null;
            ZoneOffset zone = null;
            int pm = -1;
            String[] ampm = new DateFormatSymbols(Locale.getDefault()).getAmPmStrings();
            String order = Boolean.TRUE.equals(new International().get(1665)) ? "Mdy"
                    : Boolean.TRUE.equals(new International().get(1666)) ? "dMy" : "yMd";
            for (String t : text.trim().split("\\s+")) {
                String[] n = t.split("\\D+");
                if (t.equalsIgnoreCase(ampm[0]) || t.equalsIgnoreCase(ampm[1]))
                    pm = t.equalsIgnoreCase(ampm[1]) ? 12 : 0;
                else if (t.startsWith("GMT"))
                    zone = t.length() == 3 ? ZoneOffset.UTC : ZoneOffset.of(t.substring(3));
                else if (t.equalsIgnoreCase(International.TODAY))
                    date = LocalDate.now();
                else if (t.equalsIgnoreCase(International.YESTERDAY))
                    date = LocalDate.now().minusDays(1);
                else if (t.equalsIgnoreCase(International.TOMORROW))
                    date = LocalDate.now().plusDays(1);
                else if (t.contains(new International().get(1676).toString()) || t.contains(":"))
                    time = LocalTime.of(Integer.parseInt(n[0]), Integer.parseInt(n[1]),
                            n.length > 2 ? Integer.parseInt(n[2]) : 0,
                            n.length > 3 ? Integer.parseInt(n[3]) * 10000000 : 0);
                else {
                    if (n[0].length() == 4)
                        order = "yMd";
                    int y = Integer.parseInt(n[order.indexOf('y')]);
                    date = LocalDate.of(y < 100 ? 2000 + y : y, Integer.parseInt(n[order.indexOf('M')]),
                            Integer.parseInt(n[order.indexOf('d')]));
                }
            }
            if (pm >= 0 && time != null)
                time = time.withHour(time.getHour() % 12 + pm);
            if (date != null || time != null)
                return new When(date, time, zone);
        } catch (RuntimeException e) {
        }
        throw new NotesException(4045, JavaString.getString("invalid_date") + ": " + text);
    }

    // the date and time of w as seen in zone z (the parts as they are when w has no zone)
    private static LocalDateTime at(When w, ZoneId z) {
        return w.moment().atZoneSameInstant(z).toLocalDateTime();
    }

    private static LocalDate date(When w, ZoneId z) {
        return w == null ? null : w.zone == null ? w.date : at(w, z).toLocalDate();
    }

    private static LocalTime time(When w, ZoneId z) {
        return w == null ? null : w.zone == null ? w.time : at(w, z).toLocalTime();
    }

    private static String text(LocalDate d, LocalTime t) {
        Locale l = Locale.getDefault();
        String s = d == null ? "" : DateTimeFormatter.ofPattern(International.datePattern(), l).format(d);
        if (t != null)
            s = (s + " " + DateTimeFormatter.ofPattern(International.timePattern(), l).format(t)).trim();
        return s;
    }

    // the text in zone z, followed by the zone
    private static String text(When w, ZoneOffset z) {
        if (w == null || w.zone == null)
            return text(date(w, z), time(w, z));
        return text(date(w, z), time(w, z)) + " GMT" + (z.equals(ZoneOffset.UTC) ? "" : z.getId());
    }

    private boolean isDST() {
        ZoneRules rules = ZoneId.systemDefault().getRules();
        return w != null && w.zone != null && rules.isDaylightSavings(w.moment().toInstant())
                && rules.getOffset(w.moment().toInstant()).equals(w.zone);
    }

    public Object get(int id) {
        ZoneId local = ZoneId.systemDefault();
        switch (id) {
        case 1260: return text(date(w, local), time(w, local));
        case 1261: return text(w, ZoneOffset.UTC);
        case 1264: return w == null || w.zone == null ? 0 : w.zone.getTotalSeconds() / 3600 - (isDST() ? 1 : 0);
        case 1265: return isDST();
        case 1278: return text(w, w == null ? null : w.zone);
        case 1279: return text(date(w, local), null);
        case 1900: return text(null, time(w, local));
        }
        return NONE;
    }

    public boolean set(int id, Object value) throws NotesException {
        if (id != 1260)
            return false;
        w = parse((String) value);
        return true;
    }

    // Adds the deltas; to a part the value lacks (today's date, midnight) only when force is set.
    public static void NadjustTime(Object self, boolean force, int year, int month, int day, int hour,
            int minute, int second) throws Exception {
        When w = value(self);
        LocalDate d = w.date != null || !force || (year | month | day) == 0 ? w.date : LocalDate.now();
        LocalTime t = w.time != null || !force || (hour | minute | second) == 0 ? w.time : LocalTime.MIDNIGHT;
        if (d != null && t != null) {
            LocalDateTime x = LocalDateTime.of(d, t).plusYears(year).plusMonths(month).plusDays(day)
                    .plusHours(hour).plusMinutes(minute).plusSeconds(second);
            put(self, new When(x.toLocalDate(), x.toLocalTime(), w.zone));
        } else
            put(self, new When(d == null ? null : d.plusYears(year).plusMonths(month).plusDays(day),
                    t == null ? null : t.plusHours(hour).plusMinutes(minute).plusSeconds(second), null));
    }

    // zone is the offset from GMT in hours, one more with daylight saving time
    public static void NconvertToZone(Object self, int zone, boolean dst) throws Exception {
        When w = value(self);
        if (w.zone != null)
            put(self, new When(w.moment().withOffsetSameInstant(ZoneOffset.ofHours(zone + (dst ? 1 : 0)))));
    }

    public static void NsetAnyDate(Object self) throws Exception {
        put(self, new When(null, time(value(self), ZoneId.systemDefault()), null));
    }

    public static void NsetAnyTime(Object self) throws Exception {
        put(self, new When(date(value(self), ZoneId.systemDefault()), null, null));
    }

    // seconds from dt to self; dates alone count whole days, times alone the time of day
    public static double NtimeDifferenceDbl(Object self, Object dt) throws Exception {
        return seconds(value(self)) - seconds(value(dt));
    }

    public static int NtimeDifference(Object self, Object dt) throws Exception {
        return (int) NtimeDifferenceDbl(self, dt);
    }

    private static double seconds(When w) {
        return w.zone != null ? w.moment().toEpochSecond() + w.time.getNano() / 1e9
                : w.date != null ? w.date.toEpochDay() * 86400.0 : w.time.toNanoOfDay() / 1e9;
    }

    public static void NsetLocalTime(Object self, int hour, int minute, int second, int hundred) throws Exception {
        put(self, new When(date(of(self), ZoneId.systemDefault()), LocalTime.of(hour, minute, second,
                hundred * 10000000), null));
    }

    // force has no effect here: the date is set whether or not the value had one
    public static void NsetLocalDate(Object self, int year, int month, int day, boolean force) throws Exception {
        put(self, new When(LocalDate.of(year, month, day), time(of(self), ZoneId.systemDefault()), null));
    }

    // now, in hundredths of a second
    public static void NsetNow(Object self) throws Exception {
        OffsetDateTime now = OffsetDateTime.now();
        put(self, new When(now.withNano(now.getNano() / 10000000 * 10000000)));
    }

    public static void NsetDateFromJava(Object self, int year, int month, int day, int hour, int minute,
            int second) throws Exception {
        put(self, new When(LocalDate.of(year, month, day), LocalTime.of(hour, minute, second), null));
    }

    // gmt_offset is the zone's offset in milliseconds without daylight saving time
    public static void NsetZoneDateFromJava(Object self, int year, int month, int day, int hour, int minute,
            int second, int gmt_offset, boolean dst) throws Exception {
        put(self, new When(LocalDate.of(year, month, day), LocalTime.of(hour, minute, second),
                ZoneOffset.ofTotalSeconds(gmt_offset / 1000 + (dst ? 3600 : 0))));
    }

    // Fills the parts of the TimeInfo, in the default zone for toJavaDate (what 1), in the zone it
    // names (zone hours, one more with dst) for fromJavaDate; -1 for a part the value lacks.
    public static void NgetTime(Object self, Object ti) throws Exception {
        When w = of(self);
        ZoneId z = field(ti, "what").getInt(ti) == 1 ? ZoneId.systemDefault()
                : ZoneOffset.ofHours(field(ti, "zone").getInt(ti) + (field(ti, "dst").getBoolean(ti) ? 1 : 0));
        LocalDate d = date(w, z);
        LocalTime t = time(w, z);
        field(ti, "year").setInt(ti, d == null ? -1 : d.getYear());
        field(ti, "month").setInt(ti, d == null ? -1 : d.getMonthValue());
        field(ti, "day").setInt(ti, d == null ? -1 : d.getDayOfMonth());
        field(ti, "hour").setInt(ti, t == null ? -1 : t.getHour());
        field(ti, "minute").setInt(ti, t == null ? -1 : t.getMinute());
        field(ti, "second").setInt(ti, t == null ? -1 : t.getSecond());
    }

    private static Field field(Object o, String name) throws NoSuchFieldException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
