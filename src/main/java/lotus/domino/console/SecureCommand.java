/*
 * Asks in a modal dialog for a console command and a password, and joins them into one string. A
 * 2x2 grid holds the labels in row 0 and, in row 1, the command field pre-filled with the given
 * text and the masked password field. PasswordDialog shows the grid, and only a return of 0
 * produces a result.
 */
package lotus.domino.console;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class SecureCommand
{

    public static String show(Component parent, String title, String command)
    {
        StringBuffer sb = new StringBuffer();
        GridBagLayout g = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        Container container = new JPanel(g, false);
        // Fill 1 is GridBagConstraints.BOTH; the single constraints object is reused, since
        // setConstraints stores a copy for each component.
        c.fill = 1;
        c.weightx = 1.0D;
        c.gridx = 0;
        c.gridy = 0;
        JLabel cmdLabel = new JLabel(DominoConsole.getRes().getString("labelCommand"));
        g.setConstraints(cmdLabel, c);
        c.gridx = 1;
        JLabel pwdLabel = new JLabel(DominoConsole.getRes().getString("labelPassword"));
        g.setConstraints(pwdLabel, c);
        c.gridx = 0;
        c.gridy = 1;
        JTextField cmd = new JTextField(command, 30);
        cmd.setFont(FontDialog.getCurFont());
        g.setConstraints(cmd, c);
        c.gridx = 1;
        JPasswordField pwd = new JPasswordField(16);
        pwd.setFont(FontDialog.getCurFont());
        g.setConstraints(pwd, c);
        container.add(cmdLabel);
        container.add(pwdLabel);
        container.add(cmd);
        container.add(pwd);
        int option = PasswordDialog.showMessageDialog(parent, container, title, 3, 2);
        if(option == 0)
        {
            // The command and password are separated by one space, so "show tasks" with password
            // "pw" gives "show tasks pw".
            sb.append((new StringBuffer()).append(cmd.getText()).append(" ").append(String.copyValueOf(pwd.getPassword())).toString());
            return sb.toString();
        } else
        {
            // Any return other than 0 yields null, so the caller gets no command.
            return null;
        }
    }

}
