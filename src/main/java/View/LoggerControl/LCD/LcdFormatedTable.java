package View.LoggerControl.LCD;

import View.GuiMoveMeasurement.SeletionTable.CompareTableHeader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Hilfsklasse zum setzen von Alternablen LCD Renderer
 */
public class LcdFormatedTable extends JTable implements ActionListener{
  
  /**
   * These markers decide the rendering branch in prepareRenderer. They are set from the model type
   * in the constructor and in setModel.
   */
  private static final String LCD_VALUE_TABEL_MODEL = "LcdValueTableModel";
  private static final String LCD_INFO_TABEL_MODEL = "LcdInfoTableModel";
  // marker welches Modell verwendet wird
  private String setedTabelModel;
  // Die Zeile der Tabele die selectiert wurde zum anzeigen !!!!!! nicht die ausgewählte Zeile da auch selektieren möglich ist!!!!
  public static int selectedRow;
  // Die Farbe einer Ausgewählten Zeile
  private static Color selectionColor = new Color(255,212,147);
  // Standartfont der Tabelle
  private static Font tableFont = new Font("Arial", Font.PLAIN,12);
  // Die Value Table wenn das InfoTableModel gesetzt wird
  private JTable valueTable;
  // Die InfoTabelle wenn das ValueTableModel gesetzt wird
  private JTable infoTable;
  // Ob die Tabelle gesperrt ist (kein Anhaken/Sortieren über den Tabellenkopf)
  private boolean lookTable;
  /*
   * Konstruktor
   */
  public LcdFormatedTable(){
    // JTable's constructor already calls the overridden setModel and tableChanged before any
    // header exists. Their null header checks skip column packing at that point.
    super();
    CompareTableHeader header = new CompareTableHeader();
    header.addActionListener(this);
    header.setResizingAllowed(false);
    this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Row, column and cell selection are switched off. The highlight comes only from the static
    // selectedRow, which the selection listener fills.
    this.setRowSelectionAllowed(false);
    this.setColumnSelectionAllowed(false);
    this.setCellSelectionEnabled(false);
    this.setTableHeader(header);
    // The custom header must share the table's column model, or its columns would not match the
    // table.
    getTableHeader().setColumnModel(this.getColumnModel());
    getTableHeader().setReorderingAllowed(false);
    // Auto resize is off so the preferred widths from packColumn are used as they are.
    this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    setedTabelModel = "";
    // selectedRow is static, so every instance shares it. Creating any table resets the highlight
    // to -1 for all of them.
    selectedRow = -1;
    this.getSelectionModel().addListSelectionListener(this);
    lookTable = false;
  }
  
  /*
   * Konstruktor
   * * @param dm das Darzustellende Tabel Model
   */
  public LcdFormatedTable(TableModel dm){
    super(dm);
    CompareTableHeader header = new CompareTableHeader();
    header.addActionListener(this);
    header.setResizingAllowed(false);
    this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.setRowSelectionAllowed(false);
    this.setColumnSelectionAllowed(false);
    this.setCellSelectionEnabled(false);
    this.setTableHeader(header);
    getTableHeader().setColumnModel(this.getColumnModel());
    getTableHeader().setReorderingAllowed(false);
    this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    if(getTableHeader() != null){
      for(int i=0;i<this.getColumnCount();i++){
        // Packing runs here because the header was only installed after super(dm).
        packColumn(this,i,8);
      }
    }
    
    if(dm instanceof LcdValueTableModel){
      setedTabelModel =  LCD_VALUE_TABEL_MODEL;
    }else if(dm instanceof LcdInfoTableModel){
      setedTabelModel = LCD_INFO_TABEL_MODEL;
    }else{
      setedTabelModel = "";
    }
    selectedRow = -1;
    this.getSelectionModel().addListSelectionListener(this);
    lookTable = false;
  }
  
