/*
 * Keeps the console's current and default fonts in static fields and lets the user pick a new font
 * in a modal dialog. show builds a FontDialog, whose constructor fills three combo boxes
 * preselected from the current font, and passes its panel to PasswordDialog.showMessageDialog. On
 * OK, the choice is applied through setFont only when the name, style or size differs. Style names
 * and AWT style bits are looked up through the parallel arrays sSTYLE and iSTYLE, so their orders
 * must match.
 */
package lotus.domino.console;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class FontDialog {

  private JComboBox fnmCB;
  private JComboBox fszCB;
  private JComboBox fstCB;
  private String dlgHeader;
  private JPanel fontPanel;

  private static Font curFont = new Font("Monospaced", Font.PLAIN, 12); // current font
  /**
   * defFont starts as the same object as curFont, but setFont replaces curFont with a new Font, so
   * defFont keeps the first font until setDefFont is called.
   */
  private static Font defFont = curFont; // default font
  private JLabel fnmLabel = new JLabel();
  private JLabel fszLabel = new JLabel();
  private JLabel fstLabel = new JLabel();

  public static String getFontName() { return curFont.getFamily(); }
  public static String getFontStyle() { return getStyle (curFont.getStyle()); }
  public static String getFontSize() { return String.valueOf(curFont.getSize()); }
  public static Font getCurFont() { return curFont; }
  public static Font getDefFont() { return defFont; }

  public static void setFont (String fontName, String fontStyle, String fontSize) {

    // Integer.parseInt throws NumberFormatException on a size that is not a number, and a size
    // below MIN_FONTSIZE is raised to it, so "5" becomes 8.
    int intFontSize = Integer.parseInt(fontSize);
    if (intFontSize<MIN_FONTSIZE) intFontSize = MIN_FONTSIZE;
    curFont = new Font((fontName), getIntStyle(fontStyle), intFontSize);
  }

  public static void setDefFont(Font font) {
      defFont = font;
  }

  private static String[] sSTYLE = {"PLAIN",   "BOLD",   "ITALIC",   "BOLDITALIC"};
  private static int[]    iSTYLE = {Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD + Font.ITALIC};
  private static int MIN_FONTSIZE = 8;

  /**
   * The style is found by scanning sSTYLE for an equal name and taking the iSTYLE entry at the
   * same index; an unknown or null name leaves the result PLAIN.
   */
  private static int getIntStyle (String fontStyle) {
    int result = iSTYLE[0];
    for (int i=0; i<sSTYLE.length; i++) {
      if (sSTYLE[i].equals(fontStyle)) {
        result = iSTYLE[i];
      }
    }
    return result;
  }

  /**
   * Any style value other than the four known combinations is reported as "PLAIN".
   */
  private static String getStyle (int fontStyle) {
    switch (fontStyle) {
    case Font.BOLD:
      return sSTYLE[1];
    case Font.ITALIC:
      return sSTYLE[2];
    case Font.BOLD+Font.ITALIC:
      return sSTYLE[3];
    case Font.PLAIN:
      return sSTYLE[0];
    default:
      return sSTYLE[0];
    }
  }

  public FontDialog( ResourceBundle res) {

    dlgHeader = res.getString ("fontDlgTitle");
    fontPanel = new JPanel (false);
    fontPanel.setLayout (new BoxLayout (fontPanel, BoxLayout.X_AXIS));

    JPanel labelPanelFontSelect = new JPanel (new java.awt.GridLayout (0,1),false);
    JPanel fieldPanelFontSelect = new JPanel (new java.awt.GridLayout (0,1),false);

    fnmLabel.setText (res.getString ("labelFontName"));
     fnmLabel.setHorizontalAlignment (SwingConstants.RIGHT);
    fszLabel.setText (res.getString ("labelFontSize"));
     fszLabel.setHorizontalAlignment (SwingConstants.RIGHT);
    fstLabel.setText (res.getString ("labelFontStyle"));
     fstLabel.setHorizontalAlignment (SwingConstants.RIGHT);

    String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    // If the current family is not among the installed fonts, the first font in the list stays
    // selected.
    int selIdx = 0;
    for (int i=0; i<fonts.length; i++) {
      if (fonts[i].equalsIgnoreCase(getFontName())) {
        selIdx = i;
        break;
      }
    }
    fnmCB = new JComboBox (fonts);
    fnmCB.setEditable (false);
    fnmCB.setMaximumRowCount (8);
    fnmCB.setSelectedIndex (selIdx);

    // The list offers sizes from MIN_FONTSIZE to MIN_FONTSIZE + 49, that is 8 to 57; a current
    // size outside this range is not found, so the first entry stays selected.
    int maxFontSize = 50;
    String[] FONTSIZE = new String [maxFontSize];
    for (int i=0; i<maxFontSize; i++) FONTSIZE[i] = String.valueOf(i + MIN_FONTSIZE);
    fszCB = new JComboBox (FONTSIZE);
    fszCB.setEditable (false);
    fszCB.setMaximumRowCount (8);
    fszCB.setSelectedItem (getFontSize());

    fstCB = new JComboBox (sSTYLE);
    fstCB.setEditable (false);
    fstCB.setMaximumRowCount (8);
    fstCB.setSelectedItem (getFontStyle());

    labelPanelFontSelect.add (fnmLabel);
    labelPanelFontSelect.add (fszLabel);
    labelPanelFontSelect.add (fstLabel);

    fieldPanelFontSelect.add (fnmCB);
    fieldPanelFontSelect.add (fszCB);
    fieldPanelFontSelect.add (fstCB);

    fontPanel.add (labelPanelFontSelect);
    fontPanel.add (fieldPanelFontSelect);
  }

  public static int show( final Component parent  ) {

    FontDialog fd = new FontDialog (DominoConsole.getRes());
    int result = PasswordDialog.showMessageDialog (parent, fd.fontPanel, fd.dlgHeader, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
    switch (result) {
    case JOptionPane.OK_OPTION:
      // The name and style are compared ignoring case, but the size is compared as exact text; an
      // unchanged choice turns the result into CANCEL_OPTION.
      String s_fontName  = (String)fd.fnmCB.getSelectedItem();
      String s_fontSize  = (String)fd.fszCB.getSelectedItem();
      String s_fontStyle = (String)fd.fstCB.getSelectedItem();

      // changed, so set new font
      if (!s_fontName.equalsIgnoreCase(getFontName()) || !s_fontStyle.equalsIgnoreCase(getFontStyle()) || !s_fontSize.equals(getFontSize())) {
        setFont (s_fontName, s_fontStyle, s_fontSize);
      }
      else {
        // nothing changed, report as cancelled
        result = JOptionPane.CANCEL_OPTION;
      }
    }

    // OK_OPTION comes back only when a new font was set, and any other dialog result is returned
    // as it was.
    return result;

  }
}
