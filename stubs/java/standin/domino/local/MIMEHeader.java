// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.MIMEHeader (type 78): one header of a MIME entity. Text added with a charset is
// an encoded word (=?charset?B?...?=), which getHeaderVal decodes when asked to.
package standin.domino.local;

import java.nio.charset.Charset;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Host;
import standin.Props;
import standin.store.Mime;

public class MIMEHeader implements Props {

    private final Mime entity;
    private final String[] header;

    private MIMEHeader(Mime entity, String[] header) {
        this.entity = entity;
        this.header = header;
    }

    static int newHandle(int entity, Mime m, String[] header) {
        return Host.add(78, entity, new MIMEHeader(m, header));
    }

    private static MIMEHeader of(Object self) throws Exception {
        return (MIMEHeader) Host.get(Host.handleOf(self)).obj;
    }

    public Object get(int id) {
        return id == 3360 ? header[0] : NONE;
    }

    public boolean set(int id, Object value) {
        return false;
    }

    private static String value(String s, boolean folded, boolean decoded) {
        if (!folded)
            s = s.replaceAll("\r\n[ \t]", " ");
        if (!decoded)
            return s;
        Matcher m = Pattern.compile("=\\?([^?]+)\\?([BbQq])\\?([^?]*)\\?=").matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            byte[] b = m.group(2).equalsIgnoreCase("B") ? Base64.getDecoder().decode(m.group(3))
                    : Mime.decode(m.group(3).replace('_', ' ').getBytes(), "quoted-printable");
            m.appendReplacement(out, Matcher.quoteReplacement(new String(b, Charset.forName(m.group(1)))));
        }
        return m.appendTail(out).toString();
    }

    public static boolean NaddVText(Object self, String text, String charset) throws Exception {
        String[] h = of(self).header;
        h[1] += charset.isEmpty() ? text : "=?" + charset + "?B?"
                + Base64.getEncoder().encodeToString(text.getBytes(Charset.forName(charset))) + "?=";
        return true;
    }

    // the value without its parameters
    public static String NgetHdrV(Object self, boolean folded, boolean decoded) throws Exception {
        return value(of(self).header[1].split(";")[0].trim(), folded, decoded);
    }

    public static String NgetHdrVP(Object self, boolean folded, boolean decoded) throws Exception {
        return value(of(self).header[1], folded, decoded);
    }

    public static String NgetParamV(Object self, String name, boolean folded) throws Exception {
        return value(Mime.param(of(self).header[1], name), folded, false);
    }

    public static void Nremove(Object self) throws Exception {
        MIMEHeader h = of(self);
        h.entity.headers.remove(h.header);
    }

    public static boolean NsetHdrV(Object self, String value) throws Exception {
        String[] h = of(self).header;
        int params = h[1].indexOf(';');
        h[1] = value + (params < 0 ? "" : h[1].substring(params));
        return true;
    }

    public static boolean NsetHdrVP(Object self, String value) throws Exception {
        of(self).header[1] = value;
        return true;
    }

    public static boolean NsetParamV(Object self, String name, String value) throws Exception {
        String[] h = of(self).header;
        h[1] = Mime.param(h[1], name, value);
        return true;
    }
}
