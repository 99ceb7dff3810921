package lotus.domino.console;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The Domino Administration Console.
 */
public class DominoConsole extends JPanel
{
	    /** Custom Commands... */
	    public Vector customCommands = new Vector();
	    /** Group Commands... */
	    public Vector groupsCommands = new Vector();
	    /** Hold the reference to the parent layer */
	    private Component parent = null;
	    /** Servers being monitored. */
	    private Hashtable srvrList;
	    private Hashtable grpsList;
	    private  JPopupMenu customPopup = new JPopupMenu();
	    private JPopupMenu groupsPopup = new JPopupMenu();
	    /** Console Text Popup Menu */
	    JPopupMenu textPopup = new JPopupMenu();
	    /** Command panel for console */
	    private JPanel commandPanel;
	    private int commandPanelHt;
	    // Up/Down arrow images
	    private ImageIcon arrowUpIcon;
	    private ImageIcon arrowDownIcon;
	    // A set of Actions used across component invocations...
	    private FilterAction filterAction;
	    private CustomAction customAction;
	    private SecPasswordAction secCommandAction;
	    private CopyAction	consoleTextCopyAction;
	    private EventFilterAction fatalAction;
	    private EventFilterAction failureAction;
	    private EventFilterAction warningHAction;
	    private EventFilterAction warningLAction;
	    private EventFilterAction normalAction;
	    private EventFilterAction unknownAction;
	    private JLabel cmdLabel;
	    private JTextField cmdField;
	    private JPasswordField secPassword;
	    private JLabel secPasswordLabel;
	    private GridBagConstraints gbConstraints = new GridBagConstraints();

	    /**
	     * Every severity digit is set at start, so all six severity filter actions begin enabled
	     * once updateFilterFlagsStatus runs.
	     */
	    private int AllSeverityFlagsStatus = 0x111111;

	    /** Flag indicating whether the App is running as an Applet or Not. */
	    protected boolean isApplet;
	    /** Handle to the ResourceBundle */
	    private static ResourceBundle res;


	    /**
	     * Displays custom commands popup menu.
	     *
	     * @param parent Parent component
	     */
	    public void showCustomCommandsPopup(Component parent) {
	        showPopup(parent, customPopup, 0, 0);
	    }


	    /**
	     * Rebuilds the custom commands popup menu.
	     */
	    public void doCustomMenu () {
	        makeCustomPopup();
	    }


	    /**
	     * Builds custom commands popup menu.
	     */
	    public void makeCustomPopup() {
	        // In applet mode the popup stays as it was at construction, and no custom button
	        // exists to show it.
	        if (isApplet) return;

	        customPopup = null;
	        customPopup = new JPopupMenu();

	        for (int i = 0; i < customCommands.size(); i++) {
	            JMenuItem mi = new JMenuItem((String) customCommands.elementAt(i));
	            mi.enableInputMethods(false);
	            // The command text doubles as the action command, which the listener copies into
	            // cmdField. Choosing a custom command only fills the field; it does not send it.
	            mi.setActionCommand((String) customCommands.elementAt(i));
	            mi.addActionListener(new ActionListener() {
	                public void actionPerformed(ActionEvent e) {
	                    cmdField.setText(e.getActionCommand());
	                }
	            });
	            customPopup.add(mi);
	        }

	        customPopup.addSeparator();
	        JMenuItem mi = new JMenuItem(res.getString("miCustomPopup"));
	        mi.enableInputMethods(false);
	        mi.addActionListener(customAction);
	        customPopup.add(mi);

       		customPopup.pack();
    	}

	    /**
	     * Displays groups commands popup menu.
	     *
	     * @param parent Parent component
	     */
	    public void showGroupsPopup(Component parent) {
	    		updateGroupCommands();
	    		showPopup(parent, groupsPopup, 0, 0);
	    }


