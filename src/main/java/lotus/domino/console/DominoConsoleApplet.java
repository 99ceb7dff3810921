/*
 * Copies applet parameters into a DominoConsole, places it in the content pane, builds it and
 * connects, and hands destroy on to it. The order in init matters: every setter runs before
 * dc.init(), and the input panel switch runs after it.
 */
package lotus.domino.console;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JApplet;

/**
 * The console in a web page. The page's parameters set the console up; then it shows the output
 * of one server and connects to its controller at once, with the user's web cookie as the
 * password when the page gives one.
 */
public class DominoConsoleApplet extends JApplet
{
	private DominoConsole dc;

	public void init()
	{
		dc = new DominoConsole(this);
		dc.setHostname(getParameter("hostname"));
		// A missing port leaves setPort uncalled. A value that is not a number makes
		// Integer.parseInt throw NumberFormatException out of init.
		if (getParameter("port") != null)
			dc.setPort(Integer.parseInt(getParameter("port")));
		dc.setUserName(getParameter("username"));
		dc.setPassword(getParameter("password"));
		dc.setCookieFile(getParameter("cookiefile"));
		dc.setCookieValue(getParameter("cookievalue"));
		dc.setUserAddress(getParameter("useraddress"));
		dc.setFilterPanel(getParameter("filterpanel"));
		dc.setConsoleOutput(getParameter("consoleout"));
		dc.setLabelFontName(getParameter("labelfontname"));
		dc.setConsoleFontName(getParameter("consolefontname"));
		if (getParameter("labelfontsize") != null)
			dc.setLabelFontSize(Integer.parseInt(getParameter("labelfontsize")));
		if (getParameter("consolefontsize") != null)
			dc.setConsoleFontSize(Integer.parseInt(getParameter("consolefontsize")));
		// a color such as "#C0C0C0"
		if (getParameter("bgcolor") != null)
			dc.setBGColor(Color.decode(getParameter("bgcolor")));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(dc, BorderLayout.CENTER);
		// Called after the console has been added to the content pane and after every setter
		// above, so it is built with the page's parameters.
		dc.init();

		// The filters and the input panel exist only once init has built them.
		if (getParameter("inputpanel") != null)
			dc.setInputPanel(Boolean.valueOf(getParameter("inputpanel")).booleanValue());
		// Connects at once, without waiting for the user to do anything.
		dc.connectController();
	}

	public void destroy()
	{
		dc.destroy();
	}

	/**
	 * Called by the console with 3 for a message, 4 for an error and 5 when the filter panel is
	 * shown ("true") or hidden ("false"). Each is reported on the browser's status line, so the
	 * console shows no dialog of its own for it.
	 */
	public boolean callAppletMethod(int func, String sarg)
	{
		// func is never looked at, and the method always returns true.
		getAppletContext().showStatus(sarg);
		return true;
	}
}