  /**
   * Erzeugen des Renderers
   * @param renderer TableCellRenderer
   * @param row int
   * @param column int
   * @return Component
   */
  public Component prepareRenderer(TableCellRenderer renderer,
                                   int row,
                                   int column) {
    // Info model: column 0 holds Booleans shown as check marks, and columns 2 and 4 get special
    // rendering.
    if(setedTabelModel.equals(LCD_INFO_TABEL_MODEL)){
      Component c = super.prepareRenderer(renderer, row, column);
      Object object = this.getValueAt(row,column);
      if(object instanceof Boolean){
        return LcdRenderHelper.getInstance().renderSelection((Boolean)object);
      }else{
       
        JLabel l = LcdRenderHelper.getInstance().convertToLabel(c);
       
        // The highlight follows the shared selectedRow, not JTable's selection.
        if (row==selectedRow) {
          l.setBackground(selectionColor);
        }
        if(column == 2){
          return LcdRenderHelper.getInstance().renderLeakState(l);
        }else if(column == 4){
          return LcdRenderHelper.getInstance().renderAmplification(l);
        }else{
          return l;
        }        
      }     
    }else if(setedTabelModel.equals(LCD_VALUE_TABEL_MODEL)){
      Component c = super.prepareRenderer(renderer, row, column);
      JLabel l = LcdRenderHelper.getInstance().convertToLabel(c);
      if (row==selectedRow) {
        l.setBackground(selectionColor);
      }
      return l;
    }else{
      Component c = super.prepareRenderer(renderer, row, column);
      return LcdRenderHelper.getInstance().convertToLabel(c);
    }
  }
  
  /**
   * Optimales zurecht machen der Spaltenbreiten
   * @param table JTable
   * @param vColIndex int
   * @param margin int
   */
  private void packColumn(JTable table, int vColIndex, int margin) {
    int width = 0;
    TableColumn col = table.getColumnModel().getColumn(vColIndex);
     if( col == null){
      return;
     }
     TableCellRenderer renderer = col.getHeaderRenderer();
     if (renderer == null) {
        renderer = table.getTableHeader().getDefaultRenderer();
    }

    Component comp = renderer.getTableCellRendererComponent(table, col.getHeaderValue(), false, false,0, 0);
    width = comp.getPreferredSize().width;  
     // The width is the largest of the header and all cell preferred widths. Example: widest cell
     // 60 plus 2*8 margin gives 76.
     for (int r=0; r<table.getRowCount(); r++) {
       renderer = table.getCellRenderer(r, vColIndex);
       comp = renderer.getTableCellRendererComponent(table, table.getValueAt(r, vColIndex), false, false, r, vColIndex);
       width = Math.max(width, comp.getPreferredSize().width);
    }
    width += 2*margin;
    col.setPreferredWidth(width);
    if(this.getFont() != null){
      FontMetrics metrics = this.getFontMetrics(this.getFont());
      if(metrics != null){
        // Every pack also resets the row height to the current font height.
        this.setRowHeight(metrics.getHeight());
      }
    }
   }
  
  /**
   * Setzten eines Table Models 
   * @param dataModel TableModel
   */
  public void setModel(final TableModel dataModel){
    super.setModel(dataModel);
    if(this.getTableHeader() != null){
      for(int i=0;i<this.getColumnCount();i++){
        this.packColumn(this,i,8);
      }
    }
    if(dataModel instanceof LcdValueTableModel){
      setedTabelModel = LCD_VALUE_TABEL_MODEL;
    }else if(dataModel instanceof LcdInfoTableModel){
      setedTabelModel = LCD_INFO_TABEL_MODEL;
    }else{
      setedTabelModel = "";
    }  
    
    // A new model invalidates the old row index, so the shared highlight is cleared.
    selectedRow = -1;
  }
  
