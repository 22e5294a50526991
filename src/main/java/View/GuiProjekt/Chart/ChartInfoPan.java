/*
 * Shows a strip for the bottom of a chart, with a date label on the left and a "low / high" pair
 * of integer labels on the right. Both constructors build the layout through jbInit. Neither
 * rethrows an exception from it; each only logs it through ProgramProperties. If jbInit fails
 * before a label is created, that label stays null, so each setter checks its label before writing
 * to it.
 */
package View.GuiProjekt.Chart;

import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dient als Untere Information für die Chart - Panel
 */
public class ChartInfoPan extends JPanel
{

  /**
   * Null until jbInit creates it; setDateText writes to it only when it exists.
   */
  private JLabel lbDate;
  private JLabel lbActualHigh;
  private JLabel lbActualLow;

  public ChartInfoPan()
  {
    super();
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ProgramProperties.getInstance().loggException("ChartInfoPan ChartInfoPan Methode", ex);
    }
  }

  public ChartInfoPan(boolean isDoubleBuffered)
  {
    super(isDoubleBuffered);
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ProgramProperties.getInstance().loggException("ChartInfoPan ChartInfoPan Methode", ex);
    }
  }

  /**
   * All three value labels share one plain 15-point Arial font, and the measurements below use the
   * metrics of that font.
   */
  private void jbInit() throws Exception
  {
  	JPanel valPan;
  	
    this.setBorder(BorderFactory.createLoweredBevelBorder());
    this.setLayout(new BorderLayout());
    
    final Font font = new Font("Arial", Font.PLAIN, 15);
    FontMetrics fontMetric = getFontMetrics(font);
    
    // Erzeuge die Datumsbox
    this.lbDate = new JLabel("--");
    this.lbDate.setFont(font);
    this.lbDate.setHorizontalAlignment(JLabel.LEFT);
    // The preferred width is the pixel width of a sample of three spaces and eight characters,
    // plus 5. The height is the font's line height plus 2. This keeps the west side at a steady
    // width while the date text changes.
    final int width = fontMetric.stringWidth("   12.34.56") + 5;
    this.lbDate.setPreferredSize(new Dimension(width, fontMetric.getHeight() + 2));
    
    // Erzeuge die Pegelwertebox
    valPan = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,0));
    this.lbActualHigh = new JLabel("--");
    this.lbActualHigh.setFont(font);
    this.lbActualLow = new JLabel("--");
    this.lbActualLow.setFont(font);
    // Low is added before high, so the right side reads "low / high". Both labels start as "--"
    // until a setter runs.
    valPan.add(lbActualLow);
    valPan.add(new JLabel(" / "));
    valPan.add(lbActualHigh);
    
    this.add(lbDate, BorderLayout.WEST);
    this.add(valPan, BorderLayout.EAST);
  }

  public void setActualHigh(int actualHigh)
  {
    if (this.lbActualHigh != null)
      this.lbActualHigh.setText(Integer.toString(actualHigh));
  }

  public void setActualLow(int actualLow)
  {
    if (this.lbActualLow != null)
      this.lbActualLow.setText(Integer.toString(actualLow));
  }

  public void setDateText(Date date)
  {
    // The pattern begins with two spaces, matching the leading spaces of the sample string used to
    // size the label.
    SimpleDateFormat form = new SimpleDateFormat("  dd.MM.yy");
    if (this.lbDate != null)
      this.lbDate.setText(form.format(date));
  }
}
