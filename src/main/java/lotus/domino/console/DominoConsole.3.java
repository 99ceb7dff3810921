package lotus.domino.console;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;

/**
 * Swing panel for the console that builds the menus, applies the chosen font and look and feel,
 * and keeps the command area sizes in step with them.
 */
public class DominoConsole extends JPanel
{
	private static ResourceBundle res;
    private JMenuBar mb;
    private JMenu fm, em, vm, hm, fm_msm, vm_esm, vm_lsm, vm_msm, vm_dsm;

    private JPanel filterPanel;

    private String curLnFName;
    private String os_name;

    protected boolean isApplet;

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public void changeFont()
    //---------------------------------------------------------------------
    {
        int rowHeight;

        setWaitCursorOn(true);

        // Table rows get four pixels more than the font size, e.g. a 12 point font gives 16 pixel
        // rows.
        rowHeight = FontDialog.getCurFont().getSize() + 4;

        cmdField.setFont(FontDialog.getCurFont());
        secPassword.setFont(FontDialog.getCurFont());

        // Minimum sizes change with the font, so both heights are measured again before the split
        // pane divider is placed.
        this.commandPanelHt = commandPanel.getMinimumSize().height;
        this.comboPanelHt = this.commandPanelHt + this.filterPanel.getMinimumSize().height;
        // The combo panel's minimum takes only the command panel's minimum, while comboPanelHt
        // also adds the filter panel height.
        this.comboPanel.setMinimumSize(this.commandPanel.getMinimumSize());
        cmdField.repaint();
        secPassword.repaint();

        setTextSplitPaneDivider();


        // The server tree panels and the user, platform and server labels are updated only when
        // not running as an applet.
        if (!isApplet) {
            activeServerTreePanel.setTreeFont(FontDialog.getCurFont());

            for (Enumeration e = domainList.elements() ; e.hasMoreElements() ;) {
                ((ServerTreePanel)e.nextElement()).setTreeFont(FontDialog.getCurFont());
            }

            userValLabel.setFont(FontDialog.getCurFont());
            userValLabel.repaint();
            platValLabel.setFont(FontDialog.getCurFont());
            platValLabel.repaint();
            srvrValLabel.setFont(FontDialog.getCurFont());
            srvrValLabel.repaint();
        }

        consoleTextArea.setFont(FontDialog.getCurFont());
        // BADINDEX means no controller is current, so there is no table model to update.
        if (curController != BADINDEX) {
            ControllerInfo curci = ((ControllerInfo) jscList.elementAt(curController));
            if (curci.tblm() != null) {
                curci.tblm().setRowHt(rowHeight);
                curci.tblm().setFontMetrics(consoleTextArea.getFontMetrics(consoleTextArea.getFont()));
            }
            // These run later on the event thread, after the font changes made here have been
            // handled.
            SwingUtilities.invokeLater(changeColumnWidth);
            SwingUtilities.invokeLater(makeLastRowVisible);
        }
        // The console table's row height is set whether or not a controller is current.
        consoleTextArea.setRowHeight(rowHeight);
        consoleTextArea.repaint();

        setWaitCursorOn(false);
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private void setLnFByName(String lnfname)
    //---------------------------------------------------------------------
    {
        UIManager.LookAndFeelInfo infos[];
        int                       looper;
        int                       defIndex;


        infos = UIManager.getInstalledLookAndFeels();

        defIndex = 0;
        for (looper = 0 ; looper < infos.length ; looper++) {
            if (lnfname.equalsIgnoreCase(infos[looper].getName())) {
                break;
            }
            if (infos[looper].getName().equalsIgnoreCase("Metal")) {
                defIndex = looper;
            }
        }
        // The loop ran to the end only if no name matched.
        if (looper == infos.length) {
            looper = defIndex;
        }

        setLnFByClassName(infos[looper].getClassName());
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private void updateUISettings()
    //---------------------------------------------------------------------
    {
        UIManager.put("Button.margin",
            new Insets(2, 14, 2, 14));

        UIManager.put("ButtonUIResource.outerBorder",
            new EmptyBorder(1, 1, 1, 1));

        UIManager.put("MenuBar.font", defFont);
        UIManager.put("Menu.font", defFont);
        UIManager.put("MenuItem.font", defFont);
        UIManager.put("PopupMenu.font", defFont);
        UIManager.put("OptionPane.font", defFont);
        UIManager.put("RadioButtonMenuItem.font", defFont);
        UIManager.put("CheckBoxMenuItem.font", defFont);
        UIManager.put("Label.font", defFont);
        UIManager.put("Button.font", defFont);
        UIManager.put("CheckBox.font", defFont);
        UIManager.put("RadioButton.font", defFont);
        UIManager.put("ToolTip.font", defFont);

        // Motif gets a 14 pixel split pane divider and every other look and feel gets 3.
        if (curLnFName.equalsIgnoreCase("CDE/Motif")) {
            UIManager.put("SplitPane.dividerSize", defMotifLnFDividerSize);
        } else {
            UIManager.put("SplitPane.dividerSize", defOtherLnFDivierSize);
        }


        // The applet colours are applied only in applet mode and only once a background has been
        // given.
        if ((isApplet) && (appletBackground != null)) {
            UIManager.put("Button.background", appletBackground);
            UIManager.put("ScrollBar.background", appletBackground);
            UIManager.put("ScrollBar.thumb", appletBackground);

            UIManager.put("Panel.background", appletBackground);
            UIManager.put("ScrollPane.background", appletBackground);
            UIManager.put("SplitPane.background", appletBackground);

        }

    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public void setLnFByClassName(String lnfname)
    //---------------------------------------------------------------------
    {
        try {
            UIManager.setLookAndFeel(lnfname);


            // curLnFName has to be updated first, because updateUISettings picks the divider size
            // from it.
            curLnFName = UIManager.getLookAndFeel().getName();

            updateUISettings();

        } catch (ClassNotFoundException ex) {
            System.err.println("setLookAndFeel: " + ex.getMessage());
        } catch (InstantiationException ex) {
            System.err.println("setLookAndFeel: " + ex.getMessage());
        } catch (IllegalAccessException ex) {
            System.err.println("setLookAndFeel: " + ex.getMessage());
        } catch (UnsupportedLookAndFeelException ex) {
            System.err.println("setLookAndFeel: " + ex.getMessage());
        }
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public void updateLookAndFeel(String lnfClassName)
    //---------------------------------------------------------------------
    {
        setLnFByClassName(lnfClassName);

        SwingUtilities.updateComponentTreeUI(this);
        // The tree panels are refreshed on their own as well, so each one picks up the new look
        // even if it is not a child of this panel.
        SwingUtilities.updateComponentTreeUI(activeServerTreePanel);
        for (Enumeration e = domainList.elements() ; e.hasMoreElements() ;) {
            SwingUtilities.updateComponentTreeUI((ServerTreePanel)e.nextElement());
        }
        // The new look and feel can change minimum sizes, so the heights are measured only after
        // the refresh.
        this.commandPanelHt = this.commandPanel.getMinimumSize().height;
        this.comboPanelHt = this.commandPanelHt + this.filterPanel.getMinimumSize().height;
        this.comboPanel.setMinimumSize(this.commandPanel.getMinimumSize());
        setTextSplitPaneDivider();
        cmdField.requestFocus();
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public void buildLAFMenu(JMenu jm)
    //---------------------------------------------------------------------
    {
        JRadioButtonMenuItem       jmi;
        ButtonGroup                bg;
        UIManager.LookAndFeelInfo  infos[];
        int                        looper;
        final boolean              isWindows;


        bg = new ButtonGroup();

        infos = UIManager.getInstalledLookAndFeels();

		// True when the OS name starts with "Windows", ignoring case.
		isWindows = os_name.regionMatches(true, 0, "Windows", 0, 7);

        for (looper = 0 ; looper < infos.length ; looper++) {
            // The "Windows" look and feel is listed only on a Windows OS.
            if ((isWindows) || (!infos[looper].getName().equalsIgnoreCase("Windows"))) {
                if (curLnFName.equalsIgnoreCase(infos[looper].getName())) {
                    break;
                }
            }
        }
        // If the current look and feel is not among the listed ones, "Metal" is marked as current
        // instead.
        if (looper == infos.length) {
            curLnFName = "Metal";
        }

        for (looper = 0 ; looper < infos.length ; looper++) {
            if ((isWindows) || (!infos[looper].getName().equalsIgnoreCase("Windows"))) {
                jmi = new JRadioButtonMenuItem(infos[looper].getName());
                jmi.enableInputMethods(false);
                if (curLnFName.equalsIgnoreCase(infos[looper].getName())) {
                    bg.setSelected(jmi.getModel(), true);
                }
                jmi.setActionCommand(infos[looper].getClassName());
                jmi.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        String lnfName = ae.getActionCommand();
                        updateLookAndFeel(lnfName);
                    }
                });
                jm.add(jmi);
                bg.add(jmi);
            }
        }
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private JMenuItem makeMenuItem(String menuName, char accelKey, KeyStroke ks)
    //---------------------------------------------------------------------
    {
        JMenuItem jmi;

        jmi = new JMenuItem(menuName);
        jmi.enableInputMethods(false);
        if (accelKey != 0) jmi.setMnemonic(accelKey);
        if ((ks != null) && (!ks.toString().equals(""))) jmi.setAccelerator(ks);

        return(jmi);
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private JCheckBoxMenuItem makeCheckBoxMenuItem(String menuName, char accelKey, KeyStroke ks, boolean state)
    //---------------------------------------------------------------------
    {
        JCheckBoxMenuItem jmi;

        jmi = new JCheckBoxMenuItem(menuName);
        jmi.enableInputMethods(false);
        if (accelKey != 0) jmi.setMnemonic(accelKey);
        if ((ks != null) && (!ks.toString().equals(""))) jmi.setAccelerator(ks);
        jmi.setSelected(state);

        return(jmi);
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    private JRadioButtonMenuItem makeRadioButtonMenuItem(String menuName, char accelKey, KeyStroke ks, ButtonGroup bg)
    //---------------------------------------------------------------------
    {
        JRadioButtonMenuItem jmi;

        jmi = new JRadioButtonMenuItem(menuName);
        jmi.enableInputMethods(false);
        if (accelKey != 0) jmi.setMnemonic(accelKey);
        if ((ks != null) && (!ks.toString().equals(""))) jmi.setAccelerator(ks);

        bg.add(jmi);

        return(jmi);
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    public void makeMenus()
    //---------------------------------------------------------------------
    {
        if (mb != null) return;

        mb  = new JMenuBar();
        // Input methods are switched off on the menu components so keystrokes reach them directly.
        mb.enableInputMethods(false);
        mb.setBorder(BorderFactory.createLineBorder(Color.gray, 1));


        fm  = new JMenu(res.getString("mFile"));
        fm.setMnemonic(res.getString("mFileMKey").charAt(0));
        fm.enableInputMethods(false);

        em  = new JMenu(res.getString("mEdit"));
        em.setMnemonic(res.getString("mEditMKey").charAt(0));
        em.enableInputMethods(false);

        vm  = new JMenu(res.getString("mView"));
        vm.setMnemonic(res.getString("mViewMKey").charAt(0));
        vm.enableInputMethods(false);

        hm  = new JMenu(res.getString("mHelp"));
        hm.setMnemonic(res.getString("mHelpMKey").charAt(0));
        hm.enableInputMethods(false);

        /* File Menu */
            fm_msm = new JMenu(res.getString("smShow"));
            fm_msm.setMnemonic(res.getString("smShowMKey").charAt(0));
            fm_msm.enableInputMethods(false);

        /* View Menu */
            vm_lsm = new JMenu(res.getString("smLookAndFeel"));
            vm_lsm.setMnemonic(res.getString("smLookAndFeelMKey").charAt(0));
            vm_lsm.enableInputMethods(false);
            vm_msm = new JMenu(res.getString("smShowMessages"));
            vm_msm.setMnemonic(res.getString("smShowMessagesMKey").charAt(0));
            vm_msm.enableInputMethods(false);
            vm_esm = new JMenu(res.getString("smEvents"));
            vm_esm.setMnemonic(res.getString("smEventsMKey").charAt(0));
            vm_dsm = new JMenu(res.getString("smDomain"));
            vm_dsm.setMnemonic(res.getString("smDomainMKey").charAt(0));
    }

    private int commandPanelHt;
    private int comboPanelHt;
    JTable consoleTextArea;

    private JPanel comboPanel;
    private JPanel commandPanel;


    public Vector jscList;

    private Hashtable domainList;

    private ServerTreePanel activeServerTreePanel;

    private Integer defMotifLnFDividerSize = new Integer(14);
    private Integer defOtherLnFDivierSize = new Integer(3);

    private JLabel userValLabel;
    private JLabel platValLabel;
    private JLabel srvrValLabel;


    private JTextField cmdField;
    private JPasswordField secPassword;


    /**
     * Index into jscList, or BADINDEX when no controller is current.
     */
    private int curController;
    private int BADINDEX = -1;

    private Color appletBackground = null;

    private ChangeColumnWidth changeColumnWidth;
    private MakeLastRowVisible makeLastRowVisible;
	
	private Font defFont;
}
