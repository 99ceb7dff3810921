// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.Stream (type 79): bytes in memory with a position, or those of the file that
// open names, written back to it at each change. Text is in the stream's charset (by default
// UTF-8). Line ends (eolMode): 0 CR LF, 1 LF, 2 CR, 5 none. With one, writeText adds it and
// readText reads up to the end of a line (any of them), which it leaves out.
package standin.domino.local;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import lotus.domino.NotesException;
import standin.Host;
import standin.Props;

/**
 * Keeps the stream's bytes in memory with one position for both reading and writing. While a file
 * is open, every write or truncate rewrites the whole file from those bytes. Close drops both the
 * file and the bytes.
 */
public class Stream implements Props {

    private byte[] data = new byte[0];
    private int position;
    private String charset = "UTF-8";
    private Path file;
    private boolean readOnly;

    static Stream of(Object self) throws Exception {
        if (self == null)
            throw new NotesException(4000, "No stream given");
        return (Stream) Host.get(Host.handleOf(self)).obj;
    }

    public Object get(int id) {
        switch (id) {
        case 3380: return charset;
        case 3381: return position >= data.length;
        case 3382: return position;
        case 3383: return data.length;
        case 3384: return readOnly;
        }
        return NONE;
    }

    public boolean set(int id, Object value) {
        if (id != 3382)
            return false;
        position = Math.max(0, Math.min((Integer) value, data.length));
        return true;
    }

    // all its bytes
    byte[] bytes() {
        return data;
    }

    String text() {
        return new String(data, Charset.forName(charset));
    }

    // writes b at the position, over what is there
    int write(byte[] b) throws NotesException {
        if (readOnly)
            throw new NotesException(4000, "The stream's file " + file + " is read-only");
        data = Arrays.copyOf(data, Math.max(data.length, position + b.length));
        System.arraycopy(b, 0, data, position, b.length);
        position += b.length;
        flush();
        return b.length;
    }

    int writeText(String text) throws NotesException {
        return write(text.getBytes(Charset.forName(charset)));
    }

    private void flush() throws NotesException {
        try {
            if (file != null)
                Files.write(file, data);
        } catch (IOException e) {
            throw new NotesException(4000, "Cannot write " + file + ": " + e);
        }
    }

    // A stream open on a file reads its bytes; false when one is open already.
    public static boolean Nopen(Object self, String path, String charset) throws Exception {
        Stream s = of(self);
        if (s.file != null)
            return false;
        s.file = Paths.get(path);
        s.charset = charset == null || charset.isEmpty() ? "UTF-8" : charset;
        s.position = 0;
        try {
            s.data = Files.exists(s.file) ? Files.readAllBytes(s.file) : new byte[0];
        } catch (IOException e) {
            throw new NotesException(4000, "Cannot read " + path + ": " + e);
        }
        s.readOnly = Files.exists(s.file) && !Files.isWritable(s.file);
        return true;
    }

    // leaves the file and the bytes
    public static void Nclose(Object self) throws Exception {
        Stream s = of(self);
        s.file = null;
        s.data = new byte[0];
        s.position = 0;
        s.readOnly = false;
    }

    public static void Ntruncate(Object self) throws Exception {
        Stream s = of(self);
        s.data = new byte[0];
        s.position = 0;
        s.flush();
    }

    // length bytes from the position on (-1: all)
    public static byte[] Nread(Object self, int length) throws Exception {
        Stream s = of(self);
        int end = length < 0 ? s.data.length : Math.min(s.data.length, s.position + length);
        byte[] b = Arrays.copyOfRange(s.data, s.position, end);
        s.position = end;
        return b;
    }

    public static String NreadText(Object self, int length, int eolMode) throws Exception {
        Stream s = of(self);
        String rest = new String(s.data, s.position, s.data.length - s.position, Charset.forName(s.charset));
        int end = length < 0 ? rest.length() : Math.min(length, rest.length()), skip = 0;
        if (eolMode != 5)
            for (int k = 0; k < end; k++)
                if (rest.charAt(k) == '\n' || rest.charAt(k) == '\r') {
                    skip = rest.startsWith("\r\n", k) ? 2 : 1;
                    end = k;
                    break;
                }
        s.position += rest.substring(0, end + skip).getBytes(Charset.forName(s.charset)).length;
        return rest.substring(0, end);
    }

    public static int Nwrite(Object self, byte[] b) throws Exception {
        return of(self).write(b);
    }

    public static int NwriteText(Object self, String text, int eolMode) throws Exception {
        String[] ends = { "\r\n", "\n", "\r" };
        // Only eolMode 0 to 2 add a line end here, so EOL_PLATFORM (3) adds none in this stub,
        // unlike Domino, which adds the platform's line end.
        return of(self).writeText(text + (eolMode >= 0 && eolMode < 3 ? ends[eolMode] : ""));
    }

    public static void NgetContentsW(Object self, Writer writer) throws Exception {
        try {
            writer.write(of(self).text());
            writer.flush();
        } catch (IOException e) {
            throw new NotesException(4000, e.toString());
        }
    }

    public static void NgetContentsOS(Object self, OutputStream out) throws Exception {
        try {
            out.write(of(self).data);
            out.flush();
        } catch (IOException e) {
            throw new NotesException(4000, e.toString());
        }
    }

    // what the reader or input stream gives is written at the position
    public static void NsetContentsR(Object self, Reader reader) throws Exception {
        StringWriter w = new StringWriter();
        try {
            reader.transferTo(w);
        } catch (IOException e) {
            throw new NotesException(4000, e.toString());
        }
        of(self).writeText(w.toString());
    }

    public static void NsetContentsIS(Object self, InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            in.transferTo(b);
        } catch (IOException e) {
            throw new NotesException(4000, e.toString());
        }
        of(self).write(b.toByteArray());
    }
}
