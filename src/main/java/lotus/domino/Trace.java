/*
 * Provides lazily configured diagnostic tracing that subclasses reach through an instance of their
 * own. The first TRACE_MSG call goes through trace() to init(), which reads Trace.properties next
 * to the NotesFactory class and, only when tracing is enabled there, opens the log and writes
 * system properties, version properties and that class's loader chain. Each message is then filled
 * in by fmt(), stamped by log() with time, thread hash and caller identity, and written under a
 * lock on the shared writer. All state is static, so every subclass shares one configuration and
 * one log.
 */
package lotus.domino;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

public class Trace {
    private static final boolean TRACE_VERSION = true; // tracing-enabled version
    private static transient boolean traceStacks = false;
    private static transient boolean traceAll = false;
    private static transient boolean traceEnabled = false;
    private static transient PrintWriter traceLog = null;
    private static transient boolean init = false;
    static Class notesFactoryClass;

    /**
     * The body runs once per class load; being static synchronized, concurrent first callers wait
     * until setup finishes, and later calls only return the stored flag.
     */
    private static final synchronized boolean init() {
	if (init) return traceEnabled;
	init = true;

	// Trace Class
	if (null == notesFactoryClass) {
	    notesFactoryClass = Trace.classForName("lotus.domino.NotesFactory");
	}

	// Trace Properties
	Properties moduleProps = new Properties();
	try {
	    // The resource name is relative, so it resolves in NotesFactory's package; a missing file
	    // leaves the properties empty and tracing off.
	    InputStream inStream = notesFactoryClass.getResourceAsStream("Trace.properties");
	    if (inStream != null) moduleProps.load(inStream);
	} catch (Exception e) {
	    e.printStackTrace(System.err);
	}

	// init trace props
	String enabled = moduleProps.getProperty("lotus.domino.TraceEnabled", "");
	// Only "true" in any case or "1" enables tracing; an absent key yields the empty default and
	// disables it.
	traceEnabled = enabled.equalsIgnoreCase("true") || enabled.equals("1");
	if (!traceEnabled) return traceEnabled; // tracing disabled
	// init only if trace is enabled
	String v = moduleProps.getProperty("lotus.domino.TraceStacks", "");
	traceStacks = (v.equalsIgnoreCase("true") || v.equals("1"));
	traceAll = true;

	// Trace File
	try {
	    // Defaults to trace.log, resolved against the working directory; FileOutputStream
	    // truncates an existing file on each start.
	    String tLog = moduleProps.getProperty("lotus.domino.TraceFile", "trace.log");
	    File tFile = new File(tLog);
	    FileOutputStream fos = new FileOutputStream(tFile);
	    traceLog = new PrintWriter(fos);
	} catch (Exception e) {
	    e.printStackTrace(System.err);
	    // If the file cannot be opened, output goes to standard out so log() still has a writer.
	    traceLog = new PrintWriter(System.out);
	}

	long time = System.currentTimeMillis();
	// Dump Runtime Properties
	try {
	    traceLog.println(time + "\t" + "Dump of System Properties:");
	    Properties props = System.getProperties();
	    Enumeration e = props.keys();
	    String key;
	    while (e.hasMoreElements()) {
		key = (String)e.nextElement();
		if (key != null) {
		    traceLog.println("\t" + key + " = " + props.getProperty(key));
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace(traceLog);
	}

	// Dump Version Info
	try {
	    traceLog.println(time + "\t" + "Dump of Version Properties:");
	    Properties vers = new Properties();
	    InputStream inStream = notesFactoryClass.getResourceAsStream("Version.properties");
	    if (inStream != null) vers.load(inStream);

	    Enumeration e = vers.keys();
	    String key;
	    while (e.hasMoreElements()) {
		key = (String)e.nextElement();
		if (key != null) {
		    traceLog.println("\t" + key + " = " + vers.getProperty(key));
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace(traceLog);
	}


	try {
	    ClassLoader lcl = notesFactoryClass.getClassLoader();
	    traceLog.println(time + "\t" + notesFactoryClass + " loaded by: ");
	    for(int x=1; null != lcl; x++, lcl = lcl.getParent()) {
		traceLog.println("\t" + x + ":\t" + lcl);
	    }
	} catch (Exception e) {
	    e.printStackTrace(traceLog);
	}

	traceLog.flush();
	return traceEnabled;
    }

    private static final boolean trace(Object obj) {
	if (init())  return traceAll;
	else         return false;
    }

    /**
     * Substitutes arguments into %s markers in order, printing null arguments as null; an argument
     * with no marker left is appended after a space. Example: ("a %s b", ["1", "2"]) gives "a 1",
     * then "a 1 b 2"; markers with no argument stay in the text.
     */
    private static final String fmt (String s, Object[] args) {
	String result = "";
	int i;
	int idx;
	int prev = 0;
	int len = args.length;
	for (i=0; i<len; i++) {
	    String arg;
	    if (args[i] != null)
		arg = args[i].toString();
	    else
		arg = "null";
	    idx = s.indexOf("%s", prev);
	    if (idx < 0) {
		result += s.substring(prev) + " " + arg;
		prev = s.length();
	    } else {
		result += s.substring(prev, idx) + arg;
		prev = idx + 2;
	    }
	}
	return result += s.substring(prev);
    }

    /**
     * Writes hex digits of the unsigned value from the buffer's end and left-pads with zeros to a
     * multiple of eight, so a non-zero int gives eight lowercase digits: 255 gives 000000ff, -1
     * gives ffffffff. Zero gives the empty string, since the loop never runs.
     */
    private static final String hex(int val) {
	char[] s = new char[32];
	int i = 32;
	int digits = 0;
	for (int j = val; j != 0; j >>>= 4) {
	    long k = j & 0xf;
	    if (k >= 10) {
		s[--i] = (char) ((k - 10) + ((int) 'a'));
	    } else {
		s[--i] = (char) (k + ((int) '0'));
	    }
	    digits += 1;
        }
	while (digits % 8 != 0) {
	    s[--i] = '0';
	    digits += 1;
	}
	return new String(s, i, digits);
    }

    private static final void log(Object obj, String str, Object[] objarr) {
	long time = System.currentTimeMillis();
	Thread thread = Thread.currentThread();
	int threadHashCode = thread.hashCode();
	String threadHex = "[" + hex(threadHashCode) + "]";
	String objClassName;
	if (obj == null) {
	    objClassName = "null";
	} else {
	    objClassName = obj.getClass().getName() + "@" + hex(obj.hashCode());
	}
	String msg = fmt(str, objarr);
	// Locking the shared writer keeps a message line and its stack dump together when threads
	// trace at once.
	synchronized(traceLog) {
	    traceLog.println(time + "\t" + threadHex + "\t" + objClassName + ">\t" + msg);
	    // A Throwable passed as the traced object gets its own stack trace; otherwise a fresh
	    // Throwable records the caller's stack only when TraceStacks is set.
	    if (obj instanceof java.lang.Throwable) {
		Throwable t = (Throwable)obj;
		t.printStackTrace(traceLog);
	    } else if (traceStacks) {
		Throwable t = new Throwable("StackDump");
		t.printStackTrace(traceLog);
	    }
	    traceLog.flush();
	}
    }

    /**
     * Fixed-arity overloads up to seven arguments build the argument array only after trace()
     * confirms tracing is on.
     */
    public final void TRACE_MSG (String msg) {
	if (trace(this)) log(this, msg, new Object[0]);
    }
    public final void TRACE_MSG (String msg, Object a1) {
	if (trace(this)) log(this, msg, new Object[]{ a1 });
    }
    public final void TRACE_MSG (String msg, Object a1, Object a2) {
	if (trace(this)) log(this, msg, new Object[]{ a1, a2 });
    }
    public final void TRACE_MSG (String msg, Object a1, Object a2, Object a3) {
	if (trace(this)) log(this, msg, new Object[]{ a1, a2, a3 });
    }
    public final void TRACE_MSG (String msg, Object a1, Object a2, Object a3, Object a4) {
	if (trace(this)) log(this, msg, new Object[]{ a1, a2, a3, a4 });
    }
    public final void TRACE_MSG (String msg, Object a1, Object a2, Object a3, Object a4, Object a5) {
	if (trace(this)) log(this, msg, new Object[]{ a1, a2, a3, a4, a5 });
    }
    public final void TRACE_MSG (String msg, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6) {
	if (trace(this)) log(this, msg, new Object[]{ a1, a2, a3, a4, a5, a6 });
    }
    public final void TRACE_MSG (String msg, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7) {
	if (trace(this)) log(this, msg, new Object[]{ a1, a2, a3, a4, a5, a6, a7 });
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an Error, so callers need not declare the
     * checked exception.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException cnf) {
	    throw new NoClassDefFoundError(cnf.getMessage());
	}
    }
}
