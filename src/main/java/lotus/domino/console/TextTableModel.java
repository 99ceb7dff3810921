/*
 * Holds a one-column table of MetaString rows, keeps at most maxCachedRows of them, and tracks the
 * widest row in pixels so the view can size its single column. New rows go into cache through
 * addMetaString. They become visible only when notifyNewRow updates displayedRowCount and fires a
 * change, and getValueAt always reads dcache. Pausing gives cache its own copy so rows pile up
 * off-screen, and resuming swaps that copy in. setFontMetrics must run before any row is added,
 * because every addition measures the row with it.
 */
package lotus.domino.console;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Load and save DConsole rows into TextView from MetaString. If paused then save to temporary
 * Vector
 * @see lotus.domino.console.CommonTableModel
 */
public class TextTableModel extends AbstractTableModel implements CommonTableModel
{
  private Font ft;
  private FontMetrics fm;
  private Rectangle crRect= new Rectangle();
  private int rowHt=0;
  private int maxColWid=0;
  /**
   * The displayed rows. cache is the same Vector except while paused, when it is a separate copy
   * that receives new rows.
   */
  private Vector dcache;
  private Vector cache;
  private final int maxCachedRows;
  private boolean paused=false;
  private String header[] = {"header0"};
  private int displayedRowCount = 0;
  private boolean active;
  private int tableWindowWidth=0;

  private Class[] columnClasses = {
    MetaString.class
  };

  public TextTableModel(int MaxRows)
  {
    super();
    maxCachedRows = MaxRows;
    // Capacity starts at maxCachedRows and grows in steps of 100.
    dcache = new Vector(maxCachedRows, 100);
    cache = dcache;
    active = false;
  }

  /**
   * This must be called before the table will be displayed.
   * If the font has changed, the cached rows must be redrawn
   *
   */
  public void setFontMetrics(FontMetrics fm)
  {
    if (this.fm == null || !this.fm.equals(fm))
    {
      this.fm = fm;
      recalcTblSize();
    }
  }

  /**
   * This must be called before the table will be displayed
   *
   */
  public void setFont(Font ft)
  {
    this.ft = ft;
  }

  /**
   * This must be called before the table will be displayed
   *
   */
  public void setRowHt(int aht)
  {
    this.rowHt = aht;
  }

  /**
   * This must be called before the table will be displayed
   *
   */
  public void setMaxColWid(int aht)
  {
    this.tableWindowWidth = aht;

    // Only widens: maxColWid never drops below the window width, and a wider content width already
    // measured is kept.
    if ( this.maxColWid < this.tableWindowWidth){
      this.maxColWid = this.tableWindowWidth;
    }
  }


  /**
   * Return the max width of the column
   *
   */
  public int getMaxColWid()
  {
    return maxColWid;
  }

  public boolean widthChanged(int curWidth){
    // True when the measured content is wider than curWidth, e.g. maxColWid 620 against 600.
    return ( this.maxColWid> curWidth);
  }


  public void setActive(boolean isActive)
  {
    active=isActive;
  }

  public Class getColumnClass(int columnIndex){
    return(columnClasses[columnIndex]);
  }

  /**
   * LabelModel has only one column
   *
   */
  public String getColumnName(int columnIndex)
  {
    return header[columnIndex];
  }

  /**
   * LabelModel has only one column
   *
   */
  public int getColumnCount()
  {
    return 1;
  }


  /**
   * Return number of rows processed so far for DCommand
   *
   */
  public int getRowCount()
  {
    return displayedRowCount;
  }
  
  /**
   * Return false, LabelModel cannot be edited
   *
   */
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return false;
  }

  public boolean isPaused()
  {
    return paused;
  }

  public boolean noNewRows()
  {
    return cache.size() == displayedRowCount;
  }

  public Rectangle getCurRowRect(int rowIndx){
    // Reuses one Rectangle, so each call overwrites the previous result; row 5 with rowHt 16 gives
    // y = 80 and height 16.
    crRect.setBounds(0,rowIndx*rowHt,maxColWid,rowHt);
    return crRect;
  }


  /**
   * Pause display of row in table. New rows for the display model is added to Vector "cache"
   * Since display might not include all the rows in the model.
   */
  public void paused()
  {
    paused = true;
    // New rows now go into the clone while the table keeps reading the old dcache.
    cache = (Vector)dcache.clone();
  }


  /**
   * Resume display of rows in table. The rows collected in Vector "cache" while paused
   * become the displayed rows in Vector "dcache".
   *
   */
  public void resumed()
  {
    Vector t = dcache;
    // The rows gathered while paused become the displayed set. The old Vector is emptied, but its
    // MetaStrings are not released, since the clone still holds them.
    dcache = cache;
    paused = false;
    t.removeAllElements();
  }


  public void updateData()
  {
  }


  public Object getValueAt(int rowIndex, int columnIndex)
  {
    // An index at or above maxCachedRows is only reported on standard output; the lookup into
    // dcache still happens.
    if (rowIndex >= maxCachedRows)
      System.out.println("Illegal row in model=" + rowIndex);
    return dcache.elementAt(rowIndex);
  }

  public void addMetaString(MetaString aRow)
  {
    cache.addElement(aRow);

    // Make sure we don't use to much memory if the table is paused or the model is not active
    if ((paused || !active) && cache.size() > maxCachedRows)
    {
      MetaString tmpData = (MetaString)cache.remove(0);
      MetaString.releaseMetaString(tmpData);
    }
    calcTblSize(aRow);
  }

  public void notifyNewRow()
  { // if paused or we haven't actually added any rows
// Nothing to do while paused or when every cached row is already displayed.
if ( paused ||( cache.size() == displayedRowCount) )
        return;

      //Add new date to the displayed table.
      synchronized(this) {
        int nsize = cache.size();

        // Drops the oldest surplus: with maxCachedRows 1000 and 1003 rows cached, 3 rows are
        // released and 1000 are displayed.
        if (nsize >= maxCachedRows) {
          int numRemove = nsize-maxCachedRows;
          MetaString tmp = null;
          for(int idx=0;idx<numRemove; ++idx){
            tmp = (MetaString) cache.remove(0);
            MetaString.releaseMetaString(tmp);
          }
          displayedRowCount = maxCachedRows;
        } else
          displayedRowCount = nsize;
      }
      fireTableDataChanged();
   }



  /**
    * Get string value of displayed row and check if  the FontMetrics  stringWidth(String)
    * is larger than the largest so far.    */
  public int calcTblSize( MetaString row)
  {
    int width=0;
    // Pads by 10 pixels: a 450-pixel row against a maxColWid of 400 gives 460, and a later
    // 455-pixel row leaves it at 460.
    if (row.toString() != null)
      width = fm.stringWidth(row.toString());
    if (width > maxColWid)
    {
      maxColWid = width+10;
    }
    return maxColWid;
  }


  public void recalcTblSize()
  {
    // Resetting to the window width first lets the column shrink after a font change; every
    // displayed row is then measured again.
    maxColWid = tableWindowWidth;
    calcTblSize(0);
  }


  private void calcTblSize(int startRow)
  {
    int numRows = getRowCount();
    for (int i = startRow; i < numRows; ++i)
    {
      MetaString row = (MetaString)getValueAt(i, 0);
      calcTblSize(row);
    }
  }

  static Class classForName(String name)
  {
    Class rc;
    try
    {
      rc = Class.forName(name);
    }
    catch(ClassNotFoundException ex)
    {
      // Rethrows as an Error so callers need no checked catch.
      throw new NoClassDefFoundError(ex.getMessage());
    }
    return rc;
  }


}
