/*
 * Pins NotesException.toString: empty text falls back to "Notes error" and the id, a nested
 * NotesException adds only its own text (so "deepest" is dropped), and any other cause adds its
 * full toString.
 */
package lotus.domino;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NotesExceptionTest {

  @Test
  public void emptyTextFallsBackToTheId() {
    assertEquals("NotesException: Notes error 4376", new NotesException(4376, "").toString());
  }

  @Test
  public void nestedNotesExceptionAddsOnlyItsOwnText() {
    NotesException inner = new NotesException(2, "inner", new RuntimeException("deepest"));
    assertEquals("NotesException: outer: inner", new NotesException(1, "outer", inner).toString());
  }

  @Test
  public void otherCauseAddsItsToString() {
    NotesException ne = new NotesException(4457, "no IOR", new java.io.IOException("refused"));
    assertEquals("NotesException: no IOR: java.io.IOException: refused", ne.toString());
  }

}
