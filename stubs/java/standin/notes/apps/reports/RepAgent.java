// Stand-in for the host's message-tracking reports (see the README, "Message tracking"): the natives of
// lotus.notes.apps.reports.RepAgent. NdoReport answers a RepQuery from the documents of the
// message-tracking store (see standin.notes.apps.wmsgtrc.WebMsgTrack), one row of comma-separated
// values a line in the columns of the report's RepDef, the largest values first; NputChartInDoc
// attaches the chart's GIF file (in the temporary folder of NgetTempPath, which it then removes) to
// the rich text item ReportChart of the report document.
package standin.notes.apps.reports;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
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

    // query: "id","earliest","latest","originator","recipient","status mask","min size","max size","most rows"
    public static String NdoReport(Object self, String query, int noteId, String server, String path, String store)
            throws Exception {
        String[] q = query.substring(1, query.length() - 1).split("\",\"", -1);
        Db db = Db.open(store);
        if (db == null)
            throw new NotesException(4060, "error_mtstore_not_found");
        int id = Integer.parseInt(q[0]);
        long from = q[1].isEmpty() ? Long.MIN_VALUE : ms(DateTime.parse(q[1]));
        long to = q[2].isEmpty() ? Long.MAX_VALUE : ms(DateTime.parse(q[2]));
        // each row: its columns, the value it is ordered by
        Map<String, Object[]> rows = new LinkedHashMap<>();
        for (Note n : db.documents()) {
            long at = n.text("ArrivalTime").isEmpty() ? 0 : ms(When.parse(n.text("ArrivalTime")));
            int size = number(n, "MsgSize");
            if (at < from || at > to || !WebMsgTrack.like(empty(q[3]), n.text("InboundOriginator"))
                    || !WebMsgTrack.like(empty(q[4]), n.text("InboundRecipient"))
                    || (number(n, "DispositionStatus") & (q[5].isEmpty() ? 127 : Integer.parseInt(q[5]))) == 0
                    || !q[6].isEmpty() && size < Integer.parseInt(q[6]) || !q[7].isEmpty() && size > Integer.parseInt(q[7]))
                continue;
            String orig = text(n, "InboundOriginator"), recip = text(n, "InboundRecipient"), mta = text(n, "Mta");
            String next = text(n, "NextHopMta"), prev = text(n, "PreviousHopMta");
            boolean bytes = id == 2 || id == 4 || id == 6;
            long v = bytes ? size : 1;
            switch (id) {
            case 1: case 2:
                add(rows, orig, v, v, v, 0, 0, mta);
                add(rows, recip, v, v, 0, 0, v, mta);
                break;
            case 3: case 4: add(rows, orig, v, v, next, v); break;
            case 5: case 6: add(rows, recip, v, v, prev, v); break;
            case 7: add(rows, next, 1, 1, size); break;
            case 8: add(rows, prev, 1, 1, size); break;
            case 10: rows.put(n.unid, new Object[] { size, orig, mta, recip, mta, size }); break;
            case 11:
                LocalDate day = When.parse(n.text("ArrivalTime")).moment().toLocalDate();
                add(rows, day.toString(), 0, day.toString(), 1, size);
                break;
            case 12: add(rows, DispositionStatus.stringValue(number(n, "DispositionStatus")), 1, 1); break;
            }
        }
        List<Object[]> l = new ArrayList<>(rows.values());
        if (id != 11)
            l.sort(Comparator.comparingLong(r -> -((Number) r[0]).longValue()));
        int most = q[8].isEmpty() ? 0 : Integer.parseInt(q[8]);
        StringBuilder csv = new StringBuilder();
        for (int i = 0; i < l.size() && (most <= 0 || i < most); i++) {
            for (int c = 1; c < l.get(i).length; c++)
                csv.append(c > 1 ? "," : "").append(String.valueOf(l.get(i)[c]).replace(',', ' '));
            csv.append('\n');
        }
        return csv.toString();
    }

    // Adds the values to the row of the key (a new row with them when there is none): numbers are
    // summed, texts kept; the sums of order order the rows.
    private static void add(Map<String, Object[]> rows, String key, long order, Object... values) {
        Object[] r = rows.get(key);
        if (r == null) {
            r = new Object[values.length + 2];
            r[0] = 0L;
            r[1] = key;
            for (int i = 0; i < values.length; i++)
                r[i + 2] = values[i] instanceof Number ? (Object) 0L : values[i];
            rows.put(key, r);
        }
        r[0] = (Long) r[0] + order;
        for (int i = 0; i < values.length; i++)
            if (values[i] instanceof Number)
                r[i + 2] = (Long) r[i + 2] + ((Number) values[i]).longValue();
    }

    public static String NgetTempPath(Object self) {
        return System.getProperty("java.io.tmpdir");
    }

    public static void NputChartInDoc(Object self, String file, int noteId, String server, String path) throws Exception {
        Db db = Db.open(path);
        Note n = db == null ? null : db.byId(noteId);
        if (n == null)
            throw new NotesException(4091, "No document " + Integer.toHexString(noteId) + " in " + path);
        Item chart = n.item("ReportChart");
        if (chart == null || chart.type != lotus.domino.Item.RICHTEXT)
            n.put(chart = new Item("ReportChart", lotus.domino.Item.RICHTEXT));
        Rich gif = new Rich("file");
        gif.attributes.put("name", new File(file).getName());
        gif.attributes.put("source", file);
        gif.text = Base64.getEncoder().encodeToString(Files.readAllBytes(new File(file).toPath()));
        chart.values.add(gif);
        db.save(n);
        // the temporary file is the host's from now on
        new File(file).delete();
    }

    private static long ms(When w) {
        return w.moment().toInstant().toEpochMilli();
    }

    private static String empty(String s) {
        return s.isEmpty() ? null : s;
    }

    private static int number(Note n, String name) {
        Item i = n.item(name);
        return i == null || i.values.isEmpty() ? 0 : ((Number) i.values.get(0)).intValue();
    }

    private static String text(Note n, String name) {
        return n.text(name).replace(',', ' ');
    }
}
