package lotus.domino;

/**
 *  Marks the applet base classes whose sessions an AppletHelper makes.
 */
public interface DominoAppletBase {
}
