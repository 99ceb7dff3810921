package lotus.domino.console;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Console panel that builds the text area, bookmark column and server trees. One tree panel at a
 * time sits left of applicationSplitPane, and remote trees are kept per domain in domainList.
 */
public class DominoConsole extends JPanel {

    public Vector smap;
    private Component parent=null;
    private Hashtable srvrList;
    private Hashtable domainList;
    private JPanel bookmarkPanel;
    private JPanel treePanel;
    private JPanel filterPanel;
    private int commandPanelHt;
    private int comboPanelHt;

    private JSplitPane textSplitPane;
    private JSplitPane applicationSplitPane;

    private ServerTreePanel activeServerTreePanel;
    private ServerTreePanel remoteServerTreePanel;

    private ImageIcon bmarkActiveIcon;
    private ImageIcon bmarkDomainIcon;
    private ImageIcon sessionLocalIcon;
    private ImageIcon allServersIcon;
    private ImageIcon clustersIcon;
    private ImageIcon networksIcon;

    private FilterAction filterAction;
    private ShowTreeAction activeServersAction;
    private ShowTreeAction allServersAction;
    private BookmarkAction bookmarksAction;

    private boolean localBookmarkButtonUsed=false;
    private String localHostName=null;
    private ServerMap localServerMap=null;
    private int horizontalDividerLocation=0;
    private boolean programChangedVerticalDividerLocation=false;

    private Collator collate=Collator.getInstance(Locale.US);
    protected boolean isApplet;
    private static ResourceBundle res;

    private Vector paths=new Vector(5);


    public Component makeTextPane(){

	textSplitPane =new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	textSplitPane.setBottomComponent((Component)makeCmdPanel());
	textSplitPane.setTopComponent((Component)makeTextScrollPane());
	textSplitPane.setContinuousLayout(false);
	textSplitPane.setResizeWeight(1.0);
	textSplitPane.setBorder(null);

    textSplitPane.addPropertyChangeListener
        (JSplitPane.DIVIDER_LOCATION_PROPERTY,
            new PropertyChangeListener() {
		    public void propertyChange(PropertyChangeEvent evt) {
		    // A set flag swallows exactly one divider event and clears itself, so a divider move
		    // meant to be ignored does not retrigger the filter toggle below.
		    if(programChangedVerticalDividerLocation){
			programChangedVerticalDividerLocation=false;
			return;
		    }

                    int dividerLocation = ((Integer)evt.getNewValue()).intValue();
                    if(dividerLocation == ((Integer)evt.getOldValue()).intValue())
                        return;
                    // The bottom height is the pane height minus the divider. With commandPanelHt
                    // 20 and comboPanelHt 50, a visible filter hides below 40 and a hidden one
                    // shows above 30. Each switch flips filterAction's enabled state.
                    if(filterPanel.isVisible()){
                        if((textSplitPane.getSize().height - dividerLocation) <
                            (comboPanelHt - 0.5 * commandPanelHt)){
                            filterPanel.setVisible(false);
                            filterAction.setEnabled(!filterAction.isEnabled());
                        }
                    }else{
                        if((textSplitPane.getSize().height - dividerLocation) >
                                (1.5 * commandPanelHt)){
                            filterPanel.setVisible(true);
                            filterAction.setEnabled(!filterAction.isEnabled());
                        }
                    }
		    setTextSplitPaneDivider();
		}
	    });
	return textSplitPane;
    }

    public Component makeTreePanels() {
	// Applets get no tree panels. The other tree methods return early for the same reason.
	if(isApplet) return null;

	boolean isTreePanelVisible = false;

	makeRemoteServerTreePanel();
	makeActiveServerTreePanel();

	treePanel=activeServerTreePanel; //by default, only active panel
	// The remote tree wins when allServersAction is enabled. If no remote panel exists, that
	// action is disabled and nothing is shown, even when activeServersAction is enabled.
	if(allServersAction.isEnabled()) {
            treePanel=remoteServerTreePanel;
            if(treePanel==null) {
                allServersAction.setEnabled(false);
            }else{
                isTreePanelVisible=true;
            }
        }else if(activeServersAction.isEnabled()) {
            treePanel=activeServerTreePanel;
            isTreePanelVisible=true;
        }

	if(isTreePanelVisible) makeTreePanelVisible(isTreePanelVisible);

	return (isTreePanelVisible? treePanel:null);
    }

//************************************************
//  Bookmark panel
//************************************************/
    public void makeBookmarkPanelVisible(boolean isVisible){
	bookmarkPanel.setVisible(isVisible);
    }

