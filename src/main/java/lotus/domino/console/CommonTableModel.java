/*
 * Adds to Swing's TableModel the width, scrolling, pause and new-row calls the display code makes,
 * so that code need not know which model it holds. New rows are held back until notifyNewRow, and
 * noNewRows lets the caller skip that call when there is nothing to show.
 */
package lotus.domino.console;

import java.awt.Rectangle;

import javax.swing.table.TableModel;

/**
 * What the console's display code needs from a table model, whether it shows live server output
 * (TextTableModel) or a log file (LogTableModel).
 * @see lotus.domino.console.TextTableModel
 */
public interface CommonTableModel extends TableModel
{
  /**
   * Width in pixels of the widest row seen so far, at least the window width.
   */
  public int getMaxColWid();

  /**
   * True when the widest row is wider than curWidth, so the column must grow.
   */
  public boolean widthChanged(int curWidth);

  /**
   * Bounds of the given row, for scrolling it into view.
   */
  public Rectangle getCurRowRect(int rowIndx);

  public boolean isPaused();

  /**
   * True when no row arrived since the last notifyNewRow.
   */
  public boolean noNewRows();

  /**
   * Makes the rows that arrived since the last call visible in the table.
   */
  public void notifyNewRow();

  /**
   * Only the model of the server being viewed is active.
   */
  public void setActive(boolean isActive);
}
