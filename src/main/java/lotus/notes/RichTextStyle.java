package lotus.notes;

/**
 * A style that RichTextItem.appendStyle hands to the host.
 */
public class RichTextStyle extends NotesBase {
}
