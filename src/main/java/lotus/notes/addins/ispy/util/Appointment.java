package lotus.notes.addins.ispy.util;

import java.util.Date;

/**
 * An entry of a Schedule that falls due at its start time and then every interval. It carries
 * the data of the work to do and a description that names it in its schedule.
 */
public class Appointment
{
	private long next;
	private int interval;
	private Object data;
	private String description;
	private boolean active = true;

	public Appointment(Date start, int intervalMillis, Object data, String description)
	{
		this.next = start.getTime();
		this.interval = intervalMillis;
		this.data = data;
		this.description = description;
	}

	public Object getData()
	{
		return data;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean isActive()
	{
		return active;
	}

	public void activate()
	{
		active = true;
	}

	public void deactivate()
	{
		active = false;
	}

	public Date getNextTime()
	{
		return new Date(next);
	}

	public boolean isDue(Date now)
	{
		return next <= now.getTime();
	}

	/**
	 * Moves the next time past now by whole intervals, so a late run does not make runs pile up.
	 */
	public void advance(Date now)
	{
		if (interval <= 0)
			next = now.getTime() + 1;
		while (next <= now.getTime())
			next += interval;
	}

	public String toString()
	{
		return description + " next " + getNextTime() + (active ? "" : " (inactive)");
	}
}
