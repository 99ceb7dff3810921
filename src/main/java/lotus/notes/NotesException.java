/*
 * Carries the error id and text as public fields. The text is also the exception message, and the
 * one-argument form sets the id to 0.
 */
package lotus.notes;

/**
 * The error of a back-end call of this package: an error id and its text. The host's natives
 * throw it as well.
 */
public class NotesException extends Exception {

	public int id;

	public String text;

	public NotesException(String text) {
		this(0, text);
	}

	public NotesException(int id, String text) {
		super(text);
		this.id = id;
		this.text = text;
	}
}
