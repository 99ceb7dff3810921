/*
 * Hosts DominoConsoleApplet outside a browser by giving it an AppletStub and an AppletContext
 * built as dynamic proxies. The stub serves parameters from a map filled from the four arguments,
 * and the context prints whatever the applet passes to showStatus. The applet sits in a JFrame:
 * init runs before the frame is shown and start after it.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import lotus.domino.console.DominoConsoleApplet;

/**
 * The README's example of the console applet: does the browser's part for DominoConsoleApplet.
 * The page's parameters come from the arguments (hostname, port, username, password), the applet
 * runs in a window of its own, and the browser's status line, where the applet reports, is
 * printed. init connects to the controller.
 */
@SuppressWarnings("removal")
public class ConsoleApplet {

    public static void main(String[] args) throws Exception {
        final Map<String, String> page = new HashMap<String, String>();
        page.put("hostname", args[0]);
        page.put("port", args[1]);
        page.put("username", args[2]);
        page.put("password", args[3]);
        // filterpanel is always "true"; it is not taken from the arguments.
        page.put("filterpanel", "true");
        final AppletContext browser = (AppletContext) Proxy.newProxyInstance(null, new Class<?>[] { AppletContext.class },
            (proxy, method, a) -> {
                // Every context method other than showStatus does nothing and returns null.
                if (method.getName().equals("showStatus"))
                    System.out.println("status: " + a[0]);
                return null;
            });
        DominoConsoleApplet applet = new DominoConsoleApplet();
        applet.setStub((AppletStub) Proxy.newProxyInstance(null, new Class<?>[] { AppletStub.class },
            (proxy, method, a) -> {
                switch (method.getName()) {
                // Names are lower-cased before the lookup, so getParameter("HostName") finds the
                // "hostname" entry. An unknown name gives null.
                case "getParameter": return page.get(((String) a[0]).toLowerCase());
                case "getAppletContext": return browser;
                // The applet is always told it is active.
                case "isActive": return Boolean.TRUE;
                default: return null;
                }
            }));
        JFrame frame = new JFrame("Console applet");
        // Closing the window ends the whole process.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applet);
        frame.setSize(900, 600);
        applet.init();
        frame.setVisible(true);
        applet.start();
    }
}
