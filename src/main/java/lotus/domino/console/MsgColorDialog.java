/*
 * Builds and shows a modal panel for picking the console's text colors, and keeps the chosen
 * colors in static fields that outlive each dialog instance. The static getters and setters read
 * and write those fields directly. show builds a fresh dialog whose seven color buttons start from
 * the current static values, and each button opens a color chooser that repaints the button's
 * background. Only on OK are every button background and the checkbox state copied back into the
 * statics, so a cancelled dialog leaves them as they were. While the server-colors checkbox is
 * ticked, the color labels and buttons are disabled.
 */
package lotus.domino.console;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class MsgColorDialog {

    /**
     * The seven color buttons hold the pending colors in their backgrounds; nothing else in the
     * dialog stores a choice, so getCurrentColors reads them back from here.
     */
    private JButton fgCB;
    private JButton bgCB;
    private JButton fatalCB;
    private JButton failCB;
    private JButton warnHCB;
    private JButton warnLCB;
    private JButton normalCB;
    /**
     * Ticked means server-set colors are used; its state reaches useSrvrSetClrs only when OK is
     * pressed.
     */
    private JCheckBox srvrCB;
    private String dlgHeader;
    private JPanel colorPanel;
    /**
     * Owner for the color chooser opened by ButtonListener; show assigns it after construction, so
     * it stays null until then.
     */
    private Component parent;
    /**
     * One listener instance serves all seven buttons and tells them apart by the event source.
     */
    private ButtonListener btnListener = new ButtonListener();
    private JLabel fgClrLabel = new JLabel();
    private JLabel bgClrLabel = new JLabel();
    private JLabel fatalClrLabel = new JLabel();
    private JLabel failClrLabel = new JLabel();
    private JLabel warnHClrLabel = new JLabel();
    private JLabel warnLClrLabel = new JLabel();
    private JLabel normalClrLabel = new JLabel();
    private JLabel srvrClrLabel = new JLabel();
    /**
     * Shared by all dialogs and returned by the static getters; these values seed each new
     * dialog's buttons and change only through the setters or an OK press.
     */
    private static boolean useSrvrSetClrs = true;  //by default enable server settings
    private static Color usrSetFGColor = Color.white;
    private static Color usrSetBGColor = Color.black;
    private static Color usrSetFatalColor = Color.white;
    private static Color usrSetFailColor = Color.white;
    private static Color usrSetWarnHColor = Color.white;
    private static Color usrSetWarnLColor = Color.white;
    private static Color usrSetNormalColor = Color.white;

    public static Color getForeground() {
        return usrSetFGColor;
    }

    public static Color getBackground() {
        return usrSetBGColor;
    }

    public static Color getFatalColor() {
        return usrSetFatalColor;
    }

    public static Color getFailColor() {
        return usrSetFailColor;
    }

    public static Color getWarnHColor() {
        return usrSetWarnHColor;
    }

    public static Color getWarnLColor() {
        return usrSetWarnLColor;
    }

    public static Color getNormalColor() {
        return usrSetNormalColor;
    }

    public static boolean useServerSetColors() {
        return useSrvrSetClrs;
    }

    public static void setForeground(Color fg) {
        usrSetFGColor = fg;
    }

    public static void setBackground(Color bg) {
        usrSetBGColor = bg;
    }

    public static void setFatalColor(Color fgClr) {
        usrSetFatalColor = fgClr;
    }

    public static void setFailColor(Color fgClr) {
        usrSetFailColor = fgClr;
    }

    public static void setWarnHColor(Color fgClr) {
        usrSetWarnHColor = fgClr;
    }

    public static void setWarnLColor(Color fgClr) {
        usrSetWarnLColor = fgClr;
    }

    public static void setNormalColor(Color fgClr) {
        usrSetNormalColor = fgClr;
    }

    public static void useServerSetColors(boolean srvrClrs) {
        useSrvrSetClrs = srvrClrs;
    }

    /**
     * Sizes the button to the preferred size of a label holding sixteen digits in the current
     * font, so every color button gets the same width without showing text. It is made opaque so
     * its background, which is the color the button stands for, gets painted.
     */
    private JButton createColorButton(Color initColor) {
        Component ref = new JLabel("1234567890123456"); // reference component to size the button
        JButton clrBut = new JButton();
        clrBut.setText("");
        clrBut.setPreferredSize(ref.getPreferredSize());
        clrBut.setOpaque(true);
        clrBut.addActionListener(btnListener);
        clrBut.setBackground(initColor);
        clrBut.setBorder(BorderFactory.createEtchedBorder());
        return clrBut;
    }

    class ButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            JButton button = (JButton) evt.getSource();
            Color newColor = JColorChooser.showDialog(
                    parent,
                    "Choose Color",
                    button.getBackground());
            // A null result means the chooser was cancelled, so the button keeps its previous
            // color; a chosen color lives only in the button until OK.
            if (newColor != null) {
                button.setBackground(newColor);
            }
        }
    }

    public MsgColorDialog(ResourceBundle res) {
        // The title and the checkbox text below come from the bundle, so it must hold these keys
        // as well as the label keys read by UpdateLabels.
        dlgHeader = res.getString("colorDlgTitle");

        colorPanel = new JPanel(false);
        colorPanel.setBorder(new EmptyBorder(10, 5, 10, 5));        // top: 10, left: 5, bottom: 10, right: 5)
        colorPanel.setLayout(new BoxLayout(colorPanel, BoxLayout.X_AXIS));

        // one column for the labels, one for the color buttons
        JPanel labelPanel = new JPanel(new GridLayout(0, 1), false);
        JPanel colorBtnPanel = new JPanel(new GridLayout(0, 1), false);

        UpdateLabels(res);
        // Both columns are single-column grids filled in the same order, so each row pairs a label
        // with its button. This empty label and strut line up with the checkbox and strut in the
        // button column, and adding or removing a row in one column needs the same change in the
        // other.
        labelPanel.add(new JLabel());		// placeholder next to the server checkbox
        labelPanel.add(Box.createVerticalStrut(5));	// create some space
        labelPanel.add(fgClrLabel);
        labelPanel.add(bgClrLabel);
        labelPanel.add(fatalClrLabel);
        labelPanel.add(failClrLabel);
        labelPanel.add(warnHClrLabel);
        labelPanel.add(warnLClrLabel);
        labelPanel.add(normalClrLabel);

        fgCB = createColorButton(usrSetFGColor);
        bgCB = createColorButton(usrSetBGColor);
        fatalCB = createColorButton(usrSetFatalColor);
        failCB = createColorButton(usrSetFailColor);
        warnHCB = createColorButton(usrSetWarnHColor);
        warnLCB = createColorButton(usrSetWarnLColor);
        normalCB = createColorButton(usrSetNormalColor);

        srvrCB = new JCheckBox(res.getString("labelUserSrvrClrs"), useSrvrSetClrs);
        srvrCB.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                // Ticking the box disables the custom color controls and clearing it enables them;
                // the buttons keep their colors while disabled.
                EnableCBs((e.getStateChange() != ItemEvent.SELECTED));
            }
        });

        colorBtnPanel.add(srvrCB);
        colorBtnPanel.add(Box.createVerticalStrut(5));
        colorBtnPanel.add(fgCB);
        colorBtnPanel.add(bgCB);
        colorBtnPanel.add(fatalCB);
        colorBtnPanel.add(failCB);
        colorBtnPanel.add(warnHCB);
        colorBtnPanel.add(warnLCB);
        colorBtnPanel.add(normalCB);

        colorPanel.add(labelPanel);
        colorPanel.add(Box.createHorizontalStrut(5));
        colorPanel.add(colorBtnPanel);

        // Applies the initial enabled state, since the item listener fires only on later changes.
        EnableCBs(!useSrvrSetClrs);	// disable it initially if useSrvrSetClrs is TRUE, and vice versa
    }

    private void EnableCBs(boolean enable) {
        fgClrLabel.setEnabled(enable);
        bgClrLabel.setEnabled(enable);
        fatalClrLabel.setEnabled(enable);
        failClrLabel.setEnabled(enable);
        warnHClrLabel.setEnabled(enable);
        warnLClrLabel.setEnabled(enable);
        normalClrLabel.setEnabled(enable);

        fgCB.setEnabled(enable);
        bgCB.setEnabled(enable);
        fatalCB.setEnabled(enable);
        failCB.setEnabled(enable);
        warnHCB.setEnabled(enable);
        warnLCB.setEnabled(enable);
        normalCB.setEnabled(enable);
    }

    /**
     * Copies all button backgrounds even when the buttons are disabled, so colors picked before
     * the server box was ticked are still stored.
     */
    private void getCurrentColors() {
        usrSetFGColor = fgCB.getBackground();
        usrSetBGColor = bgCB.getBackground();
        usrSetFatalColor = fatalCB.getBackground();
        usrSetFailColor = failCB.getBackground();
        usrSetWarnHColor = warnHCB.getBackground();
        usrSetWarnLColor = warnLCB.getBackground();
        usrSetNormalColor = normalCB.getBackground();
        useSrvrSetClrs = srvrCB.isSelected();
    }

    private void UpdateLabels(ResourceBundle res) {
        // With no bundle the labels keep their empty text.
        if (res == null) {
            return;
        }

        srvrClrLabel.setText(res.getString("labelUserSrvrClrs"));
        srvrClrLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        fgClrLabel.setText(res.getString("labelForeground"));
        fgClrLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        bgClrLabel.setText(res.getString("labelBackground"));
        bgClrLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        fatalClrLabel.setText(res.getString("labelFatal"));
        fatalClrLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        failClrLabel.setText(res.getString("labelFailure"));
        failClrLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        warnHClrLabel.setText(res.getString("labelWarningH"));
        warnHClrLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        warnLClrLabel.setText(res.getString("labelWarningL"));
        warnLClrLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        normalClrLabel.setText(res.getString("labelNormal"));
        normalClrLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    /**
     * It creates and shows a modal color selection dialog.
     *
     */
    public static int show(Component parent) {
        MsgColorDialog consoleClr = new MsgColorDialog(DominoConsole.getRes());
        // Must be set before the dialog appears, because the button listener uses it as the owner
        // of the color chooser.
        consoleClr.parent = parent;

        int returnVal = PasswordDialog.showMessageDialog(parent,
                consoleClr.colorPanel,
                consoleClr.dlgHeader,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);
        // Only OK commits the choices; any other result, including cancel, leaves the static
        // colors unchanged and is still returned to the caller.
        if (returnVal == JOptionPane.OK_OPTION) { // on OK press, use from the components that user selected
            //extract the color parameters and store them in global variables
            consoleClr.getCurrentColors();
        }
        return returnVal;
    }
}
