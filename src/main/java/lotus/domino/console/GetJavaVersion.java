package lotus.domino.console;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Frame;

import netscape.javascript.JSObject;

public class GetJavaVersion extends Applet {

    // attributes
    private boolean applet = true;
    private String  htmlCallback = null;
    private JSObject winJSObject = null;

    public GetJavaVersion(){}

    public GetJavaVersion(String[] args) {
        // Must be cleared before init(), so readAppletParameters, which needs a browser applet
        // context, is skipped.
        applet = false;
        // args[0] is required; a missing or non-integer value throws before the frame is built.
        final int sleepTime = Integer.parseInt(args[0]);

        init();

        // test thread: waits, prints the java version and exits
        new Thread() {
            public void run() {
                System.out.println ("Test thread started, waits for " + sleepTime + " seconds before calling getJavaVersion");
                try { Thread.sleep(sleepTime); } catch (InterruptedException e){}
                String ver = getJavaVersion();
                System.out.println ("I got version as " + ver);
                // Ends the whole JVM, which also closes the frame opened by main.
                System.exit(0);
            }
        }.start();
    }

    public void init() {
        if (applet) {
            readAppletParameters();
        }
    }

    public void start() {
        super.start();
        // The page callback runs only when the page supplied an "onLoad" parameter.
        if ( htmlCallback != null ) {
            callAppletMethod ( getJavaVersion() );
        }
    }

    public String getJavaVersion() {
        return System.getProperty("java.version");
    }

    private void readAppletParameters()  {
        htmlCallback = this.getParameter("onLoad");
        // getWindow is looked up at run time: only a browser's Java runtime still has it.
        try { winJSObject = (JSObject) JSObject.class.getMethod("getWindow", Applet.class).invoke(null, this); } catch (Exception e) { }
    }

    public boolean callAppletMethod( String ver ) {

		// Outside a browser, or without a window object or callback name, nothing is called and
		// false is returned.
		if ( !applet ) {
            return false;
        }

        if ( winJSObject == null || htmlCallback == null ) {
            return false;
        }

		// Run the "onLoad" method in the HTML page containing this applet:
		//
        Object jsParams[] = new Object[1];

		// If we found a java version, use it
        if (ver != null) {
            jsParams[0] = ver;

		// If no java version is found (i.e. java disabled in browser), use ""
        } else {
            // The callback always receives exactly one string argument.
            jsParams[0] = "";
		}

		// Run the callback function
		//
        winJSObject.call( htmlCallback, jsParams );

        return true;
    }

    // allow us to run this from the command line
    public static void main(String[] args) {

        Frame f = new Frame();
        f.add(new GetJavaVersion(args));
        f.setSize(new Dimension(100, 100));
        f.pack();
        f.show();
    }

}