    /**
     * Built once. Later calls return the same panel.
     */
    public Component makeBookmarkPanel(){
	if(bookmarkPanel!=null) return bookmarkPanel;

	Insets buttonMargin=new Insets(0,0,0,0);
	JButton but;
	bookmarkPanel=new JPanel();
	bookmarkPanel.setLayout(new BoxLayout(bookmarkPanel,BoxLayout.Y_AXIS));
	bookmarkPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 0, 1));

	but=new JButton(sessionLocalIcon);
	but.enableInputMethods(false);
	but.setToolTipText(res.getString("ttipLocal"));
	but.setBorderPainted(false);
	but.setMargin(buttonMargin);
	// The flag is true only during this call, so showSelectedServer uses the local credentials for
	// this button alone.
	but.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent ae){
		localBookmarkButtonUsed=true;
		showSelectedServer(localServerMap);
		localBookmarkButtonUsed=false;
	    }
	});
	bookmarkPanel.add(but);

	but=new JButton(bmarkActiveIcon);
	but.enableInputMethods(false);
	but.setToolTipText(res.getString("ttipActive"));
	but.setBorderPainted(false);
	but.setMargin(buttonMargin);
	but.addActionListener(activeServersAction);
	bookmarkPanel.add(but);

	bookmarkPanel.add(Box.createVerticalGlue()); //so any extra space is put into bottom;
	bookmarkPanel.setVisible(bookmarksAction.isEnabled());

	return bookmarkPanel;
    }

