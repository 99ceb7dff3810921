/*
 * Builds a panel for a login prompt with user id, password, server and port fields and shows it
 * through PasswordDialog, returning the option the user chose. After show returns, the getters
 * read the current field values. Label texts and the dialog title come from a resource bundle;
 * without one the labels stay empty and the title is null. The server and port lists fall back to
 * a single entry when none are given, and both combo boxes are editable so other values can be
 * typed.
 */
package lotus.domino.console;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class LoginDialog
{

    private JTextField ltf;
    private JPasswordField ptf;
    private JComboBox  scb;
    private JComboBox  pcb;
    private JPanel loginPanel;
    private JLabel loginLabel = new JLabel();
    private JLabel passwdLabel = new JLabel();
    private JLabel serverLabel = new JLabel();
    private JLabel portLabel = new JLabel();
    private String dlgHeader;
    
    public void setLogin(String login) { ltf.setText(login);}
    public void setPassword(String password) { ptf.setText(password);}
    public String getLogin(){return ltf.getText();}
    /**
     * Copies the password characters into a String.
     */
    public String getPassword(){
        char[] charstr = ptf.getPassword();
        return String.copyValueOf(charstr);
	}
    public String getServer(){return (String)scb.getSelectedItem();}
    
    /**
     * Returns -1 when no port is selected or the text is not an integer.
     */
    public int getPort(){
        String portstr = (String) pcb.getSelectedItem();
	int port = -1;
	if (portstr != null) {
        	try {
               		 port = Integer.parseInt(portstr);
        	} catch (NumberFormatException e){
			port = -1;
	   	}
	}
        return port;
    }

    public LoginDialog()
    { 
	    this(null, null, null, false, null, 0); 
    }

    public LoginDialog(ResourceBundle resource, String[] servers, String[] ports, boolean anonymous, String defaultServer, int port){ 
        // The title comes from the bundle key "labelLogin".
        dlgHeader = (resource != null) ? resource.getString("labelLogin") : null; 
	loginPanel = new JPanel(false);
	loginPanel.setLayout(new BoxLayout(loginPanel, BoxLayout.X_AXIS));
        
	JPanel labelPanel = new JPanel(new GridLayout(0,1), false);
	JPanel fieldPanel = new JPanel(new GridLayout(0,1), false);
	String default_login="";

	UpdateLabels(resource);
        labelPanel.add(loginLabel);
        labelPanel.add(passwdLabel);
        labelPanel.add(serverLabel);
        labelPanel.add(portLabel);
	// Unless anonymous, the login starts as the operating-system user name.
	if (anonymous == false){ 
	    default_login = System.getProperty("user.name");
	}
        ltf = new JTextField(default_login);
	ltf.setFont(FontDialog.getCurFont());
        ptf = new JPasswordField();
	ptf.setFont(FontDialog.getCurFont());

	String[] serve;
        // A null list gives one empty entry, so the selection below never fails on an empty list.
        if(servers == null){
                serve = new String[1];
                serve[0] = "";
        }else{
                serve = servers;
        }

    	scb = new JComboBox(serve);
    	scb.setMaximumRowCount(10);
	scb.setFont(FontDialog.getCurFont());
	if(defaultServer != null)
    		scb.setSelectedItem(defaultServer); // default server selection here
	else
    		scb.setSelectedIndex(0);
 	scb.setEditable(true);
 	// The text fields copy the background of the editable combo box's editor.
 	JTextField m_tftext = (JTextField)scb.getEditor().getEditorComponent();
 	ltf.setBackground(m_tftext.getBackground());
 	ptf.setBackground(m_tftext.getBackground());

	String[] port2;
        // A null port list falls back to DominoConsole.defPort.
        if(ports == null){
                port2 = new String[1];
		port2[0]= String.valueOf(DominoConsole.defPort);
        }else{
                port2 = ports;
        }

    	pcb = new JComboBox(port2);
    	pcb.setMaximumRowCount(2);
    	pcb.setSelectedIndex(0);
    	pcb.setEditable(true);

        fieldPanel.add(ltf);
        fieldPanel.add(ptf);
        fieldPanel.add(scb);
        fieldPanel.add(pcb);
        loginPanel.add(labelPanel);
        loginPanel.add(fieldPanel);
    }


    /**
     * Sets each label from its bundle key, right-aligned next to its field.
     */
    private void UpdateLabels(ResourceBundle resource){
        if (resource == null )
	    return;
        loginLabel.setText(resource.getString("labelUserId"));
        loginLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        passwdLabel.setText(resource.getString("labelPasswd"));
        passwdLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        serverLabel.setText(resource.getString("labelServer"));
        serverLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        portLabel.setText(resource.getString("labelPort"));
        portLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public int show(Component parent){
	return PasswordDialog.showMessageDialog(parent, loginPanel, dlgHeader, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    }

}
