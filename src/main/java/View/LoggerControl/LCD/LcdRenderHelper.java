package View.LoggerControl.LCD;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Singleton, zum Renderen von LCDValues
 */
public class LcdRenderHelper
{

	private static LcdRenderHelper instance;

	private LcdRenderHelper()
	{

	}

	/**
	 * 
	 * @return Instance
	 */
	public static synchronized LcdRenderHelper getInstance()
	{
		// Lazy creation is guarded by the synchronized accessor, so concurrent callers get one
		// instance.
		if (instance == null)
		{
			instance = new LcdRenderHelper();
		}

		return instance;
	}

	/**
	 * Rendert den DefaultTableCellRenderer in einem JLabel
	 * 
	 * @param c
	 *            Component
	 * @return JLabel
	 */
	public JLabel convertToLabel(Component c)
	{
		// The component must be a JLabel, which is true of the default table cell renderer.
		// Anything else throws ClassCastException.
		JLabel l = (JLabel) c;
		l.setHorizontalAlignment(JLabel.CENTER);

		// Hintergrundfarbe auf Lcd-weiß zu erzeugen
		l.setBackground(Color.white);
		l.setForeground(Color.black);

		return l;

	}

	/**
	 * Rendert den Verstärkungswert als Zeichen
	 * 
	 * @param l
	 *            JLabel
	 * @return JLabel
	 */
	public JLabel renderAmplification(JLabel l)
	{
		try
		{
			// Test auf Zahl
			// OK
			int wert = new Integer(l.getText()).intValue();

			// 0 shows an up arrow and 1 shows a down arrow. Every other number shows "--".
			switch (wert)
			{
			// Verstärkung erhöhen
			case 0:
				l.setText("<html> <h2> &#8593 </h2> </html>");
				break;
			// Verstärkung erniedrigen
			case 1:
				l.setText("<html> &#8595 </html>");
				break;

			// TODO Zahl neutral Darstellung
			default:
				l.setText("--");
				break;
			}

			return l;
		}
		catch (Exception e)
		{
			l.setText("--");
		}
		return l;
	}

	/**
	 * Rendert den Leckstatus in verschiedende Farben
	 * 
	 * @param l
	 *            JLabel
	 * @return JLabel
	 */
	public JLabel renderLeakState(JLabel l)
	{
		try
		{
			// Test auf Zahl
			// OK
			int wert = new Integer(l.getText()).intValue();

			// 0, 1 and 2 map to green, orange and red. The text is cleared afterwards, so only the
			// colour remains.
			switch (wert)
			{
			// kein Leck
			case 0:
				l.setBackground(Color.green);
				break;
			// weicher Leckgeräuch
			case 1:
				l.setBackground(Color.orange);
				break;
			// harter Leckgeräusch
			case 2:
				l.setBackground(Color.red);
				break;

			// default weiß
			default:
				l.setBackground(Color.white);
				l.setForeground(Color.black);
				break;
			}

			l.setText("");
			return l;
		}
		catch (Exception e)
		{
			l.setText("--");
			l.setBackground(Color.white);
			l.setForeground(Color.black);
		}
		return l;
	}

	/**
	 * Rendert Boolean in CheckBox
	 * 
	 * @param object
	 * @return JCheckBox
	 */
	public JCheckBox renderSelection(Boolean object)
	{
		// A null Boolean throws NullPointerException when unboxed.
		return new JCheckBox("", object.booleanValue());
	}

}
