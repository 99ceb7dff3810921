/*
 * Serves a one-column, read-only Swing table whose rows are log records read on demand through
 * LogMessages' position index. Each cell read parses the record into one shared MetaString, so a
 * returned value is overwritten by the next getValueAt call. The row count is set from outside
 * through setSize, and notifyNewRow tells listeners about it. The column width starts at the table
 * window width and grows to fit the longest record as measured with the current font metrics.
 */
package lotus.domino.console;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class LogTableModel extends AbstractTableModel implements CommonTableModel{

   // FontMetric used to calculate column size
   private FontMetrics fm = null;
   /**
    * Column width in pixels; it only grows, except in recalcTblSize.
    */
   private int maxColWid = 0;
   // log messages start from here
   private LogMessages lmess = null;
   private int tableWindowWidth = 0;
   private Rectangle crRect = new Rectangle();
   private int rowHt = 0;
   private int displayedRowCount = 0;
   private Vector logList;
   private final int MAXLOGS = 50;
   private final int INCLOGS = 10;
   // to enable or not to display records
   private boolean active = false;
   private boolean srvrTypeWin = true;
   private MetaString ms = new MetaString();
   private String[] header = { "header0" };
   private Class[] columnClasses = {MetaString.class};
   
   public void setActive(boolean val){
      active = val;
   }
   
   public boolean isPaused(){
      return false;
   }
   
   // As the table can be resized at any time
   // it is important to keep track the right most
   // boundary of the table and at the initial time
   // set the table column size as the table size.
   public void setMaxColWid(int newWid){
      tableWindowWidth = newWid;
      if(maxColWid<tableWindowWidth) maxColWid = tableWindowWidth;
   }

   /**
    * Recomputes the column width only when the font metrics change.
    */
   public void setFontMetrics(FontMetrics fm){
	if (this.fm == null || (! this.fm.equals(fm))) {
		this.fm=fm;
		recalcTblSize();
	}
   }

   public void setRowHt(int rowHt2){
       rowHt = rowHt2;
   }

   public int getMaxColWid(){
      return maxColWid;
   }

   /**
    * True when the column is wider than the given width.
    */
   public boolean widthChanged(int newWid){
      if(maxColWid>newWid) return true;
      return false;
   }

   public boolean noNewRows(){
       if (lmess == null) return true;
       return false;
   }

   /**
    * Example: rowHt 16 and row 3 give a rectangle at y = 48, 16 high, as wide as the column.
    */
   public Rectangle getCurRowRect(int rownum){
      crRect.setBounds(0,rownum*rowHt,getMaxColWid(),rowHt);
      return crRect;
   }
   
   public LogTableModel(LogMessages lmess, boolean srvrTypeWin){
	this.lmess = lmess;
        this.srvrTypeWin = srvrTypeWin;
   }
   
   public Class getColumnClass(int column){
      return columnClasses[column];
   }

   public String getColumnName(int column){
      return header[column];
   }

   public int getColumnCount(){
      return 1;
   }

   public int getRowCount(){
      return displayedRowCount;
   }
   
   public boolean isCellEditable(int row, int column){
      return false;
   }

   /**
    * The column argument is ignored because there is only one column.
    */
   public Object getValueAt(int row, int column) {
        if (lmess == null) return null;
	ms.parseMetaString(lmess.readLineFormVectorInfo(row), srvrTypeWin);

        return ms;
   }
   
	/**
	 * Needs fm set first. Example: a 520-pixel string against a width of 400 sets the width to
	 * 530.
	 */
	public int calcTblSize(String ts){
	  int sw = fm.stringWidth(ts);
	  if(sw>maxColWid) { maxColWid=sw+10; }
	  return maxColWid;
	}

	/**
	 * Resets the width to the window width, then widens it for the longest indexed record.
	 */
	public void recalcTblSize(){
	  maxColWid = tableWindowWidth;
	  if (lmess == null) return;
	  calcTblSize(lmess.getMaxLengthString());
	}
	
	public void setSize(int currsize){ 
	  displayedRowCount = currsize;
        }

	/**
	 * Reports rows 0 to displayedRowCount-1 of column 0 as inserted.
	 */
	public void notifyNewRow(){
           fireTableChanged(new TableModelEvent(this,0,displayedRowCount-1,0,TableModelEvent.INSERT));
        }

}
