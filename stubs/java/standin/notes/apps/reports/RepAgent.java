// Stand-in for the host's report service (see the README, "Stand-ins"): the natives of
// lotus.notes.apps.reports.RepAgent. A report is worked out from the records of the stand-in's
// message-tracking store (see standin.notes.apps.wmsgtrc.WebMsgTrack) that the query selects; its
// rows go back as CSV (one line a row, its columns as RepDef gives them) and into the request
// document's item ReportTable (a text list: the headings, then one value a row, columns parted by
// tabs). The chart goes into the document's item ReportChart, a rich text item, as an attachment.
package standin.notes.apps.reports;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lotus.domino.NotesException;
import lotus.notes.apps.wmsgtrc.DispositionStatus;
import standin.domino.local.DateTime;
import standin.notes.apps.wmsgtrc.WebMsgTrack;
import standin.store.Db;
import standin.store.Item;
import standin.store.Note;
import standin.store.Rich;
import standin.store.When;

public class RepAgent {

    // the rows of a report when the query gives no number
    static final int MAX_ROWS = 25;

    // Without a store the message is the key of its text in the agent's bundle.
    public static String NdoReport(Object self, String query, int id, String server, String path, String store)
            throws Exception {
        List<Note> records = WebMsgTrack.records(store);
        if (records == null)
            throw new Exception("mtstore_not_opened");
        String[] q = query.substring(1, query.length() - 1).split("\",\"", -1);
        OffsetDateTime from = time(q[1]), to = time(q[2]);
        int status = q[5].isEmpty() ? 127 : Integer.parseInt(q[5]);
        int min = q[6].isEmpty() ? 0 : Integer.parseInt(q[6]), max = q[7].isEmpty() ? 0 : Integer.parseInt(q[7]);
        List<Note> selected = new ArrayList<>();
        for (Note n : records)
            if (WebMsgTrack.matches(q[3], n.text("Originator")) && WebMsgTrack.matches(q[4], n.text("Recipient"))
                    && (status & WebMsgTrack.status(n)) != 0 && WebMsgTrack.sizeIn(WebMsgTrack.number(n, "Size"), min, max)
                    && WebMsgTrack.inRange(WebMsgTrack.arrival(n), from, to))
                selected.add(n);
        int report = Integer.parseInt(q[0]);
        List<String[]> rows = report == 11 ? volume(selected, from, to) : rows(report, selected);
        int most = q[8].isEmpty() ? MAX_ROWS : Integer.parseInt(q[8]);
        if (most >= 0 && rows.size() > most)
            rows = rows.subList(0, most);
        StringBuilder csv = new StringBuilder();
        List<Object> table = new ArrayList<>();
        table.add(String.join("\t", headings(report)));
        for (String[] row : rows) {
            csv.append(String.join(",", row)).append('\n');
            table.add(String.join("\t", row));
        }
        if (!rows.isEmpty()) {
            Item i = new Item("ReportTable", lotus.domino.Item.TEXT);
            i.values = table;
            put(path, id, i);
        }
        return csv.toString();
    }

    // the rows of every report but the message volume, the biggest first
    private static List<String[]> rows(int report, List<Note> records) {
        boolean size = report % 2 == 0 && report < 7;
        Map<String, Tally> t = new LinkedHashMap<>();
        for (Note n : records) {
            long value = size ? (long) WebMsgTrack.number(n, "Size") : 1;
            boolean sent = n.text("PreviousServer").isEmpty();
            int s = WebMsgTrack.status(n);
            switch (report) {
            case 1: case 2:
                if (sent)
                    tally(t, n.text("Originator"), n.text("Server")).add(value, 1, value);
                if (s == DispositionStatus.DISPOSITION_TRANSFERRED)
                    tally(t, n.text("Recipient"), n.text("Server")).add(value, 2, value);
                if (s == DispositionStatus.DISPOSITION_DELIVERED)
                    tally(t, n.text("Recipient"), n.text("Server")).add(value, 3, value);
                break;
            case 3:
                if (sent)
                    tally(t, n.text("Originator"), null).add(value, n.text("NextServer"), value);
                break;
            case 4:
                // the bytes sent; the hops the originator's messages came from on their way
                if (sent)
                    tally(t, n.text("Originator"), null).total += value;
                else
                    tally(t, n.text("Originator"), null).hops.merge(n.text("PreviousServer"), value, Long::sum);
                break;
            case 5: case 6:
                if (s == DispositionStatus.DISPOSITION_DELIVERED)
                    tally(t, n.text("Recipient"), null).add(value, n.text("PreviousServer"), value);
                break;
            case 7: case 8:
                String hop = n.text(report == 7 ? "NextServer" : "PreviousServer");
                if (!hop.isEmpty())
                    tally(t, hop, null).add(1, 1, (long) WebMsgTrack.number(n, "Size"));
                break;
            case 10:
                if (sent)
                    tally(t, n.unid, null).row = new String[] { label(n.text("Originator")), label(n.text("Server")),
                            label(n.text("Recipient")), label(deliveredAt(records, n)),
                            String.valueOf((long) WebMsgTrack.number(n, "Size")) };
                break;
            case 12:
                String name = DispositionStatus.stringValue(s);
                tally(t, name == null ? String.valueOf(s) : name, null).add(1, 0, 0);
                break;
            }
        }
        List<Tally> l = new ArrayList<>(t.values());
        l.sort((a, b) -> Long.compare(b.sortValue(), a.sortValue()));
        List<String[]> rows = new ArrayList<>();
        for (Tally x : l)
            rows.add(x.row(report));
        return rows;
    }

