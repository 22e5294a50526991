/*
 * Formats each chart item's Y value as a whole-number label for JFreeChart, so a Double of 3.7
 * shows as "3".
 */
package View.Utilities;

import org.jfree.chart.labels.XYItemLabelGenerator;
import org.jfree.data.xy.XYDataset;

public class RangeLabelGenerator implements XYItemLabelGenerator
{

    @Override
    public String generateLabel(XYDataset dataset, int series, int item)
    {
	Number value = dataset.getY(series, item);
	if (value != null)
	{
	    int i = value.intValue();
	    return new Integer(i).toString();

	}
	else
	{
	    // Items without a Y value get an empty label.
	    return "";
	}
    }
}
