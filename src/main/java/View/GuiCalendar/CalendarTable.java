/*
 * A Swing table that shows a month's days as two-digit day strings, paints the selected day light
 * gray and, once a locale is set, paints the column that falls on Sunday red. Releasing the mouse
 * on a day cell passes row, column and day text to the SelectTableValueInterface callback.
 * Releasing on an empty cell moves the selection back to the last cell the renderer drew as
 * selected. The renderer stores that cell in selField, which the mouse listener reads, and setDate
 * needs the model to hold the day strings already.
 */
package View.GuiCalendar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class CalendarTable extends JTable {


    private Date    showingDate;
    /**
     * Formats day 5 as "05", so setDate only finds a cell if the model's strings use the same zero
     * padding.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
    private SelectTableValueInterface selectObject;
    private SelectedField selField;
    private Locale actLocal;
    /**
     * Stays -1 until setActualLocale finds Sunday's position, so no column turns red before then.
     */
    private int sundyColume;

    public CalendarTable(SelectTableValueInterface selectObject)
    {
        this.selectObject = selectObject;
         addMouseListener(getMouseListener());
         setCellSelectionEnabled(true);
         setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         setShowGrid(false);
         // Set after setShowGrid(false), this brings back vertical lines while horizontal lines
         // stay hidden.
         super.showVerticalLines = true;
         // row height from font size
      setRowHeight(getFontMetrics(new Font("Arial", Font.PLAIN, 16)).getHeight());
        actLocal = null;
        sundyColume = -1;
    }


    public CalendarTable(TableModel dm, SelectTableValueInterface selectObject)
    {
        super(dm);
        this.selectObject = selectObject;
         addMouseListener(getMouseListener());
         setCellSelectionEnabled(true);
         setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         setShowGrid(false);
         super.showVerticalLines = true;
        setRowHeight(getFontMetrics(new Font("Arial", Font.PLAIN, 16)).getHeight());
        actLocal = null;
        sundyColume = -1;
    }



    private MouseListener getMouseListener()
    {
        return new MouseAdapter()
        {

         public void mouseReleased(MouseEvent e)
         {
             if (e.getComponent() instanceof CalendarTable)
             {
                 // Cell selection in single selection mode means these are the coordinates of the
                 // clicked cell.
                 int row = getSelectedRow();
                 int col = getSelectedColumn();
                 if (getValueAt(row,col)!=null)
                 {
                   // The cast needs the model to hold String values, with null for empty cells.
                   String day =(String) getValueAt(row,col);
                   if (selectObject != null)
                   {
                       selectObject.actionPreformedSelectTabel(row,col,day);
                   }
                 }
                 else
                 {
                     // empty cell: restore the last selected day
                     if (selField != null)
                     {
                       clearSelection();
                       // With both flags false, this selects only the remembered cell, so a click
                       // on a blank cell never leaves it selected.
                       changeSelection(selField.getRow(),selField.getColumn(),false,false);
                     }
                 }
             }
         }
         };
     }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        Component c = super.prepareRenderer(renderer, row, column);
        // The cast holds for the default renderer, which is a JLabel.
        JLabel l = (JLabel) c;
        l.setHorizontalAlignment(JLabel.CENTER);
        // A cell counts as selected only when both its row and its column are selected, which with
        // single selection is exactly one cell.
        boolean selected = isRowSelected(row) && isColumnSelected(column);

        if (getValueAt(row,column)==null)
        {
            l.setBackground(Color.white);
            l.setBorder(BorderFactory.createLineBorder(Color.white));
        }
        else
        {
            if (selected)
            {
                l.setBackground(Color.lightGray);
                // Each repaint of the selected cell refreshes this record, and the mouse listener
                // uses it to restore the selection.
                selField = new SelectedField(row,column);
                l.setBorder(BorderFactory.createLineBorder(Color.lightGray));
            }
            else
            {
                l.setBackground(Color.white);
                l.setBorder(BorderFactory.createLineBorder(Color.white));
            }
            l.setFont(new Font("Arial", Font.PLAIN, 16));
            l.setForeground(Color.BLACK);
            if (actLocal != null)
            {
                 if (column == sundyColume)
                 {
                     l.setForeground(Color.RED);
                 }
            }
        }
        return l;
    }
    
    /**
     * set the Date in Table
     * @param date Date to show
     */
    public void setDate(Date date)
    {
      showingDate = date;


      clearSelection();

      for (int i=0; i< getColumnCount() ; i++)
      {
            for(int p=0; p< getRowCount() ; p++)
            {
                String val =(String) getValueAt(p,i);
                // Empty cells return null, so equals is false and they are skipped.
                if ((dateFormat.format(showingDate).equals(val)))
                {
                  changeSelection(p,i,false,false);
                  // The break only ends the row scan for this column, and the outer loop goes on
                  // with the next column.
                  break;
                }
            }
      }

    }


    public void setActualLocale(Locale actLocal)
    {
        if (actLocal != null)
        {
         this.actLocal = actLocal;
         // temp Kal
         Calendar tempCal = new GregorianCalendar(this.actLocal);

         tempCal.set(Calendar.DATE,1);
         // Columns are counted from the locale's first weekday, so column 0 is that day.
         int firstDayOfWeek = tempCal.getFirstDayOfWeek() ;   
         DateFormatSymbols dfs = new DateFormatSymbols(this.actLocal);
         String[] days = dfs.getShortWeekdays();

         int acutalday = firstDayOfWeek;
         // Walks the weekday constants from the first day, wrapping from 7 (Saturday) back to 1
         // (Sunday). For example, a Monday start (2) reaches Sunday at i=6, while a Sunday start
         // (1) gives column 0.
         for (int i=0; i<7 ; i++)
         {
             // Sunday is found by comparing short weekday names rather than constants.
             if (days[Calendar.SUNDAY].equals(days[acutalday]))
          {
              sundyColume = i;
                break;
          }
             if (acutalday < 7)
             {
                acutalday ++;
             }
             else
             {
                 acutalday -=6;
             }
         }
        }
    }

    private class SelectedField
    {
        private int row;
        private int column;

        SelectedField(int row, int column)
        {
           // These -1 values are overwritten at once by the given coordinates.
           this.row = -1; this.column = -1;
           this.row = row; this.column = column;
        }

        public int getRow() {return row; }
        public int getColumn() {return column; }
     }
}
