/*
 * Builds a status panel with a lowered bevel border holding one left-aligned bold label, whose
 * text callers replace through setTextLabel. Both constructors run the same initialisation and log
 * any failure instead of throwing it.
 */
package View.Utilities;

import Model.Properties.ProgramProperties;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 *
 * <p>Title: JavaMessZentrale</p>
 *
 */
public class StateBar extends JPanel
{
  //Label
  private JLabel textLabel = new JLabel("");

  /**
   * Konstruktor
   * @param isDoubleBuffered boolean
   */
  public StateBar(boolean isDoubleBuffered)
  {
    // The flag passed to JPanel only chooses double buffering; layout and label setup still
    // follow.
    super(isDoubleBuffered);
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      // A failed setup is logged through ProgramProperties, leaving a panel that may lack its
      // label.
      ProgramProperties.getInstance().loggException("StateBar StateBar Methode", ex);
    }
  }

  /**
   * Konstruktor
   */
  public StateBar()
  {
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ProgramProperties.getInstance().loggException("StateBar StateBar Methode", ex);
    }
  }

  /**
   * InitFunktion
   * @throws Exception
   */
  private void jbInit() throws Exception
  {
    //Layout
    this.setBorder(javax.swing.BorderFactory.createLoweredBevelBorder());
    // A vertical gap of zero keeps the bar no taller than the label plus the border.
    this.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

    Font font = new Font("Arial", Font.BOLD, 15);
    FontMetrics fontMetric = getFontMetrics(font);

    textLabel.setFont(font);
    textLabel.setHorizontalAlignment(SwingConstants.LEFT);
    // The height is the font's line height plus two pixels so that the 15-point text is not
    // clipped, and the width is fixed at 300 whatever the text.
    textLabel.setPreferredSize(new Dimension(300, (fontMetric.getHeight() + 2)));
    this.add(textLabel);
  }

  /**
   * Setzt text ins Label
   * @param text String
   */
  public void setTextLabel(String text)
  {
    textLabel.setText(text);
  }
}