//************************************************/
// JTree panels
//***********************************************/
    public void makeActiveServerPanelVisible(){
	boolean isVisible=treePanel==null? false:treePanel.isVisible();
	// A second press on the active tree toggles it. From the remote tree, a shown remote panel is
	// hidden and allServersAction disabled before the active tree is shown.
	if( treePanel == activeServerTreePanel ) {
	    makeTreePanelVisible(!isVisible);
	}else{
	    //servers panel
	    if(isVisible) {
		makeTreePanelVisible(!isVisible);
		allServersAction.setEnabled(false);
	    }
	    treePanel=activeServerTreePanel;
	    makeTreePanelVisible(true);
	}
    }

    public void makeRemoteServerPanelVisible(){
	boolean isVisible=treePanel==null? false:treePanel.isVisible();
	// The remote panel is looked up again for the action's current domain, so switching domains
	// counts as a different panel.
	remoteServerTreePanel=getDomainTreePanel(allServersAction.getDomain());
	if(treePanel == remoteServerTreePanel){
	    makeTreePanelVisible(!isVisible);
	}else{
        //servers panel
	    if(isVisible){
		makeTreePanelVisible(!isVisible);
		if(treePanel == activeServerTreePanel) activeServersAction.setEnabled(false);
	    }
	    treePanel=remoteServerTreePanel;
	    makeTreePanelVisible(true);
	}
    }

    /**
     * A zero horizontalDividerLocation means no width is saved yet, so the tree's minimum width is
     * used. Hiding saves the current divider and moves it to 0, and showing never puts it left of
     * the saved value.
     */
    private void makeTreePanelVisible(boolean isVisible){
	int divLoc=applicationSplitPane.getDividerLocation();
	if(isVisible) {
	    treePanel.setVisible(true);
        applicationSplitPane.setLeftComponent(treePanel);
	    if(horizontalDividerLocation==0) horizontalDividerLocation=treePanel.getMinimumSize().width;
	    if(divLoc<horizontalDividerLocation) divLoc=horizontalDividerLocation;
        else horizontalDividerLocation=divLoc;
	}else {
	    horizontalDividerLocation=divLoc;	//save it for next time
	    treePanel.setVisible(false);
        applicationSplitPane.setLeftComponent(null);
	    divLoc=0;
	}
	applicationSplitPane.setDividerLocation(divLoc);
    }

    public void removeActiveServerNode(String sname){
	if(isApplet) return;
	activeServerTreePanel.removeTreeNode(sname, null);
    }

    public void removeRemoteServerNode(String sname, int orflags){
	if(isApplet) return;

	ServerMap server = getServerMap(sname);
	if( server == null || server.domain() == null || server.domain().length() == 0 )
	    return;	//has not set remote domain

	ServerTreePanel remotePanel = getDomainTreePanel(server.domain());
	if(remotePanel==null) return;

	// each flag bit selects one branch of the domain tree
	if( (orflags&8)  > 0 )
	    remotePanel.removeTreeNode(sname, res.getString("treeAllServers"));
	if( (orflags&0x10)  > 0 )
	    remotePanel.removeTreeNode(sname, res.getString("treeClusters"));
	if( (orflags&4)  > 0 )
	    remotePanel.removeTreeNode(sname, res.getString("treeHierarchy"));
	if( (orflags&2)  > 0 )
	    remotePanel.removeTreeNode(sname, res.getString("treeOS"));
	if( (orflags&1)  > 0 )
	    remotePanel.removeTreeNode(sname, res.getString("treeRelease"));
    }

    /**
     * A null server clears both trees. Otherwise only the active tree gets a selection.
     */
    private void setTreeSelection(ServerMap server){
	if(server==null){
	    activeServerTreePanel.clearSelection();
	    if(remoteServerTreePanel!=null) remoteServerTreePanel.clearSelection();
	}else {
	    activeServerTreePanel.setSelection(server.sname());
	}
    }

    private void updateServerTreeNode(ServerMap sname){
	if(sname==null) return;
	// Only active servers have a node in the active tree, while remote paths are refreshed for
	// every server.
	if(sname.active()) {
	    activeServerTreePanel.updateServerNode(sname);
	}
	updateRemoteServerTreePath(sname);
    }

    public Component makeActiveServerTreePanel(){
	activeServerTreePanel=new ServerTreePanel(this, res.getString("labelActiveServers"), activeServersAction, res.getString("treeRootNode"));
	activeServerTreePanel.showRootHandles(false);
	return activeServerTreePanel;
    }

    /**
     * The key is obj.toString(). A name missing from srvrList passes null, which falls back to the
     * local host.
     */
    public void showSelectedServer(Object obj) {
	String sname = obj.toString();
	ServerMap server=null;
	if(srvrList.containsKey(sname)){
	    server = (ServerMap)srvrList.get(sname);
	}

	showSelectedServer(server);
    }

    /**
     * Active servers are switched to, not reconnected. An unknown or null server connects to
     * localHostName on port 2050.
     */
    private void showSelectedServer(ServerMap server) {
	if( server != null && server.active() ){
	    switchServer(server);
	    return;
	}

	String hostname=localHostName;
	int port=2050;
	String user=null;
	String password=null;

	if( server != null ){
	    hostname=server.hostname();
	    port = server.sport();
	}

	// the local bookmark button connects with the local admin credentials
	if(localBookmarkButtonUsed) {
	    user="localAdmin";
	    password="localAdmin";
	}

	connectServer(hostname, port, user, password);
    }

    private void createActiveServerTreePath(ServerMap sname){
	if(isApplet) return;

	activeServerTreePanel.addTreeNode(sname);
    }

    public void deleteSelectedServer(String sname){
	ServerMap server = getServerMap(sname);
	if(server==null) return;

	Object[] msg={sname};
	// Active servers are refused, which is why the active tree node is never removed here.
	if(server.active()){
	    PasswordDialog.showMessageDialog(this, MessageFormat.format(res.getString("msgCannotDeleteSrvr"), msg), res.getString("msgInfo"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
            return;
	}

	if(PasswordDialog.showMessageDialog(parent, MessageFormat.format(res.getString("msgConfirmDeleteSrvr"), msg), res.getString("msgReConfirm"), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION){
            return;
        }

	//remove all nodes here first
	removeRemoteServerNode(sname, 31);

	srvrList.remove(sname);
	smap.remove(server);
    }

    private void updateRemoteServerTreePath(ServerMap sname){
	if(isApplet) return;

	// Servers without a domain have no remote tree.
	if( sname.domain() == null || sname.domain().length() == 0 )
	    return;	//has not set remote domain

	ServerTreePanel remotePanel = getDomainTreePanel(sname.domain(), true);
	if(remotePanel==null) return;

	// paths is shared scratch space. It is cleared before each branch and at the end, and toArray
	// hands each call its own array.
	paths.clear();
	paths.add(res.getString("treeAllServers"));
	remotePanel.updateServerNode(sname, paths.toArray());

	paths.clear();
        paths.add(res.getString("treeClusters"));
	paths.add(sname.cluster());
	remotePanel.updateServerNode(sname, paths.toArray());

	paths.clear();
        paths.add(res.getString("treeGroups"));
	paths.add(null);
	remotePanel.updateServerNode(sname, paths.toArray());

	//hierarchy
	paths.clear();
        StringTokenizer st = new StringTokenizer(sname.sname(), "/");
	String tk=null;
	int acnt=st.countTokens();

	// Same ordering as createRemoteServerTreePath: "A/B/C" gives [label, C, B], so created and
	// updated nodes share a path.
	for(int j=0; j<acnt; j++){
	    tk=st.nextToken();
	    if(j==0) paths.insertElementAt(res.getString("treeHierarchy"), 0);
	    else paths.insertElementAt(tk, 1);
	}

	remotePanel.updateServerNode(sname, paths.toArray());

	//OS
	paths.clear();
        paths.add(res.getString("treeOS"));
	paths.add(sname.stype());
	remotePanel.updateServerNode(sname, paths.toArray());

	//Release
	paths.clear();
        paths.add(res.getString("treeRelease"));
	paths.add(sname.version());
	remotePanel.updateServerNode(sname, paths.toArray());

	paths.clear();
    }

    public ImageIcon getImageIconForNode(DefaultMutableTreeNode node) {
        TreeNode[] nodes=node.getPath();
        // The root gets allServersIcon. Otherwise nodes[1] is the top-level branch, and it is
        // matched against the localized branch names with the collator.
        if(nodes[0].equals(node)) return allServersIcon;
        if(collate.compare(nodes[1].toString(), res.getString("treeClusters"))==0) return clustersIcon;
	if(collate.compare(nodes[1].toString(), res.getString("treeNetworks"))==0) return networksIcon;
	return allServersIcon;
    }

    private void createRemoteServerTreePath(ServerMap sname){
	if(isApplet) return;

	if( sname.domain() == null || sname.domain().length() == 0 )
	    return;	//has not set remote domain

	ServerTreePanel remotePanel = getDomainTreePanel(sname.domain(), true);
	if(remotePanel==null) return;

	paths.clear();
	paths.add(res.getString("treeAllServers"));
	remotePanel.addTreeNode(sname, paths.toArray());

	paths.clear();
        paths.add(res.getString("treeClusters"));
	paths.add(sname.cluster());
	remotePanel.addTreeNode(sname, paths.toArray());

	paths.clear();
        paths.add(res.getString("treeGroups"));
	// The group is unknown here, so the groups path ends in null.
	paths.add(null);		//well, don't know it yet
	remotePanel.addTreeNode(sname, paths.toArray());

	//hierarchy
	paths.clear();
        StringTokenizer st = new StringTokenizer(sname.sname(), "/");
	String tk=null;
	int acnt=st.countTokens();

	// The first token is replaced by the hierarchy label and each later token is inserted at index
	// 1, so later parts come first. For "A/B/C" the path is [label, C, B], and "A" never appears.
	for(int j=0; j<acnt; j++){
	    tk=st.nextToken();
	    if(j==0) paths.insertElementAt(res.getString("treeHierarchy"), 0);
	    else paths.insertElementAt(tk, 1);
	}

	remotePanel.addTreeNode(sname, paths.toArray());

	//OS
	paths.clear();
        paths.add(res.getString("treeOS"));
	paths.add(sname.stype());
	remotePanel.addTreeNode(sname, paths.toArray());

	//Release
	paths.clear();
        paths.add(res.getString("treeRelease"));
	paths.add(sname.version());
	remotePanel.addTreeNode(sname, paths.toArray());

	paths.clear();
    }

    private void createServerGroup(GroupMap groupmap){
	if(isApplet) return;

	if( groupmap.domain() == null || groupmap.domain().length() == 0 )
	    return;	//has not set remote domain

	ServerTreePanel remotePanel = getDomainTreePanel(groupmap.domain());
	if(remotePanel==null) return;

	paths.clear();
	paths.add(res.getString("treeGroups"));
	paths.add(groupmap.groupName());
	//add all members of the group

	Vector v=groupmap.getMembers();
	ServerMap server;
	// Members that getServerMap cannot resolve are skipped.
	for(int i=0; i<v.size(); i++){
	    server=getServerMap((String)v.elementAt(i));
	    if(server!=null)
	        remotePanel.addTreeNode(server, paths.toArray());
	}
    }

    private void updateServerGroup(GroupMap groupmap){
	if(isApplet) return;

	if( groupmap.domain() == null || groupmap.domain().length() == 0 )
	    return;	//has not set remote domain

	ServerTreePanel remotePanel = getDomainTreePanel(groupmap.domain());
	if(remotePanel==null) return;

	paths.clear();
	paths.add(res.getString("treeGroups"));
	paths.add(groupmap.groupName());
	//update all members in the group

	Vector v=groupmap.getMembers();
	ServerMap server;
	for(int i=0; i<v.size(); i++){
	    server=getServerMap((String)v.elementAt(i));
	    if(server!=null)
	        remotePanel.updateServerNode(server, paths.toArray());
	}
    }

    private void deleteServerGroup(GroupMap groupmap) {
	if(isApplet) return;

	if( groupmap.domain() == null || groupmap.domain().length() == 0 )
	    return;	//has not set remote domain

	ServerTreePanel remotePanel = getDomainTreePanel(groupmap.domain());
	if(remotePanel==null) return;

	remotePanel.removeTreeNode(groupmap.groupName(), res.getString("treeGroups"));
    }

    private ServerTreePanel getDomainTreePanel(String domain){
	return getDomainTreePanel(domain, false);
    }

    /**
     * An exact Hashtable hit is tried first, then a US-collator equality scan of the keys. A new
     * panel and bookmark are created only when doCreateNew is true, so group methods never create
     * a domain.
     */
    private ServerTreePanel getDomainTreePanel(String domain, boolean doCreateNew){
	ServerTreePanel domainPanel = null;
	domainPanel=(ServerTreePanel)domainList.get(domain);
	if(domainPanel==null){
	    // fall back to a collator comparison of the domain names
	    Enumeration eu=domainList.keys();
	    String key=null;
	    while( eu.hasMoreElements()){
		key=(String)eu.nextElement();
		if(collate.equals(key, domain)){
		    domainPanel = (ServerTreePanel)domainList.get(key);
		    break;
		}
	    }
	    if(domainPanel==null && doCreateNew) domainPanel=creatAndAddToBookmark(domain);
	}
	return domainPanel;
    }

    private void addDomainBookmark(String string) {
	Insets buttonMargin=new Insets(0,0,0,0);
	final JButton but;
	but=new JButton(bmarkDomainIcon);
	but.enableInputMethods(false);
	but.setToolTipText(new StringBuffer().append(string).append(" ").append(res.getString("smDomain")).toString());
	but.setBorderPainted(false);
	but.setMargin(buttonMargin);
	but.setActionCommand(string);
	but.addActionListener(allServersAction);

	// The bookmark panel ends in vertical glue. Inserting at count-1 keeps new domain buttons
	// above it so extra space stays at the bottom.
	if(bookmarkPanel==null) makeBookmarkPanel();
	if(bookmarkPanel.isVisible()){
	    // On a visible panel the insert runs on the event dispatch thread, and this call waits for
	    // it. Failures are only printed.
	    try{
		SwingUtilities.invokeAndWait(new Runnable(){
		    public void run(){
			bookmarkPanel.add(but, bookmarkPanel.getComponentCount()-1);
			bookmarkPanel.revalidate();
		    }
		});
	    }catch(Exception e){
		e.printStackTrace();
	    }
	}else {
	    bookmarkPanel.add(but, bookmarkPanel.getComponentCount()-1);
	    bookmarkPanel.invalidate();
	}
    }
}
