/*
 * Tracks which names were seen since the last reset, so a caller can find and drop the ones that
 * have disappeared. Each name maps to Boolean.TRUE or Boolean.FALSE, and only those two constants
 * are ever stored, which is why the code compares them with ==.
 */
package lotus.notes.addins.ispy.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Names with an active mark: reset() clears every mark, addItem() adds a name or marks it again,
 * removeInActive() drops and returns the names not marked since the reset.
 */
public class ActiveList {

  private Hashtable items = new Hashtable();

  public ActiveList() {
  }

  public synchronized void reset() {
    Enumeration en = items.keys();
    while (en.hasMoreElements()) {
      items.put(en.nextElement(), Boolean.FALSE);
    }
  }

  public synchronized void addItem(String name) {
    items.put(name, Boolean.TRUE);
  }

  public synchronized Vector removeInActive() {
    // Collected first and removed in a second pass, so the table is not changed while its keys are
    // enumerated.
    Vector removed = new Vector();
    Enumeration en = items.keys();
    while (en.hasMoreElements()) {
      Object name = en.nextElement();
      if (items.get(name) == Boolean.FALSE) removed.addElement(name);
    }
    for (int i = 0; i < removed.size(); i++) {
      items.remove(removed.elementAt(i));
    }
    return removed;
  }

  /**
   * Prints the names above debug level 2.
   */
  public synchronized void dump(int debug) {
    if (debug <= 2) return;
    Enumeration en = items.keys();
    while (en.hasMoreElements()) {
      Object name = en.nextElement();
      // Names come out in Hashtable order, which follows no set order.
      System.out.println("  " + name + (items.get(name) == Boolean.TRUE ? "" : " (inactive)"));
    }
  }
}
