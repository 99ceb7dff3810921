// Stand-in for the host's native libraries (see the README, "Stand-ins"): an object of the handle table whose
// properties are worked out from its data rather than kept in the handle's property map.
package standin;

import lotus.domino.NotesException;

public interface Props {

    // what get answers for a property this object does not work out itself
    Object NONE = new Object();

    // the value of property id (a handle for an object or a date), or NONE
    Object get(int id) throws NotesException;

    // false when this object does not keep property id itself
    boolean set(int id, Object value) throws NotesException;
}
