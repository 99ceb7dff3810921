/*
 * Keeps the settings of one repeated command and, while it runs, a java.util.Timer whose task
 * calls dc.sendCommand(srvr, cmd). start and stop are synchronized and share the timer field,
 * which is null exactly when the command is not running.
 */
package lotus.domino.console;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A command sent to one server again and again. Once started it is sent after idelay minutes and
 * then every delay minutes, until it is stopped. The name is null once the command is deleted.
 */
public class PeriodicCmd
{
	private DominoConsole dc;
	private String name;
	private String srvr;
	private String cmd;
	private int idelay;
	private int delay;
	/**
	 * Whether the command is enabled. dconsole.ini does not keep it, so a command read from there
	 * starts disabled.
	 */
	private boolean state;
	private Timer timer = null;

	public PeriodicCmd(DominoConsole dc, String name) {
		this.dc = dc;
		this.name = name;
	}

	public PeriodicCmd(DominoConsole dc, String name, String srvr, String cmd) {
		this(dc, name);
		this.srvr = srvr;
		this.cmd = cmd;
	}

	public void name(String s) {
		name = s;
	}

	public String name() {
		return name;
	}

	public void srvr(String s) {
		srvr = s;
	}

	public String srvr() {
		return srvr;
	}

	public void cmd(String s) {
		cmd = s;
	}

	public String cmd() {
		return cmd;
	}

	public void idelay(int i) {
		idelay = i;
	}

	public int idelay() {
		return idelay;
	}

	public void delay(int i) {
		delay = i;
	}

	public int delay() {
		return delay;
	}

	public void state(boolean b) {
		state = b;
	}

	public boolean state() {
		return state;
	}

	public synchronized boolean isRunning() {
		return timer != null;
	}

	/**
	 * Runs on a daemon timer of its own. A delay of 0 sends the command only once. Starting a
	 * running command starts it over.
	 */
	public synchronized void start() {
		// Cancels any earlier timer first, so a command never has two timers sending it.
		stop();
		timer = new Timer(true);
		// srvr and cmd are read each time the task fires, so the setters change what a running
		// command sends next.
		TimerTask task = new TimerTask() {
			public void run() {
				dc.sendCommand(srvr, cmd);
			}
		};
		if (delay > 0)
			timer.schedule(task, idelay * 60000L, delay * 60000L);
		else
			timer.schedule(task, idelay * 60000L);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
