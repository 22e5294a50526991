/*
 * Shows a blocking date picker and returns the picked date, or null when cancelled.
 * showCalendarDialog builds the dialog, and jbInit lays out a month box, a year box, a
 * CalendarTable holding one month, and accept and cancel buttons, then packs and shows it.
 * Choosing a table cell or changing either box stores a Date in tempDate. Changing a box also
 * rebuilds the month grid through setCalendar. Accept disposes the dialog and keeps tempDate,
 * while cancel clears it first. The caller reads tempDate only once the dialog has closed, either
 * because the modal setVisible call returned or because a secondary event loop ended.
 */
package View.GuiCalendar;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Listens to its own combo boxes and buttons, and is handed to CalendarTable as its
 * SelectTableValueInterface receiver, so table picks come back to actionPreformedSelectTabel.
 */
public class GuiCalendarDialog extends JDialog implements     SelectTableValueInterface, ActionListener, ItemListener
{

    private JComboBox monthBox;
    private JComboBox yearBox;
    /**
     * Maps each localized month name to the day count that generateMonthDataset read from a
     * calendar when it was built.
     */
    private Hashtable<String, Integer> month;
    private CalendarTable dateTable;
    private JButton commit;
    private JButton abort;
    
    /**
     * sizex and sizey are used only to center the dialog on the screen in jbInit; the packed size
     * is not taken from them.
     */
    private int sizex = 220;
    private int sizey = 250;
    /**
     * The result value. Within this class it is set only by actionPreformedSelectTabel and set to
     * null only by the cancel button, so it stays null until a cell is picked or a combo box
     * changes.
     */
    private Date tempDate;

    
    

    
    