	    private void updateGroupCommands() {
	    		String grpname = null;
	    		boolean removed = false;

	    		for (int i = 0; i < groupsCommands.size(); i++) {
	    			String grp = (String)groupsCommands.elementAt(i);
	    			// grpsList must be set before the groups popup is shown; containsKey on a null
	    			// table throws.
	    			if (!grpsList.containsKey(grp)) {
	    				// Stepping i back after removeElementAt keeps the element that shifted
	    				// into slot i from being skipped. For example, with groups [a, b, c] where
	    				// a and b are gone, both are dropped.
	    				groupsCommands.removeElementAt(i);
	    				i--;
	    				removed = true;
	    			}
	    		}
	    		// The popup is rebuilt only when a stale group was dropped, so existing menu items
	    		// are reused otherwise.
	    		if (removed)
	    			makeGroupsPopup();
	    }


	    /**
	     * Builds groups commands popup menu.
	     */
	    public JPopupMenu makeGroupsPopup() {
	        // In applet mode no groups popup is built and null is returned; makeCommandPanel only
	        // calls this outside applet mode, so groupsPopup is not overwritten with null there.
	        if (isApplet) return null;

	        groupsPopup = null;
	        groupsPopup = new JPopupMenu();

	        for (int i = 0; i < groupsCommands.size(); i++) {
	            JMenuItem mi = new JMenuItem((String) groupsCommands.elementAt(i));

	            mi.enableInputMethods(false);
	            mi.setActionCommand((String) groupsCommands.elementAt(i));
	            mi.addActionListener(new ActionListener() {
	                public void actionPerformed(ActionEvent e) {
	                    // Choosing a group item sends the current command to that group straight
	                    // away.
	                    sendGroupCommand(e.getActionCommand());
	                }
	            });
	            groupsPopup.add(mi);
	        }

	        groupsPopup.addSeparator();
	        JMenuItem editSendMenus = new JMenuItem(res.getString("miEditSendMenu"));
	        editSendMenus.enableInputMethods(false);
	        editSendMenus.addActionListener(new ActionListener() {
	                public void actionPerformed(ActionEvent e) {
	            				// The dialog may edit groupsCommands in place, and the popup is
	            				// rebuilt right after so its items match the edited list.
	            				SendMenuDialog.show(parent, grpsList, groupsCommands);
	            				makeGroupsPopup();
	                	}
	        });
	        groupsPopup.add(editSendMenus);

	        JMenuItem sendOthers = new JMenuItem(res.getString("miToSelectSrvrs"));
	        sendOthers.enableInputMethods(false);
	        sendOthers.addActionListener(new ActionListener() {

	            public void actionPerformed(ActionEvent e) {
	                String cmd = cmdFieldText();
	                // An empty command shows an error and returns before any group dialog opens,
	                // so nothing is sent.
	                if (cmd.equals("")) {
	                    // No command entered
	                    PasswordDialog.showMessageDialog(parent, res.getString("msgNoCmdGiven"),
	                                                 res.getString("msgError"),
	                                                 1,
	                                                 -1);
	                    return;
	                }
	                String grpName = GroupDialog.showGroupDialog(parent,
	                                                             srvrList,
	                                                             grpsList,
	                                                             GroupDialog.SEND_GRP_MODE,
	                                                             cmd);
	            		sendGroupCommand(grpName);
	            }
	        });
	        groupsPopup.add(sendOthers);

	        final JCheckBoxMenuItem secCmdMenuItem = new JCheckBoxMenuItem(res.getString("miSecureCommand"));
	        secCmdMenuItem.enableInputMethods(false);
	        secCmdMenuItem.setSelected(secCommandAction.isEnabled());
	        secCmdMenuItem.addActionListener(secCommandAction);
	        // Keeps the check mark in step with secCommandAction's enabled state when it changes
	        // from elsewhere.
	        secCommandAction.addPropertyChangeListener(new PropertyChangeListener(){
	            public void propertyChange(PropertyChangeEvent e) {
	                if(e.getPropertyName().equals("enabled"))
		            secCmdMenuItem.setSelected(secCommandAction.isEnabled());
	            }
	        });
	        groupsPopup.add(secCmdMenuItem);

	        final JCheckBoxMenuItem quietCmdMenuItem = new JCheckBoxMenuItem(res.getString("miQuietCommand"));
	        quietCmdMenuItem.enableInputMethods(false);
	        quietCmdMenuItem.addItemListener(new ItemListener() {
	        		public void itemStateChanged(ItemEvent e) {
	        			boolean disable = e.getStateChange() ==  ItemEvent.SELECTED;
							}
	        });
	        return groupsPopup;
	    }

