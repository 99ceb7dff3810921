// Stand-in for the host's native libraries (see the README, "Stand-ins"): a MIME entity with its headers, its
// content (decoded) and its child entities. A MIME item keeps its top entity as its one value, in
// the database file as the entity's text (headers, a blank line, the content in its
// Content-Transfer-Encoding, or the children between the boundaries of a multipart entity).
package standin.store;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class Mime {

    public Mime parent;
    // each header as {name, value with its parameters}
    public final List<String[]> headers = new ArrayList<>();
    public String preamble = "";
    public byte[] content = new byte[0];
    public final List<Mime> children = new ArrayList<>();

    // the value of the first header of the name, with its parameters; "" when there is none
    public String value(String name) {
        for (String[] h : headers)
            if (h[0].equalsIgnoreCase(name))
                return h[1];
        return "";
    }

    public void set(String name, String value) {
        for (String[] h : headers)
            if (h[0].equalsIgnoreCase(name)) {
                h[1] = value;
                return;
            }
        headers.add(new String[] {name, value});
    }

    // the value of parameter name of a header's value ("" when it has none)
    public static String param(String value, String name) {
        for (String p : value.split(";"))
            if (p.contains("=") && p.substring(0, p.indexOf('=')).trim().equalsIgnoreCase(name)) {
                String v = p.substring(p.indexOf('=') + 1).trim();
                return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            }
        return "";
    }

    // value with parameter name set to v
    public static String param(String value, String name, String v) {
        String[] parts = value.split(";");
        StringBuilder s = new StringBuilder(parts.length == 0 ? "" : parts[0].trim());
        for (int k = 1; k < parts.length; k++)
            if (!(parts[k].contains("=") && parts[k].substring(0, parts[k].indexOf('=')).trim().equalsIgnoreCase(name)))
                s.append(";").append(parts[k]);
        return s.append("; ").append(name).append("=\"").append(v).append("\"").toString();
    }

    // the boundary of a multipart entity; one is made when the Content-Type has none
    public String boundary() {
        String b = param(value("Content-Type"), "boundary");
        if (b.isEmpty()) {
            b = "=_" + Db.hex(16);
            String type = value("Content-Type");
            set("Content-Type", param(type.isEmpty() || !type.startsWith("multipart/") ? "multipart/mixed" : type,
                    "boundary", b));
        }
        return b;
    }

    public String encoding() {
        return value("Content-Transfer-Encoding").trim().toLowerCase();
    }

    public Mime copy() {
        return parse(toString());
    }

    public String toString() {
        StringBuilder s = new StringBuilder();
        for (String[] h : headers)
            s.append(h[0]).append(": ").append(h[1]).append("\r\n");
        s.append("\r\n");
        if (children.isEmpty())
            return s.append(new String(encode(content, encoding()), StandardCharsets.ISO_8859_1)).toString();
        String b = boundary();
        if (!preamble.isEmpty())
            s.append(preamble).append("\r\n");
        for (Mime c : children)
            s.append("--").append(b).append("\r\n").append(c).append("\r\n");
        return s.append("--").append(b).append("--\r\n").toString();
    }

    public static Mime parse(String text) {
        Mime m = new Mime();
        int end = text.startsWith("\r\n") ? 0 : text.indexOf("\r\n\r\n");
        String head = end < 0 ? text : text.substring(0, end);
        String body = end < 0 ? "" : text.substring(end + (end == 0 ? 2 : 4));
        for (String line : head.split("\r\n"))
            if ((line.startsWith(" ") || line.startsWith("\t")) && !m.headers.isEmpty())
                m.headers.get(m.headers.size() - 1)[1] += "\r\n" + line;
            else if (line.contains(":"))
                m.headers.add(new String[] {line.substring(0, line.indexOf(':')).trim(),
                        line.substring(line.indexOf(':') + 1).trim()});
        String b = param(m.value("Content-Type"), "boundary");
        if (!m.value("Content-Type").toLowerCase().startsWith("multipart/") || b.isEmpty()) {
            m.content = decode(body.getBytes(StandardCharsets.ISO_8859_1), m.encoding());
            return m;
        }
        String[] parts = ("\r\n" + body).split("\r\n--" + java.util.regex.Pattern.quote(b));
        m.preamble = parts[0].startsWith("\r\n") ? parts[0].substring(2) : parts[0];
        for (int k = 1; k < parts.length && !parts[k].startsWith("--"); k++) {
            Mime c = parse(parts[k].substring(parts[k].indexOf("\r\n") + 2));
            c.parent = m;
            m.children.add(c);
        }
        return m;
    }

    public static byte[] encode(byte[] data, String encoding) {
        if (encoding.equals("base64"))
            return Base64.getMimeEncoder().encode(data);
        if (!encoding.equals("quoted-printable"))
            return data;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int column = 0;
        for (int k = 0; k < data.length; k++) {
            int c = data[k] & 0xff;
            String s = c == '\r' && k + 1 < data.length && data[k + 1] == '\n' ? "\r\n"
                    : c >= 32 && c < 127 && c != '=' || c == '\t' ? String.valueOf((char) c)
                    : String.format("=%02X", c);
            if (s.equals("\r\n")) {
                k++;
                column = 0;
            } else if (column + s.length() > 75) {
                out.writeBytes("=\r\n".getBytes(StandardCharsets.US_ASCII));
                column = 0;
            }
            out.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
            column += s.equals("\r\n") ? 0 : s.length();
        }
        return out.toByteArray();
    }

    public static byte[] decode(byte[] data, String encoding) {
        if (encoding.equals("base64"))
            return Base64.getMimeDecoder().decode(data);
        if (!encoding.equals("quoted-printable"))
            return data;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int k = 0; k < data.length; k++)
            if (data[k] != '=')
                out.write(data[k]);
            else if (k + 2 < data.length && data[k + 1] == '\r' && data[k + 2] == '\n')
                k += 2;
            else if (k + 2 < data.length) {
                out.write(Integer.parseInt(new String(data, k + 1, 2, StandardCharsets.US_ASCII), 16));
                k += 2;
            }
        return out.toByteArray();
    }
}
