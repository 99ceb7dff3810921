/*
 * Builds a JTree on a DefaultTreeModel under a header with a label and a close button. Every
 * change goes through update, which runs it on the event thread, and through the model, so the
 * JTree is told of each insert, removal and change. Names are matched with the console's collator,
 * and ServerMaps by identity, so two ServerMap objects for one server make two leaves. The mouse
 * listener and the popup items call back into DominoConsole to connect to, disconnect or remove a
 * server.
 */
package lotus.domino.console;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A titled panel with a tree of servers: the connected servers, or the servers of one domain
 * sorted into branches. Leaves hold ServerMaps; the root and the branches hold their names as
 * Strings. A double click on a server connects to it, or switches to it when it is connected,
 * and its popup menu also disconnects or removes it.
 */
public class ServerTreePanel extends JPanel
{
    private DominoConsole dc;
    private DefaultMutableTreeNode root;
    private DefaultTreeModel model;
    private JTree tree;
    /**
     * One popup serves every server; its items act on popupServer.
     */
    private JPopupMenu popup = new JPopupMenu();
    private JMenuItem disconnectItem;
    /**
     * The server the popup menu was opened on.
     */
    private ServerMap popupServer;

    /**
     * The close button is given label as its action command, so a domain tree's closeAction
     * knows which domain to hide.
     */
    public ServerTreePanel(DominoConsole dc, String label, ShowTreeAction closeAction, String rootName)
    {
        super(new BorderLayout());
        this.dc = dc;
        ResourceBundle res = DominoConsole.getRes();

        root = new DefaultMutableTreeNode(rootName);
        model = new DefaultTreeModel(root);
        tree = new JTree(model);
        tree.setCellRenderer(new ServerTreeCellRenderer(dc));
        // Only one node can be selected at a time, so the selection is always a single path.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Starts in FontDialog's current font; setTreeFont changes it later.
        tree.setFont(FontDialog.getCurFont());
        tree.addMouseListener(new MouseAdapter() {
            // Both press and release are checked because which of them is the popup trigger
            // differs by platform.
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }

            public void mouseClicked(MouseEvent e) {
                ServerMap server = serverAt(e);
                // A double click on a branch, the root or empty space does nothing, since serverAt
                // gives null there.
                if (server != null && e.getClickCount() == 2)
                    ServerTreePanel.this.dc.showSelectedServer(server);
            }
        });