	/**
	 * Creates the console's console Text popup menu.
	 */
	public void makeTextPopup() {
	    JMenuItem menuItem = new JMenuItem(res.getString("miCopy"));
	    menuItem.enableInputMethods(false);
	    menuItem.addActionListener(consoleTextCopyAction);
	    textPopup.add(menuItem);
	    menuItem = new JMenuItem(res.getString("miInfo"));
	    menuItem.enableInputMethods(false);
	    menuItem.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	        }
	    });
	    menuItem.setEnabled(false);
	    textPopup.add(menuItem);
	}

	/**
	 * Creates the console's command Panel.
	 */
	public Component makeCommandPanel() {
	    GridBagLayout gridbag = new GridBagLayout();
	    int gridx = 0;
	    int gridy = 0;

	    final JButton oneTouchButton = new JButton();
	    oneTouchButton.enableInputMethods(false);
	    oneTouchButton.setDefaultCapable(false);
	    oneTouchButton.setBorderPainted(false);
	    oneTouchButton.setToolTipText(res.getString("ttipFilter"));
	    oneTouchButton.setMargin(new Insets(4,4,4,4));
	    oneTouchButton.setIcon(filterAction.isEnabled() ? arrowDownIcon : arrowUpIcon);
	    oneTouchButton.addActionListener(filterAction);
	    // The arrow icon follows filterAction's enabled state: down when enabled, up when
	    // disabled.
	    filterAction.addPropertyChangeListener(new PropertyChangeListener(){
	        public void propertyChange(PropertyChangeEvent e) {
	            if(e.getPropertyName().equals("enabled")) {
		        oneTouchButton.setIcon(filterAction.isEnabled() ? arrowDownIcon : arrowUpIcon);
	            }
	        }
	    });
	    // gridy++ puts the filter button alone on row 0 with REMAINDER width. Every later
	    // component shares row 1.
	    gbConstraints.gridx = gridx;
	    gbConstraints.gridy = gridy++;
	    gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
	    gbConstraints.gridheight = 1;
	    gbConstraints.weightx = 1;
	    gbConstraints.fill = GridBagConstraints.NONE;
	    gbConstraints.anchor = GridBagConstraints.CENTER;
	    gbConstraints.insets = new Insets(1, 0, 1, 0);
	    gridbag.setConstraints(oneTouchButton, gbConstraints);

	    cmdLabel = new JLabel(res.getString("labelDominoCommand"));
	    // The mnemonic resource must be non-empty, or charAt(0) throws
	    // StringIndexOutOfBoundsException. The same applies to every other "MKey" string.
	    cmdLabel.setDisplayedMnemonic(res.getString("labelDominoCommandMKey").charAt(0));
	    cmdLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    gbConstraints.gridx = gridx;
	    gbConstraints.gridy = gridy;
	    gbConstraints.gridwidth = 1;
	    gbConstraints.gridheight = 1;
	    gbConstraints.weightx = 0;
	    gbConstraints.fill = GridBagConstraints.NONE;
	    gbConstraints.anchor = GridBagConstraints.CENTER;
	    gbConstraints.insets = new Insets(0, 0, 0, 5);
	    gridbag.setConstraints(cmdLabel, gbConstraints);


	    cmdField = new JTextField("");
	    cmdLabel.setLabelFor(cmdField);
	    cmdField.setFont(FontDialog.getCurFont());
	    cmdField.setMargin(new Insets(0, 2, 0, 2));

	    cmdField.addFocusListener(new java.awt.event.FocusListener() {

	            public void focusGained(FocusEvent e) {
	            		// Selecting all on focus lets typing replace the previous command
	            		// outright.
	            		cmdField.selectAll();
	            }

	            public void focusLost(FocusEvent e) {
	            }
	    });


	    cmdField.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                        actionSend();
			}
	    });

	    // Up/Down arrows step through the command history
	    cmdField.addKeyListener(new KeyListener() {
	            public void keyTyped(KeyEvent e) {
			}
	            public void keyPressed(KeyEvent e) {
			}
	            public void keyReleased(KeyEvent e) {
	                switch (e.getKeyCode()) {
					case KeyEvent.VK_UP : {
								setCommand(0);
								e.consume();
								break;
							   }
					case KeyEvent.VK_DOWN : {
								setCommand(1);
								e.consume();
								break;
							     }
	                }
			}
	    });

	    // With RELATIVE, each component lands right after the one added to the panel before it.
	    // Its column therefore follows the add order near the end of this method, not the order in
	    // which constraints are set.
	    gbConstraints.gridx = gbConstraints.RELATIVE;
	    gbConstraints.gridy = gridy;
	    gbConstraints.gridwidth = 1;
	    gbConstraints.gridheight = 1;
	    // The command field is the only part of row 1 with weight, so it takes all extra width.
	    gbConstraints.weightx = 1;
	    gbConstraints.fill = GridBagConstraints.BOTH;
	    gbConstraints.anchor = GridBagConstraints.CENTER;
	    gbConstraints.insets = new Insets(0, 5, 0, 5);
	    gridbag.setConstraints(cmdField, gbConstraints);


	    secPasswordLabel = new JLabel(res.getString("labelPassword"));
	    secPasswordLabel.setDisplayedMnemonic(res.getString("labelPasswordMKey").charAt(0));
	    secPasswordLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    gbConstraints.gridx = gbConstraints.RELATIVE;
	    gbConstraints.gridy = gridy;
	    gbConstraints.gridwidth = 1;
	    gbConstraints.gridheight = 1;
	    gbConstraints.weightx = 0;
	    gbConstraints.fill = GridBagConstraints.NONE;
	    gbConstraints.anchor = GridBagConstraints.EAST;
	    gbConstraints.insets = new Insets(0, 5, 0, 0);
	    gridbag.setConstraints(secPasswordLabel, gbConstraints);
	    // The password label and field start hidden unless secure commands are on;
	    // showSecurePassword toggles both later.
	    secPasswordLabel.setVisible(secCommandAction.isEnabled());

	    secPassword = new JPasswordField(10);
	    secPasswordLabel.setLabelFor(secPassword);
	    secPassword.setFont(FontDialog.getCurFont());
	    secPassword.setMargin(new Insets(0, 2, 0, 2));
	    gbConstraints.gridx = gbConstraints.RELATIVE;
	    gbConstraints.gridy = gridy;
	    gbConstraints.gridwidth = 1;
	    gbConstraints.gridheight = 1;
	    gbConstraints.weightx = 0;
	    gbConstraints.fill = GridBagConstraints.VERTICAL;
	    gbConstraints.anchor = GridBagConstraints.EAST;
	    gbConstraints.insets = new Insets(0, 5, 0, 5);
	    gridbag.setConstraints(secPassword, gbConstraints);
	    secPassword.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                            actionSend();
			    }
	    });
	    secPassword.setVisible(secCommandAction.isEnabled());

	    final JButton sendButton = new JButton(res.getString("btnSend"));
	    sendButton.setMnemonic(res.getString("btnSendMKey").charAt(0));
	    sendButton.enableInputMethods(false);
	    sendButton.setDefaultCapable(false);
	    sendButton.setToolTipText(res.getString("ttipSend"));
	    sendButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            		// The button's armed state is cleared before actionSend runs.
	            		ButtonModel model = ((JButton)e.getSource()).getModel();
	            		if (model.isArmed())
	            			model.setArmed(false);
	                            actionSend();
			}
	    });
	    gbConstraints.gridx = gbConstraints.RELATIVE;
	    gbConstraints.gridy = gridy;
	    gbConstraints.gridwidth = 1;
	    gbConstraints.gridheight = 1;
	    gbConstraints.weightx = 0;
	    gbConstraints.anchor = GridBagConstraints.EAST;
	    gbConstraints.fill = GridBagConstraints.BOTH;
	    gbConstraints.insets = new Insets(0, 5, 0, 0);
	    gridbag.setConstraints(sendButton, gbConstraints);


	    final JButton sendGroupButton;
	    if (!isApplet) {
		    sendGroupButton = new JButton();
		    sendGroupButton.enableInputMethods(false);
		    sendGroupButton.setDefaultCapable(false);
		    sendGroupButton.setIcon(arrowDownIcon);
		    sendGroupButton.setHorizontalAlignment(SwingConstants.CENTER);
		    sendGroupButton.setVerticalAlignment(SwingConstants.CENTER);
		    sendGroupButton.setMargin(new Insets(2,2,2,2));
		    sendGroupButton.setToolTipText(res.getString("ttipSendGroup"));
		    sendGroupButton.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			    		JButton src = (JButton)e.getSource();
	            		    ButtonModel model = src.getModel();
	            		    if (model.isArmed())
	            			model.setArmed(false);
						showGroupsPopup(src);
			    }
		    });
		    gridx++;
		    gbConstraints.gridx = gbConstraints.RELATIVE;
		    gbConstraints.gridy = gridy;
		    gbConstraints.gridwidth = 1;
		    gbConstraints.gridheight = 1;
		    gbConstraints.weightx = 0;
		    gbConstraints.anchor = GridBagConstraints.WEST;
		    gbConstraints.fill = GridBagConstraints.VERTICAL;
		    gbConstraints.insets = new Insets(0, 0, 0, 5);
		    gridbag.setConstraints(sendGroupButton, gbConstraints);

		    // This builds the first groups popup, which showGroupsPopup displays from this button.
		    groupsPopup = makeGroupsPopup();
	    }
	else
	    sendGroupButton = null;


	    final JButton commandButton = new JButton(res.getString("btnCommands"));
	    commandButton.setMnemonic(res.getString("btnCommandsMKey").charAt(0));
	    commandButton.enableInputMethods(false);
	    commandButton.setDefaultCapable(false);
	    commandButton.setToolTipText(res.getString("ttipCommands"));
	    commandButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	            		ButtonModel model = ((JButton)e.getSource()).getModel();
	            		if (model.isArmed())
	            			model.setArmed(false);
	                        // showDialog must return a non-null string here, since indexOf runs on
	                        // it at once.
	                        String command = CommandsDialog.showDialog(getContentPane());
	                        cmdField.setText(command);
	                        // Select the <...> placeholder if the command has one
	                        int begin = command.indexOf('<');
	                        int end = command.lastIndexOf('>');
				// Selects from the first '<' through the last '>'. For example, "show server
				// <name>" gives begin 12 and end 17, so characters 12 to 17 are selected. With no
				// placeholder, the caret goes to the end, 18 in that example. A '<' at index 0 is
				// not selected.
				if (begin > 0 && end > 0) {
            				cmdField.setCaretPosition(begin);
					cmdField.moveCaretPosition(end + 1);
				}
				else
            				cmdField.setCaretPosition(command.length());
			}
	    });
	    gridx++;
	    gbConstraints.gridx = gbConstraints.RELATIVE;
	    gbConstraints.gridy = gridy;
	    // gridwidth RELATIVE makes the Commands button next-to-last in row 1, and the custom
	    // button with REMAINDER closes the row.
	    gbConstraints.gridwidth = GridBagConstraints.RELATIVE;
	    gbConstraints.gridheight = 1;
	    gbConstraints.weightx = 0;
	    gbConstraints.anchor = GridBagConstraints.EAST;
	    gbConstraints.fill = GridBagConstraints.BOTH;
	    gbConstraints.insets = new Insets(0, 5, 0, 0);
	    gridbag.setConstraints(commandButton, gbConstraints);


	    final JButton customButton;
	    if (!isApplet) {
		    customButton = new JButton();
		    customButton.enableInputMethods(false);
		    customButton.setDefaultCapable(false);
		    customButton.setIcon(arrowDownIcon);
		    customButton.setHorizontalAlignment(SwingConstants.CENTER);
		    customButton.setVerticalAlignment(SwingConstants.CENTER);
		    customButton.setMargin(new Insets(2,2,2,2));
		    customButton.setToolTipText(res.getString("ttipCustom"));
		    customButton.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			    		JButton src = (JButton)e.getSource();
	            ButtonModel model = src.getModel();
	            if (model.isArmed())
	            	model.setArmed(false);
				showCustomCommandsPopup(src);
			    }
		    });
		    gridx++;
		    gbConstraints.gridx = gbConstraints.RELATIVE;
		    gbConstraints.gridy = gridy;
		    gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
		    gbConstraints.gridheight = 1;
		    gbConstraints.weightx = 0;
		    gbConstraints.anchor = GridBagConstraints.WEST;
		    gbConstraints.fill = GridBagConstraints.VERTICAL;
		    gbConstraints.insets = new Insets(0, 0, 0, 0);
		    gridbag.setConstraints(customButton, gbConstraints);
		    // This builds the first custom popup so the button has items on its first press.
		    makeCustomPopup();
	    }
		else
		    customButton = null;

	    commandPanel = new JPanel();
	    commandPanel.setLayout(gridbag);
	    commandPanel.setBorder(BorderFactory.createEmptyBorder(4, 10, 10, 10));
	    commandPanel.add(cmdLabel);
	    commandPanel.add(cmdField);
	    commandPanel.add(secPasswordLabel);
	    commandPanel.add(secPassword);

	    commandPanel.add(sendButton);
	// sendGroupButton and customButton are null in applet mode, so they are added only outside it.
	// The add order here is the left-to-right order in row 1.
	if (!isApplet)
	    commandPanel.add(sendGroupButton);
	    commandPanel.add(commandButton);
	if (!isApplet)
	    commandPanel.add(customButton);
	    commandPanel.add(oneTouchButton);
	    // The minimum height is read only after every component is added, since it depends on all
	    // of them.
	    commandPanelHt = commandPanel.getMinimumSize().height;

	        return commandPanel;
	}

	public void showSecurePassword (boolean secure)
	{
		secPasswordLabel.setVisible(secure);
		secPassword.setVisible(secure);
	}

	// Each severity filter action is enabled when its bit is set in AllSeverityFlagsStatus
	private void updateFilterFlagsStatus() {
		// Each severity uses one hex digit of AllSeverityFlagsStatus: 0x1 unknown, 0x10 fatal,
		// 0x100 failure, 0x1000 high warning, 0x10000 low warning, 0x100000 normal. For example,
		// 0x000110 enables only fatal and failure, and 0x111111 enables all six.
		fatalAction.setEnabled((AllSeverityFlagsStatus & 0x10) > 0);
		failureAction.setEnabled((AllSeverityFlagsStatus & 0x100) > 0);
		warningHAction.setEnabled((AllSeverityFlagsStatus & 0x1000) > 0);
		warningLAction.setEnabled((AllSeverityFlagsStatus & 0x10000) > 0);
		normalAction.setEnabled((AllSeverityFlagsStatus & 0x100000) > 0);
		unknownAction.setEnabled((AllSeverityFlagsStatus & 1) > 0);
	}

}
