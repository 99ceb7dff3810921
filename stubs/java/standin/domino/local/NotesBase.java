// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.NotesBase: the wrapper of a handle, its parent and the properties by id,
// kept in the handle's property map. A property that the stand-in never set is not supported.
package standin.domino.local;

import java.util.Vector;

import lotus.domino.NotesException;
import standin.Handle;
import standin.Host;
import standin.Props;

/**
 * Every property lives in Java: in the handle's object when that object answers the id through
 * Props, and otherwise in the handle's map. A value is read back as it was last set, and no range
 * is checked. Reading a property with a type other than the one it was set with fails with a
 * ClassCastException rather than a NotesException.
 */
public class NotesBase {

    // Puts the registered NotesWeakReference (or null) into ref[0] and returns the type code.
    public static int NGetWrapper(int handle, Object[] ref) throws NotesException {
        Handle h = Host.get(handle);
        ref[0] = h.ref;
        return h.type;
    }

    public static int NGetParent(Object self) throws Exception {
        return Host.share(Host.get(Host.handleOf(self)).parent);
    }

    public static boolean PropGetBool(Object self, int prop) throws Exception {
        return (Boolean) get(self, prop);
    }

    public static void PropSetBool(Object self, int prop, boolean value) throws Exception {
        set(self, prop, value);
    }

    public static int PropGetInt(Object self, int prop) throws Exception {
        return (Integer) get(self, prop);
    }

    public static void PropSetInt(Object self, int prop, int value) throws Exception {
        set(self, prop, value);
    }

    public static String PropGetString(Object self, int prop) throws Exception {
        return (String) get(self, prop);
    }

    public static void PropSetString(Object self, int prop, String value) throws Exception {
        set(self, prop, value);
    }

    public static String PropGetLongString(Object self, int prop) throws Exception {
        return (String) get(self, prop);
    }

    public static double PropGetDouble(Object self, int prop) throws Exception {
        return (Double) get(self, prop);
    }

    public static void PropSetDouble(Object self, int prop, double value) throws Exception {
        set(self, prop, value);
    }

    public static long PropGetULong(Object self, int prop) throws Exception {
        return (Long) get(self, prop);
    }

    // A date is held as the handle of a DateTime, 0 for none.
    public static int PropGetDate(Object self, int prop) throws Exception {
        return handle(self, prop);
    }

    public static void PropSetDate(Object self, int prop, Object value) throws Exception {
        set(self, prop, value == null ? 0 : Host.share(Host.handleOf(value)));
    }

    // the handle of a child object, 0 for none
    public static int PropGetAdt(Object self, int prop) throws Exception {
        return handle(self, prop);
    }

    // The handle of an object that the property made just now is the caller's; one that was there
    // before is shared.
    private static int handle(Object self, int prop) throws Exception {
        int before = Host.last();
        int h = (Integer) get(self, prop);
        return h > before ? h : Host.share(h);
    }

    public static String[] PropGetStringArray(Object self, int prop) throws Exception {
        return (String[]) get(self, prop);
    }

    public static int[] PropGetObjArray(Object self, int prop) throws Exception {
        int before = Host.last();
        int[] handles = (int[]) get(self, prop);
        if (handles != null)
            for (int h : handles)
                if (h <= before)
                    Host.share(h);
        return handles;
    }

    public static Vector PropGetVector(Object self, int prop) throws Exception {
        Vector v = (Vector) get(self, prop);
        return v == null ? null : new Vector(v);
    }

    public static void PropSetVector(Object self, int prop, Vector value) throws Exception {
        set(self, prop, value == null ? null : new Vector(value));
    }

    private static Object get(Object self, int prop) throws Exception {
        Handle h = Host.get(Host.handleOf(self));
        if (h.obj instanceof Props) {
            Object v = ((Props) h.obj).get(prop);
            if (v != Props.NONE)
                return v;
        }
        if (!h.props.containsKey(prop))
            throw new NotesException(4395, "not supported by the stand-in: property " + prop + " of "
                    + self.getClass().getName());
        return h.props.get(prop);
    }

    private static void set(Object self, int prop, Object value) throws Exception {
        Handle h = Host.get(Host.handleOf(self));
        if (!(h.obj instanceof Props) || !((Props) h.obj).set(prop, value))
            h.props.put(prop, value);
    }
}
