/*
 * Renders JTable cells by reusing this single RowPanel: for each AcousticLogger value, fillPanel
 * overwrites every field from the logger and, when the stored district is set, from its location
 * there. Any other value goes to a shared DefaultTableCellRenderer.
 */
package View.GuiProjekt.SelectetDistrict.DisTable;

import Model.AcousticLogger;
import Model.District;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class SelectedDistricTableRenderer extends RowPanel implements TableCellRenderer {
  private static final DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();
  private static final Color sysColor = SystemColor.control;
  /**
   * May be null; fillPanel then fills the location fields with blank placeholders.
   */
  private District dis;


  public SelectedDistricTableRenderer(District dis) {
    this.dis = dis;
  }

  
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column) {
    if (value instanceof AcousticLogger) {
        fillPanel((AcousticLogger)value, dis);
        if (isSelected) {
            // Only the row's own background changes; the status panels keep the leak-state color
            // set in fillPanel.
            setBackground(new Color(112, 160, 235));
            return this;
        } else {
            setBackground(sysColor);
            return this;
        }
    } else {
        return DEFAULT_RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
  }


  private void fillPanel(AcousticLogger log, District district){
      setSerialNumber(log.getSerialNumber());
      setLoggerInfo(log.getInfoText());
      setReciveTime(log.getDateTimeReciver());
      setActualLow(log.getCurrentLow());
      setActualHight(log.getCurrentHigh());
      setAmplification(log.getStatusReinforcement());
      //Standort anzeige hinzufügen
      if((district!=null)&&log.hasLocation(district)){
          this.setLocationName(log.getLocation(district).getName());
          this.setLocationBaseLine(log.getLocation(district).getBaseLevel());
          this.setLeakState(log.getLocation(district).getColor());
      }
      else{
          this.setLocationName("                              ");
          this.setLocationBaseLine(0);
          // 99 matches none of 0, 1 or 2, so the status text becomes " ---- " and both status
          // panels turn blue.
          this.setLeakState(99);
      }
      // Returning both areas to label mode keeps text fields from an earlier edit out of the
      // rendered cell.
      this.setLocationEdit(false);
      this.setLoggerEdit(false);
  }
  
  
}