    // the server that delivered the message of record n to its recipient, "" when none did
    private static String deliveredAt(List<Note> records, Note n) {
        for (Note r : records)
            if (r.text("MessageID").equals(n.text("MessageID")) && r.text("Recipient").equals(n.text("Recipient"))
                    && WebMsgTrack.status(r) == DispositionStatus.DISPOSITION_DELIVERED)
                return r.text("Server");
        return "";
    }

    // The message volume: one row a day from the query's start (the first message's day when it has
    // none) to its end: start, end, messages sent that day and their bytes; none without messages.
    private static List<String[]> volume(List<Note> selected, OffsetDateTime from, OffsetDateTime to) {
        LocalDate day = from == null ? null : from.toLocalDate();
        boolean any = false;
        for (Note n : selected)
            if (WebMsgTrack.arrival(n) != null && n.text("PreviousServer").isEmpty()) {
                any = true;
                if (day == null || WebMsgTrack.arrival(n).toLocalDate().isBefore(day))
                    day = from == null ? WebMsgTrack.arrival(n).toLocalDate() : day;
            }
        List<String[]> rows = new ArrayList<>();
        LocalDate last = to == null ? LocalDate.now() : to.toLocalDate();
        for (; any && !day.isAfter(last); day = day.plusDays(1)) {
            long count = 0, bytes = 0;
            for (Note n : selected)
                if (n.text("PreviousServer").isEmpty() && WebMsgTrack.arrival(n) != null
                        && WebMsgTrack.arrival(n).toLocalDate().equals(day)) {
                    count++;
                    bytes += (long) WebMsgTrack.number(n, "Size");
                }
            rows.add(new String[] { day + " 00:00:00", day + " 23:59:59", String.valueOf(count), String.valueOf(bytes) });
        }
        return rows;
    }

    // the column headings of a report, each on one line
    private static List<String> headings(int report) throws Exception {
        Class<?> def = Class.forName("lotus.notes.apps.reports.RepDef");
        Method count = def.getMethod("getNumCols", int.class), heading = def.getMethod("getColHeading", int.class, int.class);
        count.setAccessible(true);
        heading.setAccessible(true);
        List<String> l = new ArrayList<>();
        for (int k = 0; k < (Integer) count.invoke(null, report); k++)
            l.add(((String) heading.invoke(null, report, k)).replace('\n', ' '));
        return l;
    }

    // a key or a name as a column of a CSV row: without commas or line ends
    static String label(String s) {
        return s.replaceAll("[,\r\n]", " ");
    }

    private static Tally tally(Map<String, Tally> t, String key, String server) {
        return t.computeIfAbsent(key, k -> new Tally(key, server));
    }

    // what a report counts for one key: a total, the parts by column, and the counts by hop
    private static class Tally {
        final String key, server;
        long total, bytes;
        final long[] parts = new long[4];
        final Map<String, Long> hops = new LinkedHashMap<>();
        String[] row;

        Tally(String key, String server) {
            this.key = key;
            this.server = server;
        }

        void add(long value, int part, long size) {
            total += value;
            parts[part] += value;
            bytes += size;
        }

        void add(long value, String hop, long size) {
            total += value;
            hops.merge(hop, value, Long::sum);
        }

        long sortValue() {
            return row != null ? Long.parseLong(row[4]) : total;
        }

        String[] row(int report) {
            if (row != null)
                return row;
            String k = label(key);
            switch (report) {
            case 1: case 2:
                return new String[] { k, "" + total, "" + parts[1], "" + parts[2], "" + parts[3], label(server) };
            case 3: case 4: case 5: case 6:
                Map.Entry<String, Long> hop = hops.entrySet().stream().max(Map.Entry.comparingByValue()).orElse(Map.entry("", 0L));
                return new String[] { k, "" + total, label(hop.getKey()), "" + hop.getValue() };
            case 7: case 8:
                return new String[] { k, "" + total, "" + bytes };
            }
            return new String[] { k, "" + total };
        }
    }

    // the value of a DateTime's text, null for none
    private static OffsetDateTime time(String text) throws NotesException {
        When w = text.isEmpty() ? null : DateTime.parse(text);
        return w == null ? null : w.moment();
    }

    public static String NgetTempPath(Object self) {
        return System.getProperty("java.io.tmpdir");
    }

    // The GIF file becomes the attachment of ReportChart, a rich text item in place of the one there.
    public static void NputChartInDoc(Object self, String file, int id, String server, String path) throws Exception {
        File f = new File(file);
        Rich r = new Rich("file");
        r.attributes.put("name", f.getName());
        r.attributes.put("source", file);
        try {
            r.text = Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            throw new NotesException(4000, "Cannot read " + file + ": " + e);
        }
        Item i = new Item("ReportChart", lotus.domino.Item.RICHTEXT);
        i.values.add(r);
        put(path, id, i);
    }

    // puts the item into the note with the id in the database at path, saved
    private static void put(String path, int id, Item i) throws NotesException {
        Db db = Db.open(path);
        Note n = db == null ? null : db.byId(id);
        if (n == null)
            throw new NotesException(4091, "No note " + Integer.toHexString(id) + " in " + path);
        n.put(i);
        db.save(n);
    }
}