  public void tableChanged(final TableModelEvent e){
    // Columns are repacked on every model change so widths follow the current content.
    super.tableChanged(e);
    if(this.getTableHeader() != null){
      for(int i=0;i<this.getColumnCount();i++){
        this.packColumn(this,i,8);
      }
    }
  }
  /**
   * Methode um das anhaken aller Zeilen im Info Table Model
   */
  public void checkAllRows(){
    selectedRow = -1;
    if(this.getSelectedRow() > -1){
      getSelectionModel().clearSelection();
    }
    if(lookTable == false){
      if(this.getModel() instanceof LcdInfoTableModel){
        boolean checked = true;
        for(int i=0;i<this.getModel().getRowCount();i++){
          // Works as a toggle. If row 0 is checked, all rows are unchecked, otherwise all are
          // checked. An empty model changes nothing.
          if(i == 0){
            if(((Boolean)this.getModel().getValueAt(0,0)).booleanValue()){
              checked = false;
            }
          }
          this.getModel().setValueAt(new Boolean(checked),i,0);
        }
        this.updateUI();
      }
    }
  }
  /**
   * Klick im Tabellenkopf: Spalte 0 hakt alle Zeilen an, die übrigen sortieren
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    // While the table is locked, header clicks are ignored. Commands "0" to "7" are the clicked
    // column index, and any other command does nothing.
    if(lookTable == false){
      if(e.getActionCommand().equals("0")){
        checkAllRows();
      }
      if(e.getActionCommand().equals("1")){
        sortTableByColumn(1);
      }
      if(e.getActionCommand().equals("2")){
        sortTableByColumn(2);
      }
      if(e.getActionCommand().equals("3")){
        sortTableByColumn(3);
      }
      if(e.getActionCommand().equals("4")){
        sortTableByColumn(4);
      }
      if(e.getActionCommand().equals("5")){
        sortTableByColumn(5);
      }
      if(e.getActionCommand().equals("6")){
        sortTableByColumn(6);
      }
      if(e.getActionCommand().equals("7")){
        sortTableByColumn(7);
      }
    
  
    }
  }
  /**
   * Methode um den Table Mit den Werten Spalten zu setzen
   */
  public void setValueTable(JTable valueTable){
    this.valueTable = valueTable;
  }
  /**
   * Methode um die Info-Tabelle zu setzen
   */
  public void setInfoTable(JTable infoTable){
    this.infoTable = infoTable;
  }

  public void setLookTable(boolean lookTable) {
    this.lookTable = lookTable;
  }
  
  /**
   * Methode um die Tabele Sortieren zu lassen nach dem angeklickten Spaltenindex
   * @param columnIndex int
   */
  private void sortTableByColumn(int columnIndex){
    if(this.getModel() instanceof LcdInfoTableModel){
      // The highlight is cleared first, because after sorting the old index would point at a
      // different row.
      selectedRow = -1;
      this.getSelectionModel().clearSelection();
      ((LcdInfoTableModel)this.getModel()).sortRows(columnIndex);
      this.updateUI();
      // The linked value table is rebuilt from the sorted info rows so both tables list rows in
      // the same order. An empty value list leaves it unchanged.
      if(valueTable instanceof LcdFormatedTable && valueTable.getModel() instanceof LcdValueTableModel){
        Vector<Object> val = ((LcdInfoTableModel)this.getModel()).getValues();
        if(val != null && val.size() > 0){
          valueTable.setModel(new LcdValueTableModel(val));
          valueTable.updateUI();
        }
      }
    }
  }
  
  /**
   * Methode um die Selektierte Zeile abzufragen
   * @param e ListSelectionEvent
   */
  public void valueChanged(ListSelectionEvent e) {
    super.valueChanged(e);
    // Since selectedRow is static, this value also becomes the highlight of the linked table.
    selectedRow = this.getSelectedRow();
    if(this.getModel() instanceof LcdInfoTableModel){
      if(valueTable != null){
        // The selection is mirrored to the linked table, whose own listener then updates
        // selectedRow again.
        valueTable.getSelectionModel().setSelectionInterval(selectedRow,selectedRow);
      }
    }
    if(this.getModel() instanceof LcdValueTableModel){
      if(infoTable != null){
        infoTable.getSelectionModel().setSelectionInterval(selectedRow,selectedRow);
      }
    }
  }
  /**
   * Liefert zurück ob die Tabelle gesperrt ist
   * @return boolean
   */
  public boolean isLookTable() {
    return lookTable;
  }
  /**
   * Setzen des allgemeinen Schriftstiels der Tabellen der Table
   * @param tableFonts Font
   */
  public void setTableFont(Font tableFonts){
    if(tableFonts != null){
      // tableFont is static, so the new font is what getTableFont returns for every instance. Only
      // this table is repacked and redrawn.
      tableFont = tableFonts;
      this.getTableHeader().setFont(tableFont);
      this.setFont(tableFont);
      for(int i=0;i<this.getColumnCount();i++){
        this.packColumn(this,i,8);
      }
      this.getTableHeader().updateUI();
      this.updateUI();
    }
  }
  /**
   * Liefert den Standartfont der Tabelle zurück
   * @return Font
   */
  public Font getTableFont(){
    return tableFont;
  }
}
