/*
 * Holds one console message with its destination, an integer type and an optional message-type
 * string, exposed through getter and setter pairs that share each field's name.
 */
package lotus.domino.console;

public class MsgInfo {

    public static final int MAXMSGLEN = 8192;	// max message length
    int destination;
    int type;
    /**
     * Left null by both constructors until msgType(String) is called.
     */
    String msgType;
    String message;

    public MsgInfo(int destination, String msg, int type) {
        this.destination = destination;
        message = msg;
        this.type = type;
    }

    /**
     * Sets the type to 0.
     */
    public MsgInfo(int destination, String msg) {
        this(destination, msg, 0);
    }

    public String message() {
        return message;
    }

    public void message(String msg) {
        message = msg;
    }

    public int destination() {
        return destination;
    }

    public void destination(int dest) {
        destination = dest;
    }

    public void type(int t) {
        type = t;
    }

    public int type() {
        return type;
    }

    public void msgType(String mt) {
        msgType = mt;
    }

    public String msgType() {
        return msgType;
    }
}