        JMenuItem item = new JMenuItem(res.getString("miConnect"));
        item.enableInputMethods(false);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // popupServer is the server under the pointer when the menu opened; maybeShowPopup
                // sets it before showing the menu.
                ServerTreePanel.this.dc.showSelectedServer(popupServer);
            }
        });
        popup.add(item);
        disconnectItem = new JMenuItem(res.getString("miDisconnect"));
        disconnectItem.enableInputMethods(false);
        disconnectItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ServerTreePanel.this.dc.disconnectServer(popupServer.sname(), false);
            }
        });
        popup.add(disconnectItem);
        item = new JMenuItem(res.getString("btnRemove"));
        item.enableInputMethods(false);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ServerTreePanel.this.dc.deleteSelectedServer(popupServer.sname());
            }
        });
        popup.add(item);

        // The button shows only an icon, and the label text goes on the JLabel beside it.
        JButton close = new JButton(dc.getBtnCloseIcon());
        close.enableInputMethods(false);
        // With no border and no margin, the button is no bigger than its icon.
        close.setBorderPainted(false);
        close.setMargin(new Insets(0, 0, 0, 0));
        close.setActionCommand(label);
        close.addActionListener(closeAction);
        JPanel header = new JPanel(new BorderLayout());
        // Pads the header by 2 pixels at the top, bottom and right, and 4 at the left.
        header.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 2));
        header.add(new JLabel(label), BorderLayout.CENTER);
        header.add(close, BorderLayout.EAST);

        add(header, BorderLayout.NORTH);
        // Only the tree scrolls; the header stays above it.
        add(new JScrollPane(tree), BorderLayout.CENTER);
        // hidden until the console shows it; the console's show/hide toggles go by isVisible
        setVisible(false);
    }

    private ServerMap serverAt(MouseEvent e)
    {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // A point beside or below the rows has no path.
        if (path == null)
            return null;
        Object obj = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        // Branches and the root hold Strings, so only leaves give a server.
        return (obj instanceof ServerMap) ? (ServerMap) obj : null;
    }

    private void maybeShowPopup(MouseEvent e)
    {
        // Only the press or release that the platform marks as the trigger goes on past this
        // point.
        if (!e.isPopupTrigger())
            return;
        popupServer = serverAt(e);
        // No menu opens on a branch or the root, and popupServer is left null.
        if (popupServer == null)
            return;
        // Selects the row first, so the user sees which server the menu is for.
        tree.setSelectionPath(tree.getPathForLocation(e.getX(), e.getY()));
        // Disconnect is greyed out for a server that is not connected; Connect and Remove stay
        // available.
        disconnectItem.setEnabled(popupServer.active());
        popup.show(tree, e.getX(), e.getY());
    }

    /**
     * Tree changes come from the threads that talk to the controllers too, so they are made on
     * the event thread, in the order they were asked for.
     */
    private void update(Runnable change)
    {
        // On the event thread the change is done before the caller returns. From any other thread
        // it runs later, after changes queued earlier.
        if (SwingUtilities.isEventDispatchThread())
            change.run();
        else
            SwingUtilities.invokeLater(change);
    }

    /**
     * Adds the server right below the root, unless it is there already.
     */
    public void addTreeNode(ServerMap server)
    {
        addTreeNode(server, new Object[0]);
    }

    /**
     * Adds the server below the branch that path names from the root, e.g. { "Clusters",
     * "Cluster1" }, making missing branches on the way. Null elements are skipped, so { "Groups",
     * null } puts the server right below "Groups".
     */
    public void addTreeNode(final ServerMap server, final Object[] path)
    {
        // path is read only when the Runnable runs, so a caller off the event thread must not
        // change the array afterwards.
        update(new Runnable() {
            public void run() {
                DefaultMutableTreeNode branch = root;
                for (int i = 0; i < path.length; i++) {
                    if (path[i] == null)
                        continue;
                    // Branch names are compared with dc.getCollator(), not String.equals, so the
                    // collator's rules decide which names count as the same.
                    DefaultMutableTreeNode child = findChild(branch, path[i].toString());
                    if (child == null) {
                        child = new DefaultMutableTreeNode(path[i].toString());
                        // A new branch goes last among its siblings; nothing here sorts branches.
                        model.insertNodeInto(child, branch, branch.getChildCount());
                    }
                    branch = child;
                }
                // A server already under this branch, as the same object, is not added twice.
                if (findChild(branch, server) == null) {
                    // false means the node can take no children, so a server is always a leaf.
                    model.insertNodeInto(new DefaultMutableTreeNode(server, false), branch, branch.getChildCount());
                    // Expands the branch that got the server so that the server can be seen.
                    tree.expandPath(new TreePath(branch.getPath()));
                }
            }
        });
    }

    public void updateServerNode(ServerMap server)
    {
        // A null path means the node is only redrawn, never added.
        updateServerNode(server, null);
    }

    /**
     * Redraws the server's node below path, so its icon shows its new state. A server that is not
     * there, e.g. because its release changed, is added; without a path (the connected servers) it
     * is not, as it has been disconnected.
     */
    public void updateServerNode(final ServerMap server, final Object[] path)
    {
        if (path != null)
            addTreeNode(server, path);
        update(new Runnable() {
            public void run() {
                for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                    // Compared by identity, so only nodes holding this very ServerMap are redrawn,
                    // wherever they sit.
                    if (node.getUserObject() == server)
                        model.nodeChanged(node);
                }
            }
        });
    }

    /**
     * Removes every node called name below branch, or below the root when branch is null, and
     * then the branches this leaves empty. The branch itself stays.
     */
    public void removeTreeNode(final String name, final String branch)
    {
        update(new Runnable() {
            public void run() {
                // A branch given by name is looked up only among the root's children.
                DefaultMutableTreeNode top = (branch == null) ? root : findChild(root, branch);
                // An unknown branch name changes nothing.
                if (top == null)
                    return;
                DefaultMutableTreeNode node;
                // Each removal changes the tree, so the search starts over every time. In this way
                // every node with that name goes, such as a server listed in two clusters.
                while ((node = find(top, name)) != null) {
                    // find also matches branches by name, so a branch called name is removed
                    // together with everything below it.
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
                    model.removeNodeFromParent(node);
                    // Climbs while the parent is left childless and stops at top. Removing the
                    // only server of "Cluster1" also removes "Cluster1", but keeps "Clusters"
                    // while it still has other children.
                    while (parent != top && parent.getChildCount() == 0) {
                        node = parent;
                        parent = (DefaultMutableTreeNode) node.getParent();
                        model.removeNodeFromParent(node);
                    }
                }
            }
        });
    }

    /**
     * Selects the first node of the named server; the selection is cleared if there is none.
     */
    public void setSelection(final String sname)
    {
        update(new Runnable() {
            public void run() {
                // Searches the whole tree from the root, using the collator, and takes the first
                // match in preorder.
                DefaultMutableTreeNode node = find(root, sname);
                if (node == null) {
                    tree.clearSelection();
                    return;
                }
                TreePath path = new TreePath(node.getPath());
                tree.setSelectionPath(path);
                // Also brings the node into view; scrollPathToVisible expands its parents as well.
                tree.scrollPathToVisible(path);
            }
        });
    }

    public void clearSelection()
    {
        update(new Runnable() {
            public void run() {
                tree.clearSelection();
            }
        });
    }

    public void setTreeFont(Font font)
    {
        // Unlike the tree changes above, this runs directly, not through update.
        tree.setFont(font);
    }

    public void showRootHandles(boolean show)
    {
        // Shows handles on the root's children, so top-level branches can be opened and closed.
        tree.setShowsRootHandles(show);
    }

    /**
     * A child of parent whose user object is obj, or a branch whose name is the String obj.
     */
    private DefaultMutableTreeNode findChild(DefaultMutableTreeNode parent, Object obj)
    {
        for (int i = 0; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
            Object uobj = child.getUserObject();
            // uobj == obj matches a ServerMap by identity; two Strings match when the collator
            // says they are equal.
            if (uobj == obj || (obj instanceof String && uobj instanceof String && dc.getCollator().equals((String) uobj, (String) obj)))
                return child;
        }
        return null;
    }

    /**
     * The first node called name below top, not counting top itself.
     */
    private DefaultMutableTreeNode find(DefaultMutableTreeNode top, String name)
    {
        // Preorder visits a parent before its own children.
        for (Enumeration e = top.preorderEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            // Compares each node's toString, so a ServerMap matches by its sname and a branch by
            // its name.
            if (node != top && dc.getCollator().equals(node.getUserObject().toString(), name))
                return node;
        }
        return null;
    }
}