     /**
     * Show a Calendar dialog
     * @param owner Frame as owner of this dialog
     * @param title Dialog title like a Dialog Title
     * @param modal Boolean value if dialog is modal or not
     * @return Date which is choose in dialog
     */
    public static Date showCalendarDialog(java.awt.Frame owner, String title,boolean modal)
    {
        // For a modal dialog, the constructor does not return until the dialog is disposed,
        // because jbInit ends with setVisible(true). So in that case the date is already final at
        // the return below.
        GuiCalendarDialog cal = new GuiCalendarDialog(owner,title,modal,null);
        // A non-modal dialog's setVisible returns at once, so a secondary loop keeps pumping
        // events and blocks here until windowClosed fires. The other windows stay usable
        // meanwhile.
        if (!modal)
        {
            // nicht modal: warten, bis der Dialog geschlossen ist, ohne die anderen Fenster zu sperren
            final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            cal.addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent e)
                {
                    loop.exit();
                }
            });
            // If the dialog is not displayable, for example because jbInit failed before pack, no
            // windowClosed event will come, and entering the loop would never return.
            if (cal.isDisplayable())
            {
                loop.enter();
            }
        }
        return cal.getTempDate();
    }
    
    private GuiCalendarDialog(Date choosenDate) throws HeadlessException
    {
        // Each constructor only picks the JDialog super constructor and runs jbInit. An exception
        // from jbInit is logged, not thrown, so the caller may get a partly built dialog.
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ProgramProperties.getInstance().loggException("GuiCalendarDialog GuiCalendarDialog Methode", ex);
        }
    }

    private GuiCalendarDialog(java.awt.Frame owner,Date choosenDate) throws HeadlessException
    {
        super( owner);
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ProgramProperties.getInstance().loggException("GuiCalendarDialog GuiCalendarDialog Methode", ex);
        }
    }

    private GuiCalendarDialog(java.awt.Frame owner,boolean modal, Date choosenDate) throws HeadlessException
    {
        super( owner,  modal);
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ProgramProperties.getInstance().loggException("GuiCalendarDialog GuiCalendarDialog Methode", ex);
        }
    }

    private GuiCalendarDialog(java.awt.Frame owner, String title, Date choosenDate) throws HeadlessException
    {
        super( owner, title);
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ProgramProperties.getInstance().loggException("GuiCalendarDialog GuiCalendarDialog Methode", ex);
        }
    }

    private GuiCalendarDialog(java.awt.Frame owner, String title,  boolean modal, Date choosenDate) throws HeadlessException
    {
        super( owner,  title,  modal);
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ProgramProperties.getInstance().loggException("GuiCalendarDialog GuiCalendarDialog Methode", ex);
        }
    }

    private GuiCalendarDialog(java.awt.Frame owner, String title,  boolean modal, java.awt.GraphicsConfiguration gc, Date choosenDate)
    {
        super(owner,title,modal, gc);
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ProgramProperties.getInstance().loggException("GuiCalendarDialog GuiCalendarDialog Methode", ex);
        }
    }

    private GuiCalendarDialog(Dialog owner, Date choosenDate) throws HeadlessException
    {
        super( owner);
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ProgramProperties.getInstance().loggException("GuiCalendarDialog GuiCalendarDialog Methode", ex);
        }
    }

    private GuiCalendarDialog(Dialog owner, boolean modal, Date choosenDate) throws HeadlessException
    {
        super( owner,  modal);
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ProgramProperties.getInstance().loggException("GuiCalendarDialog GuiCalendarDialog Methode", ex);
        }
    }

    private GuiCalendarDialog(Dialog owner, String title, Date choosenDate) throws HeadlessException
    {
        super(owner, title);
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ProgramProperties.getInstance().loggException("GuiCalendarDialog GuiCalendarDialog Methode", ex);
        }
    }

    private GuiCalendarDialog(Dialog owner, String title, boolean modal, Date choosenDate) throws HeadlessException
    {
        super(owner, title, modal);
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ProgramProperties.getInstance().loggException("GuiCalendarDialog GuiCalendarDialog Methode", ex);
        }
    }

    private GuiCalendarDialog(Dialog owner, String title, boolean modal, java.awt.GraphicsConfiguration gc, Date choosenDate) throws HeadlessException
    {
        super(owner, title, modal, gc);
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ProgramProperties.getInstance().loggException("GuiCalendarDialog GuiCalendarDialog Methode", ex);
        }
    }

    /**
     * Call this methode if you select a Table element
     * @param row Actual table row selected
     * @param col Actual table colum selected
     * @param day Actual selected day
     */
     public void actionPreformedSelectTabel(int row, int col, String day)
     {
       // Reads the boxes' current selection rather than the cell's row and column. For example,
       // the third month name gives index 2, and the day string "05" parses to 5.
       int month = getMonthIndex((String) monthBox.getSelectedItem());
       int year  = ((Integer)yearBox.getSelectedItem()).intValue();
       int days = new Integer(day).intValue();

       // Uses the default-locale calendar at the current time of day, so the stored Date carries
       // the current hours and minutes along with the chosen day.
       Calendar cal = new GregorianCalendar();
       cal.setTime(new Date());
       cal.set(Calendar.MONTH,month);
       cal.set(Calendar.YEAR,year);
       cal.set(Calendar.DAY_OF_MONTH,days);
       tempDate = cal.getTime();
     }

    public void actionPerformed(ActionEvent e)
    {
        // Accept keeps whatever tempDate holds. Disposing fires windowClosed, which ends the
        // secondary loop in showCalendarDialog.
        if(e.getSource()==commit)
        {
            removeAll();
            dispose();
        }
        if(e.getSource() == abort)
        {
            // Cancel clears the result before disposing, so showCalendarDialog returns null.
            tempDate = null;
            removeAll();
            dispose();
        }
    }

    public void itemStateChanged(ItemEvent e)
    {
        // JComboBox fires both DESELECTED for the old item and SELECTED for the new one. Only
        // SELECTED is handled, so the grid is rebuilt once per change.
        if(e.getSource()== monthBox && ItemEvent.SELECTED==e.getStateChange())
        {
            Integer year    = (Integer)yearBox.getSelectedItem();
            String month    = (String)e.getItem();

            Calendar kal = new GregorianCalendar(LocationTransform.getInstance().getCurrentLocal());
            // Keeps today's day of month, clamped to the new month's length. For example, on the
            // 31st, switching to a 30-day month gives the 30th.
            int day = kal.get(Calendar.DAY_OF_MONTH);
            // Setting the day to 1 before changing year and month stops a lenient roll-over.
            // Without it, day 31 with a 30-day month would compute into the next month, and
            // getActualMaximum would then measure the wrong month.
            kal.set(Calendar.DAY_OF_MONTH,1);
            kal.set(Calendar.YEAR,year.intValue());
            kal.set(Calendar.MONTH,getMonthIndex(month));
            kal.set(Calendar.DAY_OF_MONTH,Math.min(day,kal.getActualMaximum(Calendar.DAY_OF_MONTH)));

            dateTable.setModel(setCalendar(kal));
            dateTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            // Gives every column the widest header width plus 10 pixels. It falls back to 50
            // pixels when no width could be measured.
            int tempMax = getMaxColWithe(dateTable);
            for (int i=0; i<dateTable.getColumnCount(); i++)
            {
                if (tempMax >0)
                {
                     dateTable.getColumnModel().getColumn(i).setPreferredWidth(tempMax + 10);
                }
                else
                {
            dateTable.getColumnModel().getColumn(i).setPreferredWidth(50);
                }
            }
            dateTable.setDate(kal.getTime());
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
            // Stores the clamped day as the result, so a month or year change alone already yields
            // a date even without a cell click.
            actionPreformedSelectTabel(0,0,dateFormat.format(kal.getTime()));

            dateTable.updateUI();
         }
        // Same steps as the month branch, but the new year comes from the event and the month
        // comes from the box.
        if(e.getSource()== yearBox && ItemEvent.SELECTED==e.getStateChange())
        {
            Integer year    = (Integer)e.getItem();
            String month    = (String)monthBox.getSelectedItem();

            Calendar kal = new GregorianCalendar(LocationTransform.getInstance().getCurrentLocal());
            int day = kal.get(Calendar.DAY_OF_MONTH);
            kal.set(Calendar.DAY_OF_MONTH,1);
            kal.set(Calendar.YEAR,year.intValue());
            kal.set(Calendar.MONTH,getMonthIndex(month));
            kal.set(Calendar.DAY_OF_MONTH,Math.min(day,kal.getActualMaximum(Calendar.DAY_OF_MONTH)));

            dateTable.setModel(setCalendar(kal));
            dateTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

             int tempMax = getMaxColWithe(dateTable);
             for (int i=0; i<dateTable.getColumnCount(); i++)
             {
                 if (tempMax >0)
                 {
                     dateTable.getColumnModel().getColumn(i).setPreferredWidth(tempMax + 10);
                 }
                 else
                 {
                     dateTable.getColumnModel().getColumn(i).setPreferredWidth(50);
                 }
            }
            dateTable.setDate(kal.getTime());
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
            actionPreformedSelectTabel(0,0,dateFormat.format(kal.getTime()));
            dateTable.updateUI();
        }
    }

    /**
     * Create a one month Calender Dataset
     * @param cal Actual Calendar
     * @return One month Calendar as Table model
     */
    private DefaultTableModel setCalendar(Calendar cal)
    {
        DefaultTableModel mod = new DefaultTableModel()
        {
        public boolean isCellEditable(int rowIndex,int columnIndex)
        {
             return false;
         }
        };


        // Works on a clone, so the caller's calendar keeps its day of month.
        Calendar tempCal = (Calendar)cal.clone();


        tempCal.set(Calendar.DATE,1);
        int firstDayOfWeek = tempCal.getFirstDayOfWeek() ;   
        // Finds the column of day 1. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. For
        // example, day 1 on a Wednesday (4) with a Monday start (2) gives 2, which is the third
        // column. A negative result wraps into 0 to 6.
        int firstDay = tempCal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;

        if(firstDay<0)
        {
            firstDay += 7;
        }

        Object[] colHeads = new String[7];
        // Six rows of seven cover every month: the largest offset of 6 plus 31 days needs 37 of
        // the 42 cells. Cells outside the month stay null.
        Object[][] rowData = new String[6][7];

        DateFormatSymbols dfs = new DateFormatSymbols(LocationTransform.getInstance().getCurrentLocal());
        // getShortWeekdays is indexed by DAY_OF_WEEK, so valid names sit at indexes 1 to 7.
        String[] days = dfs.getShortWeekdays();


        // Walks the weekday indexes from the locale's first day and wraps 7 back to 1. For a
        // Monday start this gives 2, 3, 4, 5, 6, 7, 1.
        int acutalday = firstDayOfWeek;
        for(int i=0;i<7;i++)
        {
            colHeads[i]=days[acutalday];
            if (acutalday < 7)
            {
                acutalday ++;
            }
            else
            {
                acutalday -=6;
            }
        }

        // Steps one month ahead to get the loop's end bound, then steps back. Because the day is
        // 1, the round trip lands exactly on the first again.
        tempCal.add(Calendar.MONTH,1);
        Date firstDayInNextMonth = tempCal.getTime();

        tempCal.add(Calendar.MONTH,-1);
        Date day = tempCal.getTime();

        int n = 0;
        int col = firstDay;
        int row = 0;
        while(day.before(firstDayInNextMonth))
        {
            SimpleDateFormat f =   new SimpleDateFormat("dd");
            // When a row is full, moves to column 0 of the next row before writing the day.
            if(col == 7)
            { 
                col = 0; row++;
            }
            // Cells hold two-digit day strings such as "01". actionPreformedSelectTabel parses
            // this form back to a number.
            rowData[row][col] = f.format(day);
            col++; n++;
            tempCal.add(Calendar.DATE,1);
            day = tempCal.getTime();
        }
        mod.setDataVector(rowData,colHeads);
        return mod;
    }
    

    /**
     * Generate the Dataset for a MonthCombobox
     * @return the all Months in actual locale
     */
    private Vector<String> generateMonthDataset()
    {
        Vector<String> vec = new Vector<String>();
        Calendar cal = new GregorianCalendar(LocationTransform.getInstance().getCurrentLocal());

        DateFormatSymbols dfs = new DateFormatSymbols(LocationTransform.getInstance().getCurrentLocal());
        String[] monthPat = dfs.getMonths();

        // Only indexes JANUARY through DECEMBER are read, so any extra entry in getMonths is
        // ignored. List position equals the Calendar month value, which jbInit relies on in
        // setSelectedIndex.
        for (int month = Calendar.JANUARY; month<=Calendar.DECEMBER ; month++)
        {
            cal.set(Calendar.MONTH,month);
            vec.add (monthPat[month]);
            this.month.put(monthPat[month],new Integer(cal.getActualMaximum(Calendar.DATE)));
        }
        return vec;
    }
    
    /**
     * Generate YearData  vor ComboBox
     * @return with Actual date start to all Values backward for ten years
     */
    private Vector<Integer> generateYearDataset()
    {
      Vector<Integer> vec = new Vector<Integer>();
      GregorianCalendar cal = new GregorianCalendar();
      // Uses the default-locale calendar. The list runs from the current year down to ten years
      // earlier, which is eleven entries in descending order.
      int startYear = cal.get(Calendar.YEAR);


      for (int y = startYear ; y >= (startYear - 10); y--)
      {
          vec.add(new Integer(y));
      }
      return vec;
    }
    
    
    /**
     * Return the Month index from a given Month name
     * @param month Month String
     * @return the Month index from a Month String
     */
    private int getMonthIndex(String month)
    {
       // Must use the same locale as generateMonthDataset, or the names will not match.
       DateFormatSymbols dfs = new DateFormatSymbols(LocationTransform.getInstance().getCurrentLocal());
       String[] monthPat = dfs.getMonths();

       for (int mont = Calendar.JANUARY; mont<=Calendar.DECEMBER ; mont++)
       {
          if(monthPat[mont].equals(month))
          {
              return mont;
          }
       }
      // A name that is not found falls back to JANUARY instead of failing.
      return Calendar.JANUARY;
    }

    /**
     * Get the temporary date value get by picking a date in Table
     * @return it return the date by picking a value in Table
     * and returns it.
     * It also returns if someone close the dialog
     */
    private Date getTempDate()
    {
        return tempDate;
    }
    
    /**
     * Get the maximal column header width from a given Table
     * @param table JTable from which the size you want
     * @return the Max header width from the table
     */
    private int getMaxColWithe(JTable table)
    {
        int width = 0;

        // A null table or a table without columns gives 0, which callers turn into the 50-pixel
        // default width.
        if (table != null && table.getColumnCount() > 0)
        {

        
        for (int i=0; i< table.getColumnCount(); i++)
        {
            TableColumn col = table.getColumnModel().getColumn(i);

            if (col == null)
            {
               width = 0;
               return width;
            }

            // Measures each header through its own renderer, or through the table header's default
            // renderer when it has none. The widest preferred width wins.
            TableCellRenderer renderer = col.getHeaderRenderer();

            if (renderer == null)
            {
                renderer = table.getTableHeader().getDefaultRenderer();
            }

            Component comp = renderer.getTableCellRendererComponent(
                                 table, col.getHeaderValue(),
                                 false, false, 0, 0);
            if (comp.getPreferredSize().width > width)
            {
                width = comp.getPreferredSize().width;
            }
        }
        }
        return width;
    }    
    
    private void  jbInit() throws Exception
    {
    this.setLayout(new BorderLayout(5,5));


    // The map must exist before generateMonthDataset fills it.
    month = new Hashtable<String, Integer>();

    Calendar kal = new GregorianCalendar(LocationTransform.getInstance().getCurrentLocal());
    kal.setTime(new Date());
    


    // The first grid shows the current month. Its model comes from setCalendar, exactly as it does
    // when a combo box changes.
    dateTable = new CalendarTable(setCalendar(kal),this);
    dateTable.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));


    dateTable.setActualLocale(LocationTransform.getInstance().getCurrentLocal());


    dateTable.getTableHeader().setVisible(true);
    dateTable.getTableHeader().setReorderingAllowed(false);

    

    dateTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

           // The header font is set before the widths are measured, so the 16-point header labels
           // fit their columns.
           dateTable.getTableHeader().setFont(new java.awt.Font("Arial", Font.PLAIN, 16));

          int tempMax = getMaxColWithe(dateTable);
             for (int i=0; i<dateTable.getColumnCount(); i++)
             {
                 if (tempMax >0)
                 {
                     dateTable.getColumnModel().getColumn(i).setPreferredWidth(tempMax + 10);
                 }
             else
             {
                dateTable.getColumnModel().getColumn(i).setPreferredWidth(50);
             }
        }

        dateTable.validate();

        
         Dimension dimTab = dateTable.getPreferredSize();

         // Pinning the preferred and viewport sizes to the computed table size makes the scroll
         // pane show the whole month.
         dateTable.setPreferredSize(dimTab);
           dateTable.setPreferredScrollableViewportSize(dimTab);
           dateTable.validate();
    JPanel tablePan = new JPanel(new BorderLayout());
    JScrollPane span = new JScrollPane(dateTable);
    span.setBorder(BorderFactory.createEmptyBorder());
    tablePan.add(span,"Center");

    monthBox = new JComboBox<String>(generateMonthDataset());

    monthBox.setFont(new java.awt.Font("Arial", Font.PLAIN, 16));
    // The boxes are given their initial selection before their listeners are added. This way
    // itemStateChanged does not run during setup, when yearBox may still be null.
    monthBox.setSelectedIndex(kal.get(Calendar.MONTH));
    monthBox.addItemListener(this);

    yearBox = new JComboBox<Integer>(generateYearDataset());
    yearBox.setFont(new java.awt.Font("Arial", Font.PLAIN, 16));
    yearBox.setSelectedItem(new Integer(kal.get(Calendar.YEAR)));
    yearBox.addItemListener(this);

    JPanel comboPanel = new JPanel(new BorderLayout(5, 8));
    comboPanel.add(monthBox,BorderLayout.WEST);
    comboPanel.add(yearBox,BorderLayout.CENTER);

    JPanel rightPan = new JPanel(new BorderLayout(5,5));


    rightPan.add(comboPanel,BorderLayout.NORTH);
    rightPan.add(tablePan,BorderLayout.CENTER);



    String temp= "";    
        

    // Button labels come from LocationTransform by key, with a second string passed along.
    temp = LocationTransform.getInstance().getLangValue("GuiCreateProjectChancel","Abbrechen");
    abort = new JButton(temp);
    abort.addActionListener(this);

        
    temp = LocationTransform.getInstance().getLangValue("GuiMoveMeasurementAcceptButton","Übernehmen");
    commit = new JButton(temp);
    commit.addActionListener(this);

    JPanel footerPan = new JPanel(new FlowLayout(FlowLayout.CENTER));
    footerPan.add(commit);
    footerPan.add(abort);
    this.add(footerPan,BorderLayout.SOUTH);
    this.add(rightPan,BorderLayout.CENTER);

    // Closing by the window frame disposes the dialog without touching tempDate, so the last
    // picked date is returned.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setResizable(false);

    // Centers the fixed sizex by sizey box, since the real size is only known after pack.
    setLocation((Toolkit.getDefaultToolkit().getScreenSize().width/2)-(sizex/2),
                (Toolkit.getDefaultToolkit().getScreenSize().height/2)-(sizey/2));
    dateTable.setDate(kal.getTime());
      
    pack();
    // For a modal dialog, this call blocks until the dialog is disposed.
    setVisible(true);
    }

    

    
    
}
