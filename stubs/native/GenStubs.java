// Stand-in for the host's native libraries (see the README, "Stand-ins"): writes the C of the stand-in library
// from the JNI headers of the main compile. Each native becomes one call of call() in host.c,
// which hands the arguments to standin.Host.call. Run (Java 17 source launcher):
//   java stubs/native/GenStubs.java <headers dir> <out.c>
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class GenStubs {

    private static final List<String> PRIMITIVES =
            List.of("jboolean", "jbyte", "jchar", "jshort", "jint", "jlong", "jfloat", "jdouble", "void");

    public static void main(String[] args) throws Exception {
        Pattern prototype = Pattern.compile("JNIEXPORT (\\w+) JNICALL (\\w+)\\s*\\(([^)]*)\\);");
        StringBuilder c = new StringBuilder("/* Written by stubs/native/GenStubs.java; not committed. */\n#include \"host.c\"\n");
        List<Path> headers;
        try (Stream<Path> s = Files.list(Path.of(args[0]))) {
            headers = s.filter(p -> p.toString().endsWith(".h")).sorted().toList();
        }
        for (Path header : headers) {
            Matcher m = prototype.matcher(Files.readString(header));
            while (m.find()) {
                // the parameter types: JNIEnv *, then jobject (this) or jclass, then the arguments
                String[] types = m.group(3).split(",");
                String params = "JNIEnv *env, " + types[1].trim() + " self", sig = "", names = "";
                for (int i = 2; i < types.length; i++) {
                    params += ", " + types[i].trim() + " a" + i;
                    sig += code(types[i].trim());
                    names += ", a" + i;
                }
                String ret = m.group(1), call = "call(env, \"" + javaName(m.group(2)) + "\", self, \"" + sig + ")"
                        + code(ret) + "\"" + names + ")";
                c.append("\nJNIEXPORT ").append(ret).append(" JNICALL ").append(m.group(2)).append("(").append(params)
                        .append(")\n{\n    ");
                if (ret.equals("void"))
                    c.append(call).append(";\n}\n");
                else
                    c.append("return (").append(ret).append(") ").append(call).append(".")
                            .append(Character.toLowerCase(code(ret))).append(";\n}\n");
            }
        }
        Files.writeString(Path.of(args[1]), c);
    }

    // the letter of a JNI type in call()'s sig: ZBCSIJFD for the primitives, V for void, L for the rest
    private static char code(String type) {
        int i = PRIMITIVES.indexOf(type);
        return i < 0 ? 'L' : "ZBCSIJFDV".charAt(i);
    }

    // "Java_lotus_domino_NotesThread_NnotesLoad" -> "lotus.domino.NotesThread.NnotesLoad", undoing
    // the JNI escapes (_1 '_', _2 ';', _3 '[', _0xxxx a character); an overload's "__<args>" is dropped
    private static String javaName(String jni) {
        String s = jni.substring(5).replaceFirst("__.*", "");
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch != '_')
                name.append(ch);
            else if (i + 1 == s.length() || !Character.isDigit(s.charAt(i + 1)))
                name.append('.');
            else if (s.charAt(++i) == '0') {
                name.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else
                name.append("_;[".charAt(s.charAt(i) - '1'));
        }
        return name.toString();
    }
}
