/*
 * Wraps a native color handle. setRGB and setHSL pass a whole color to native code and return its
 * int result, while each component is read as an int property and the color index can be read or
 * written through one shared property. Every method locks this object and calls CheckObject first.
 */
package lotus.domino.local;

import lotus.domino.NotesException;

/** This is the ColorObject class.*/

public class ColorObject extends lotus.domino.local.NotesBase 
								    implements lotus.domino.ColorObject
{

	// Native Methods


	private native int NsetRGB(int r, int g, int b);
	private native int NsetHSL(int h, int s, int l);

	/**
	 * Both constructors pass the handle, the type code 82 and the parent to the base class; they
	 * differ only in the declared type of the parent.
	 */
	ColorObject(int hnotesobj, Object parent) throws NotesException
	{
		super(hnotesobj, 82, parent);
	}
	
	ColorObject(lotus.domino.local.Session parent, int hnotesobj)
				throws lotus.domino.NotesException
	{
		super(hnotesobj, 82, parent);
	}

	// Methods
	
	public int setRGB(int r, int g, int b) throws lotus.domino.NotesException
	{
		// ret keeps 0 only until the native call; if CheckObject throws, the exception propagates
		// instead of returning 0.
		int ret = 0;
		synchronized (this) {
			CheckObject();
			ret = NsetRGB(r, g, b);
		}
		return ret;
	}

	public int setHSL(int h, int s, int l) throws lotus.domino.NotesException
	{
		int ret = 0;
		synchronized (this) {
			CheckObject();
			ret = NsetHSL(h, s, l);
		}
		return ret;
	}

	public int getRed() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			return PropGetInt(3517);
		}
	}

	public int getGreen() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			return PropGetInt(3518);
		}
	}
	public int getBlue() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			return PropGetInt(3519);
		}
	}
	public int getHue() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			return PropGetInt(3520);
		}
	}
	public int getSaturation() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			return PropGetInt(3521);
		}
	}
	public int getLuminance() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			return PropGetInt(3522);
		}
	}
	public int getNotesColor() throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			// getNotesColor and setNotesColor use the same property 3516, so a value set here is
			// what the getter reads back.
			return PropGetInt(3516);
		}
	}
	public void setNotesColor(int color) throws lotus.domino.NotesException
	{
		synchronized (this) {
			CheckObject();
			PropSetInt(3516, color);
		}
	}
}
