// Stand-in for the host's native libraries (see the README, "Stand-ins"): a date-time value as the stand-in keeps
// it: a date part and/or a time part, and the zone of a value that has both. Its text (toString,
// parse) is what the database files hold: 2026-12-14, 15:50:29 or 2026-12-14T15:50:29+01:00.
package standin.store;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class When {

    // null when the value has no date, no time
    public final LocalDate date;
    public final LocalTime time;
    // null unless the value has both parts
    public final ZoneOffset zone;

    public When(LocalDate date, LocalTime time, ZoneOffset zone) {
        this.date = date;
        this.time = time;
        this.zone = date == null || time == null ? null
                : zone != null ? zone : ZoneId.systemDefault().getRules().getOffset(LocalDateTime.of(date, time));
    }

    public When(OffsetDateTime t) {
        this(t.toLocalDate(), t.toLocalTime(), t.getOffset());
    }

    // the moment of a value with both parts; a date alone stands for its start in the default zone
    public OffsetDateTime moment() {
        return time == null ? date.atStartOfDay(ZoneId.systemDefault()).toOffsetDateTime()
                : OffsetDateTime.of(date, time, zone);
    }

    public static When parse(String text) {
        if (text.indexOf('T') > 0)
            return new When(OffsetDateTime.parse(text));
        if (text.indexOf(':') > 0)
            return new When(null, LocalTime.parse(text), null);
        return new When(LocalDate.parse(text), null, null);
    }

    public String toString() {
        return date == null ? DateTimeFormatter.ISO_LOCAL_TIME.format(time) : time == null ? date.toString()
                : DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(moment());
    }
}
