// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.servlet.NativeStub, the web server's side of a servlet request. The host's part is
// request(), which takes the bytes of an HTTP request and gives the request's context, and
// response(), which gives the bytes of the HTTP response the servlet made and ends the request.
// Return codes are NativeStub's HTTPD_* codes.
package standin.domino.servlet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.Host;

public class NativeStub {

    private static final int SUCCESS = 0, FAILURE = 1, PARAMETER_ERROR = 3, STATE_CHECK = 4, BUFFER_TOO_SMALL = 6,
            MISSING_HANDLE = 25;

    private static final Map<Integer, NativeStub> requests = new HashMap<>();
    private static int last;

    // the request: its variables (as CGI names them) and body
    private final Map<String, String> variables = new HashMap<>();
    private byte[] body;
    private boolean read;
    // the response
    private int status = 200;
    private String reason = "OK";
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    // The request line, the header lines and the body, as a client sends them.
    public static synchronized int request(byte[] http) {
        NativeStub r = new NativeStub();
        String text = new String(http, StandardCharsets.ISO_8859_1);
        int end = text.indexOf("\r\n\r\n");
        String[] lines = (end < 0 ? text : text.substring(0, end)).split("\r\n");
        String[] first = lines[0].split(" ");
        int query = first[1].indexOf('?');
        r.variables.put("REQUEST_METHOD", first[0]);
        r.variables.put("PATH_INFO", query < 0 ? first[1] : first[1].substring(0, query));
        r.variables.put("QUERY_STRING", query < 0 ? "" : first[1].substring(query + 1));
        r.variables.put("SERVER_PROTOCOL", first[2]);
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            String name = lines[i].substring(0, colon).trim().toUpperCase().replace('-', '_');
            String value = lines[i].substring(colon + 1).trim();
            r.variables.put(name.equals("CONTENT_LENGTH") || name.equals("CONTENT_TYPE") ? name : "HTTP_" + name, value);
        }
        r.body = end < 0 ? new byte[0] : Arrays.copyOfRange(http, end + 4, http.length);
        requests.put(++last, r);
        return last;
    }

    // The status line, the headers the servlet set and what it wrote; null for no such request.
    public static synchronized byte[] response(int context) {
        NativeStub r = requests.remove(context);
        if (r == null)
            return null;
        StringBuilder head = new StringBuilder("HTTP/1.0 " + r.status + " " + r.reason + "\r\n");
        for (Map.Entry<String, String> h : r.headers.entrySet())
            head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.writeBytes(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        all.writeBytes(r.out.toByteArray());
        return all.toByteArray();
    }

    public static synchronized int native_write(int context, byte[] buf, int size) {
        NativeStub r = requests.get(context);
        if (r == null)
            return MISSING_HANDLE;
        r.out.write(buf, 0, size);
        return SUCCESS;
    }

    public static synchronized int native_extract(int context, String name, byte[] buf, int size) {
        return native_getServerVariable(context, name, buf, size);
    }

    public static synchronized int native_getServerVariable(int context, String name, byte[] buf, int size) {
        NativeStub r = requests.get(context);
        if (r == null)
            return MISSING_HANDLE;
        String value = r.variables.get(name);
        return value == null ? PARAMETER_ERROR : give(value, buf, size);
    }

    // a response header
    public static synchronized int native_set(int context, String name, String value) {
        NativeStub r = requests.get(context);
        if (r == null)
            return MISSING_HANDLE;
        r.headers.put(name, value);
        return SUCCESS;
    }

    public static synchronized int native_setReturnCode(int context, int status, String reason) {
        NativeStub r = requests.get(context);
        if (r == null)
            return MISSING_HANDLE;
        r.status = status;
        r.reason = reason == null ? "" : reason;
        return SUCCESS;
    }

    // The body can be read once.
    public static synchronized int native_read(int context, byte[] buf, int size) {
        NativeStub r = requests.get(context);
        if (r == null)
            return MISSING_HANDLE;
        if (r.read)
            return STATE_CHECK;
        r.read = true;
        System.arraycopy(r.body, 0, buf, 0, Math.min(size, r.body.length));
        return SUCCESS;
    }

    // A URL path as the file under the web server's html folder, domino/html in the data folder.
    public static synchronized int native_translate(int context, String url, byte[] buf, int size) {
        if (!requests.containsKey(context))
            return MISSING_HANDLE;
        if (!url.startsWith("/"))
            return FAILURE;
        return give(new File(new File(Host.data(), "domino/html"), url.substring(1)).getPath(), buf, size);
    }

    // The web server's error log is standard error.
    public static int native_log_error(String message) {
        System.err.println("HTTP: " + message);
        return SUCCESS;
    }

    // the value with a closing 0 byte, if it fits
    private static int give(String value, byte[] buf, int size) {
        byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
        if (bytes.length + 1 > size)
            return BUFFER_TOO_SMALL;
        System.arraycopy(bytes, 0, buf, 0, bytes.length);
        buf[bytes.length] = 0;
        return SUCCESS;
    }
}
