package lotus.domino.console;

import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 *  This class encapsulate the Domino Event Console functionality.
 */

public class DominoConsole extends JPanel {
    public Vector smap;
    public Vector gmap;
    public Vector customCommands = new Vector();
    public Vector groupsCommands = new Vector();
    private Hashtable       pcmdList;
    private Hashtable       domainList;
    private JMenu           vm_dsm;
    JTable                  consoleTextArea;


    static private ResourceBundle   res;


    private JSplitPane              applicationSplitPane;
    private ServerTreePanel         remoteServerTreePanel;
    private ShowTreeAction          allServersAction;

    private String                  curLnFName;
    private String                  curFSize = "12";
    private String                  curFStyle = "PLAIN";
    private String                  curFName = "Monospaced";

    private File                    cfgFile = new File ("dconsole.ini");

    private void addDomainMenuItem(final String domainName) {
        KeyStroke.getKeyStroke(
            res.getString("miShowAllServersAKey").charAt(0),
            Event.CTRL_MASK);
        final JCheckBoxMenuItem dMenuItem = makeCheckBoxMenuItem(domainName, '\0',
            null, false);
        dMenuItem.setActionCommand(domainName);
        
        dMenuItem.addActionListener(allServersAction);

        // The domain menu is built on first use if makeMenus has not yet run.
        if (vm_dsm == null)
            makeMenus();
        // While the console is shown, the menu is changed on the Swing event thread, and this call
        // waits until that is done. Before it is shown, the item is added directly.
        if (consoleTextArea.isVisible()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        vm_dsm.add(dMenuItem);
                        vm_dsm.revalidate();
                    }
                });
            } catch (Exception ev) {
                ev.printStackTrace();
            }
        } else {
            vm_dsm.add(dMenuItem);
            vm_dsm.invalidate();
        }
    }

    /**
    *   Add a server tree panel to remember the server information in the domain
    *
    *   @param domainName the name of the domain
    *   @return the new server tree panel so that the server maps from the domain
    *           can be added to it for later display and manipulation
    */
    private ServerTreePanel creatAndAddToBookmark(String domainName) {
        ServerTreePanel stp = new ServerTreePanel(this,
                        domainName, allServersAction, res.getString("treeRootNode"));
        // the first domain's panel becomes the remote server tree panel
        if (domainList.size() == 0 )
            remoteServerTreePanel = stp;

        // A domain name already present replaces the earlier panel in the table. It still gets
        // another bookmark and menu item.
        domainList.put(domainName, stp);
        addDomainBookmark (domainName);
        addDomainMenuItem (domainName);
        return stp;
    }

    int preferedWid = 630;
    int preferedHt = 425;

    /**
    *   Creates the path for all the servers in the server maps and the
    *   groups in the group maps.
    */
    public Component makeRemoteServerTreePanel() {
    
        // All server paths are created before any groups are built.
        for (int i = 0; i < smap.size(); i++) {
            ServerMap s = (ServerMap)smap.elementAt(i);
            createRemoteServerTreePath(s);
        }
        for (int i = 0; i < gmap.size(); i++) {
            GroupMap g = (GroupMap)gmap.elementAt(i);
            createServerGroup(g);
        }
        return null;
    }

    public Component makeApplicationPanel() {
        applicationSplitPane = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT);
        // The text area goes on the right and the tree panels on the left.
        applicationSplitPane.setRightComponent(makeTextPanel());
        applicationSplitPane.setLeftComponent(makeTreePanels());
        applicationSplitPane.setContinuousLayout(false);
        return applicationSplitPane;
    }
    
    /**
    *   Returns the Color from the string that was in the form of [r=x,g=y,b=z]
    */
    public Color getColor(String c) {
        int r = 255;
        int g = 255;
        int b = 255;

        // Missing components default to 255. For example, "[r=10]" gives (10,255,255), and any
        // text not wrapped in brackets gives white.
        if( c.startsWith("[") && c.endsWith("]") ) {
            StringTokenizer st = 
            new StringTokenizer(c.substring(1,c.lastIndexOf(']')), ",");
            while( st.hasMoreTokens() ) {
                String tok = st.nextToken();
                if( tok.startsWith("r=") ) {
                    r = Integer.parseInt(tok.substring(2));
                } else if( tok.startsWith("g=") ) {
                    g = Integer.parseInt(tok.substring(2));
                } else if( tok.startsWith("b=") ) {
                    b = Integer.parseInt(tok.substring(2));
                }
            }
            return new Color(r,g,b);
        } else
            return Color.white;
    }
    /**
    *   Returns String represents the Color of the form [r=x,g=y,b=z]
    */
    public String getColorString(Color c) {
        // Color.toString() ends in "[r=..,g=..,b=..]", so this returns a string such as
        // "[r=255,g=0,b=0]" that getColor parses back to the same color.
        String cs = c.toString();
        return cs.substring(cs.indexOf('['));
    }

    protected boolean isApplet;

    private int mainPanelState = 0;



    /**
    *   Read configuration file to set the console layout, colors, popup
    *   commands, groups, servers and periodic commands
    */
    public void readConfigFile() {
    
        // An applet never reads the local configuration file.
        if (isApplet)        return;
        
        // A missing file is not an error; the defaults are kept.
        if (cfgFile.exists() == false)        return;

        // Write access is required as well as read access. If either is missing, a message naming
        // the path is printed and nothing is loaded.
        if (cfgFile.canRead() == false ||
        cfgFile.canWrite() == false) {
            Object[] arguments = {cfgFile.getPath()};
            System.out.println(MessageFormat.format(
            res.getString("msgNoFilePermission"), arguments));
            return;
        }
        int port = 2050;
        String localhost = null;
        FileInputStream in = null;
        BufferedReader reader = null;
        
        try {
            in = new FileInputStream (cfgFile);
            // The file is decoded as UTF-8 regardless of the platform default encoding.
            reader = new BufferedReader(new InputStreamReader(in, "UTF8"));
        
            String line;
            while ((line = reader.readLine()) != null) {
                
                // "LocalHost=host:2051" gives localhost "host" and port 2051. Without a colon, the
                // port stays at 2050.
                if (line.regionMatches(true, 0, "LocalHost=", 0, 10) == true) {
                    int colon = line.indexOf(':', 10);
                    localhost = line.substring(10, (((colon == -1) ? line.length() : colon)));
                    if(colon != -1)
                        port = Integer.parseInt(line.substring(colon +1));
                    continue;
                }
                if(line.regionMatches(true, 0, "Window_", 0, 7) == true) {
                    StringTokenizer tk = new StringTokenizer(
                        line.substring(7), "=");
                    String value = null;

                    String name = tk.nextToken().trim();
                        
                    if (name == null)
                        continue;
                        
                    if(tk.hasMoreTokens())
                        value = tk.nextToken().trim();

                    if (name.equalsIgnoreCase("Width")) {
                        if (value != null) {
                            int i =Integer.parseInt(value);
                            // Only widths above 500 are accepted. "Window_Width=400" leaves the
                            // default of 630.
                            if (i > 500)
                                preferedWid = i;                    
                        }
                    } else if (name.equalsIgnoreCase("Height")) {
                        if (value != null) {
                            int i =Integer.parseInt(value);
                            // Heights of 360 or less are ignored, keeping the default of 425.
                            if (i > 360)
                                preferedHt = i;
                        }
                    } else if (name.equalsIgnoreCase("LookAndFeel")) {
                        if (value != null)
                            curLnFName = value;
                    } else if (name.equalsIgnoreCase("State")) {
                        if (value != null) {
                            int i =Integer.parseInt(value);
                            // Zero and negative states leave mainPanelState at 0.
                            if (i > 0)
                                mainPanelState = i;
                        }
                    }   
                    continue; 
                }
                if(line.regionMatches(true, 0, "Font_", 0, 5) == true) {
                    StringTokenizer tk = new StringTokenizer(
                        line.substring(5), "=");
                    String value = null;

                    String name = tk.nextToken().trim();
                        
                    if (name == null)
                        continue;
                        
                    if(tk.hasMoreTokens())
                        value = tk.nextToken().trim();

                    if (name.equalsIgnoreCase("Name")) {
                        if (value != null)
                            curFName = value;
                    } else if (name.equalsIgnoreCase("Style")) {
                        if (value != null)
                            curFStyle = value;
                    } else if (name.equalsIgnoreCase("Size")) {
                        if (value != null) {
                            // The size is kept as text and not checked here.
                            curFSize = value;                    
                        }
                    }
                    continue;
                }
                if(line.regionMatches(true, 0, "Color_", 0, 6) == true) {
                    // The name is everything between "Color_" and the first '='. The value is
                    // everything after that '='.
                    String name = line.substring(6, line.indexOf('='));
                    
                    if (name == null)
                        continue;
                    
                    String value =line.substring(line.indexOf('=') +1);
    
                    if (value == null)
                        continue;

                    // Every key prefix above is matched without regard to case.
                    if (name.equalsIgnoreCase("UseServerColors")) {
                        MsgColorDialog.useServerSetColors(
                        Boolean.valueOf(value).booleanValue());
                    } else if (name.equalsIgnoreCase("Foreground")) {
                        MsgColorDialog.setForeground(getColor(value));
                    } else if (name.equalsIgnoreCase("Background")) {
                        MsgColorDialog.setBackground(getColor(value));
                    } else if (name.equalsIgnoreCase("Fatal")) {
                        MsgColorDialog.setFatalColor(getColor(value));
                    } else if (name.equalsIgnoreCase("Failure")) {
                        MsgColorDialog.setFailColor(getColor(value));
                    } else if (name.equalsIgnoreCase("WarningHigh")) {
                        MsgColorDialog.setWarnHColor(getColor(value));
                    } else if (name.equalsIgnoreCase("WarningLow")) {
                        MsgColorDialog.setWarnLColor(getColor(value));
                    } else if (name.equalsIgnoreCase("Normal")) {
                        MsgColorDialog.setNormalColor(getColor(value));
                     }
                    continue;
                }
                // Popup commands are appended in file order. Duplicates are kept.
                if( line.regionMatches(true, 0, "CustomPopup=", 0, 12) ) {
                    String cmnd = line.substring(12).trim();
                    customCommands.addElement(cmnd);
                    continue;
                }
                if( line.regionMatches(true, 0, "GroupPopup=", 0, 11) ) {
                    String cmnd = line.substring(11).trim();
                    groupsCommands.addElement(cmnd);
                    continue;
                }

                if( line.regionMatches(true, 0, "Group=", 0, 6) ) {
                    String cmnd = line.substring(6).trim();
                    // An empty Group= line creates no group.
                    if( cmnd != null &&  cmnd.length() != 0 ) {
                        GroupMap gm = new GroupMap();
                        gm.readFromString(cmnd);
                        addGroup(gm);
                    }
                    continue;
                }

                // Fields are comma separated in the fixed order name, host, port, type, event
                // types, date/time, title, version, cluster, admin flag, domain. The tokenizer
                // returns the commas as tokens. An empty field therefore yields a bare comma and
                // is skipped, which leaves that ServerMap property at its default. After a value
                // is taken, the comma that follows it is consumed.
                if( line.regionMatches(true, 0, "Server=", 0, 7) ) {
                    String delim = ",";
                    StringTokenizer tk = new StringTokenizer(
                        line.substring(7), delim, true);
                    ServerMap m = new ServerMap();
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        if( !tok.equals(delim) ) {
                            m.sname(tok);
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        if( !tok.equals(delim) ) {
                            m.hostname(tok);
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        if( !tok.equals(delim) ) {
                            m.sport(Integer.parseInt(tok));
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        if( !tok.equals(delim) ) {
                            m.stype(tok);
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        if( !tok.equals(delim) ) {
                            m.eventTypes(Integer.parseInt(tok));
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        if( !tok.equals(delim) ) {
                            m.setDateTime(Long.parseLong(tok));
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        if( !tok.equals(delim) ) {
                            // The title is passed through changeCommaInTitle(tok, false) before it
                            // is stored. The stored title is therefore not the raw field text.
                            m.title(changeCommaInTitle(tok, false));
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        if( !tok.equals(delim) ) {
                            m.version(tok);
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken().trim();
                        if( !tok.equals(delim) ) {
                            m.cluster(tok);
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken(delim).trim();
                        if( !tok.equals(delim) ) {
                            m.adminserver(Integer.parseInt(tok) == 1);
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    if( tk.hasMoreTokens() ) {
                        String tok = tk.nextToken().trim();
                        if( !tok.equals(delim) ) {
                            m.domain(tok);
                            if( tk.hasMoreTokens() )
                                tk.nextToken();
                        }
                    }
                    // Entries without a server name are dropped. Only the first entry for a given
                    // name is kept; later duplicates in the file are ignored.
                    if ((m.sname() != null) && 
                        (getServerMap(m.sname()) == null))  {
                        smap.addElement(m);
                    }
                    continue;
                }
                if( line.regionMatches(true, 0, "Pcmnd=", 0, 6)) {
                    // Unlike the Server= parser, this tokenizer does not return the commas. Empty
                    // fields collapse, so "d,,s,5" reads domain "d", script "s" and initial delay
                    // 5. Missing delays stay 0.
                    StringTokenizer tk = new StringTokenizer(
                        line.substring(6), ",");
                    String domain = null;
                    String script = null;
                    int idelay    = 0;
                    int delay     = 0;
                    if( tk.hasMoreTokens() )
                        domain = tk.nextToken().trim();
                    if( tk.hasMoreTokens() )
                        script = tk.nextToken().trim();
                    if( tk.hasMoreTokens() )
                        idelay = Integer.parseInt(tk.nextToken().trim());
                    if( tk.hasMoreTokens() )
                        delay = Integer.parseInt(tk.nextToken().trim());

                    // A periodic command is registered only when both domain and script are
                    // present.
                    if( script != null && domain != null ) {
                        // Names run pcmd0, pcmd1, ... from the current table size. This keeps them
                        // distinct only while entries are only ever added.
                        String pcmdName = "pcmd" + pcmdList.size();
                        PeriodicCmd pcmd = new PeriodicCmd(this,
                            pcmdName, domain, script);
                        pcmd.idelay(idelay);
                        pcmd.delay(delay);
                        pcmdList.put(pcmdName, pcmd);
                    }
                    continue;
                }
            }
            reader.close();
        } catch( IOException ie) {
            System.out.println("readConfigFile::" + ie.getMessage());
        }

        // This runs after the loop even when reading failed. A missing or unusable LocalHost entry
        // falls back to setLocalServerName.
        if (setIfLocalHost(localhost, port) == false)
            setLocalServerName();
    }

}
