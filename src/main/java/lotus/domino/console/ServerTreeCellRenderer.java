/*
 * Renders server tree nodes with icons supplied by the DominoConsole passed in. A leaf gets one of
 * seven icons chosen from its connection, running, local and admin state, and any other node gets
 * the icon the console returns for that node. Each state check reads the node's user object: a
 * ServerMap answers for itself, and anything else is cast to String and looked up by name on the
 * console. After the icon is chosen, the parent renderer does the rest, and the same renderer
 * component is returned for every cell.
 */
package lotus.domino.console;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class ServerTreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Console supplying the icons and the name-based state lookups.
     */
    DominoConsole dc;
    public ServerTreeCellRenderer(DominoConsole dc) {
        this.dc = dc;
    }

    /**
     * Runs on a look-and-feel change and re-reads the selection and text colors from UIManager, so
     * they follow the new look instead of keeping the old values.
     */
    public void updateUI() {
        super.updateUI();
        setTextSelectionColor(UIManager.getColor("Tree.selectionForeground"));
        setTextNonSelectionColor(UIManager.getColor("Tree.textForeground"));
        setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
        setBackgroundNonSelectionColor(UIManager.getColor("Tree.textBackground"));
        setBorderSelectionColor(UIManager.getColor("Tree.selectionBorderColor"));
    }

    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean selected,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus) {
        setFont(tree.getFont());
        // Figure out the correct icon:
        if(leaf) {
            if(isConnected(value)) {
                if(isDominoRunning(value)) {
                    if (isLocal(value))
                        setLeafIcon(dc.getServerLocalIcon());
                    else
                        setLeafIcon(dc.getServerRemoteIcon());
                } else {
                    if (isLocal(value))
                        setLeafIcon(dc.getControllerLocalIcon());
                    else
                        setLeafIcon(dc.getControllerRemoteIcon());
                }
            } else {
                if (isAdminServer(value))
                        setLeafIcon(dc.getServerAdminIcon());
                else if (isLocal(value))
                        setLeafIcon(dc.getLocalIcon());
                    else
                     setLeafIcon(dc.getServerIcon());
            }
        } else {
            // Branch nodes use the same icon whether open or closed, so expanding a node does not
            // change its icon.
            ImageIcon icon = dc.getImageIconForNode((DefaultMutableTreeNode)value);
            setOpenIcon(icon);
            setClosedIcon(icon);
    }
    // Delegate rest of the work to the parent
    super.getTreeCellRendererComponent(tree,
                                       value, selected, expanded, leaf, row, hasFocus);
        // The parent call applies the icon matching leaf and expanded state, plus the text and
        // colors; returning this reuses the single renderer component for every row.
        return this;

    }    // getTreeCellRendererComponent

    /**
     * A user object that is not a ServerMap must be a String, or the cast throws
     * ClassCastException; the three helpers below follow the same pattern.
     */
    private boolean isConnected (Object value) {
        boolean result = false;
        Object uobj = ((DefaultMutableTreeNode)value).getUserObject();
        if (uobj instanceof ServerMap) {
            ServerMap sm = (ServerMap)uobj;
            result = sm.active();
        }
        else result = dc.isThisConnected((String)uobj);
        return result;
    }

    /**
     * Consulted only once the node is connected, to choose between the server and controller
     * icons.
     */
    private boolean isDominoRunning (Object value) {
        boolean result = false;
        Object uobj = ((DefaultMutableTreeNode)value).getUserObject();
        if (uobj instanceof ServerMap) {
            ServerMap sm = (ServerMap)uobj;
            result = sm.isDominoRunning();
        }
        else result = dc.isThisRunningDomino((String)uobj);
        return result;
    }

    /**
     * Picks the local or remote variant in both connected cases and the local icon when not
     * connected.
     */
    private boolean isLocal (Object value) {
        boolean result = false;
        Object uobj = ((DefaultMutableTreeNode)value).getUserObject();
        if (uobj instanceof ServerMap) {
            ServerMap sm = (ServerMap)uobj;
            result = sm.local();
        }
        else result = dc.isThisALocalServer((String)uobj);
        return result;
    }

    /**
     * Consulted only for nodes that are not connected, and ahead of the local check.
     */
    private boolean isAdminServer (Object value) {
        boolean result = false;
        Object uobj = ((DefaultMutableTreeNode)value).getUserObject();
        if (uobj instanceof ServerMap) {
            ServerMap sm = (ServerMap)uobj;
            result = sm.adminserver();
        }
        else result = dc.isThisAdminServer((String)uobj);
        return result;
    }
}    // ServerTreeCellRenderer
