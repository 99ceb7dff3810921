// Stand-in for the host's native libraries (see the README, "Stand-ins"): every native of the project lands in
// call, by way of the C that stubs/native/GenStubs.java writes. The handler of a native of class
// lotus.x.Y is the public static method of the same name in standin.x.Y; it takes the native's
// receiver first (none for a static native), then the native's arguments, and returns its result.
// Host also keeps the handle table and names the data folder.
package standin;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lotus.domino.NotesException;
import lotus.domino.local.NotesBase;

public class Host {

    private static final Map<Integer, Handle> handles = new HashMap<>();
    private static int last;

    public static Object call(String name, Object self, Object[] args) throws Throwable {
        int dot = name.lastIndexOf('.');
        Method handler = null;
        // A native of the older API (lotus.notes) that standin.notes does not handle is handled as
        // the native of the same name of lotus.domino.local.
        for (String c : new String[] { name.substring(name.indexOf('.'), dot),
                name.replaceFirst("^lotus\\.notes(\\.[A-Z]\\w*)\\.\\w+$", ".domino.local$1") })
            try {
                for (Method m : Class.forName("standin" + c).getMethods())
                    if (m.getName().equals(name.substring(dot + 1)) && handler == null)
                        handler = m;
            } catch (ClassNotFoundException e) {
            }
        try {
            return call(name, handler, self, args);
        } catch (NotesException e) {
            // the older API has an exception of its own
            throw name.matches("lotus\\.notes\\.[A-Z].*") ? new lotus.notes.NotesException(e.id, e.text) : e;
        }
    }

    // The handler runs as the host's native code does, whatever agent called it: privileged.
    private static Object call(String name, Method handler, Object self, Object[] args) throws Throwable {
        if (handler == null)
            throw new NotesException(4395, "not supported by the stand-in: " + name);
        Object[] all = args;
        if (!(self instanceof Class)) {
            all = new Object[args.length + 1];
            all[0] = self;
            System.arraycopy(args, 0, all, 1, args.length);
        }
        Object[] handed = all;
        try {
            return AccessController.doPrivileged((PrivilegedExceptionAction<Object>) () -> handler.invoke(null, handed));
        } catch (PrivilegedActionException e) {
            throw e.getCause() instanceof InvocationTargetException ? e.getCause().getCause() : e.getCause();
        }
    }

    // A new back-end object below the one with handle parent (0 for a session); returns its handle.
    public static synchronized int add(int type, int parent, Object obj) {
        handles.put(++last, new Handle(type, parent, obj));
        return last;
    }

    // the handle made last
    public static synchronized int last() {
        return last;
    }

    // null once the object has been released
    public static synchronized Handle find(int handle) {
        return handles.get(handle);
    }

    public static Handle get(int handle) throws NotesException {
        Handle h = find(handle);
        if (h == null)
            throw new NotesException(4376, "invalid object: handle " + handle);
        return h;
    }

    // A handle handed out once more holds one more reference: the new wrapper keeps it, or
    // Session.FindOrCreate gives it back through NDecRefCount when it reuses a live wrapper.
    public static synchronized int share(int handle) throws NotesException {
        if (handle != 0)
            get(handle).refs++;
        return handle;
    }

    // An object whose wrapper the garbage collector took (its reference still registered, as
    // recycle clears it first) stays while a wrapper below it is in use.
    public static synchronized void decRef(int handle) {
        Handle h = handles.get(handle);
        if (h != null && --h.refs <= 0 && (h.ref == null || !inUse(handle)))
            release(handle);
    }

    // Releases a back-end object; the objects below it go with it, and a parent that only they kept.
    public static synchronized void release(int handle) {
        Handle gone = handles.remove(handle);
        for (Integer child : new ArrayList<>(handles.keySet())) {
            Handle h = handles.get(child);
            if (h != null && h.parent == handle)
                release(child);
        }
        Handle parent = gone == null ? null : handles.get(gone.parent);
        if (parent != null && parent.refs <= 0 && !inUse(gone.parent))
            release(gone.parent);
    }

    // true while a wrapper of an object below handle, at any depth, is in use
    private static boolean inUse(int handle) {
        for (Map.Entry<Integer, Handle> e : handles.entrySet())
            if (e.getValue().parent == handle && (e.getValue().ref instanceof Reference
                    && ((Reference<?>) e.getValue().ref).get() != null || inUse(e.getKey())))
                return true;
        return false;
    }

    public static synchronized void releaseSessions() {
        for (Integer handle : new ArrayList<>(handles.keySet())) {
            Handle h = handles.get(handle);
            if (h != null && h.type == 1)
                release(handle);
        }
    }

    // The handle a wrapper (a NotesBase or a NotesWeakReference) holds in its field cpp_object.
    public static int handleOf(Object wrapper) throws ReflectiveOperationException {
        Field f = (wrapper instanceof NotesBase ? NotesBase.class
                : wrapper instanceof lotus.notes.NotesBase ? lotus.notes.NotesBase.class : wrapper.getClass())
                .getDeclaredField("cpp_object");
        f.setAccessible(true);
        return f.getInt(wrapper);
    }

    // The folder of the stand-in's databases: the system property standin.data, by default
    // standin-data under the working folder.
    public static File data() {
        return new File(System.getProperty("standin.data", "standin-data"));
    }
}
