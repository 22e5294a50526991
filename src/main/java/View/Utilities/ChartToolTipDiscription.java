/*
 * Supplies chart tooltips by item index from a stored list of texts, ignoring the dataset and
 * series, so every series shows the same text for a given item.
 */
package View.Utilities;

import java.util.Vector;

import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.xy.XYDataset;

public class ChartToolTipDiscription implements XYToolTipGenerator
{
    // Variable declaration
    private Vector <String> discription;

    // End of variables declaration

    public ChartToolTipDiscription(Vector <String> discription)
    {
        // The vector is kept by reference, so later edits to it change the tooltips shown.
        this.discription = discription;
    }

    public String generateToolTip(XYDataset dataset, int series, int item)
    {
        // A null vector or an index past its end gives an empty tooltip instead of an error.
        if ( this.discription != null && item < this.discription.size() )
        {
            String temp = this.discription.get(item);
            if ( temp != null )
            {
                return temp;
            }
            else
            {
                return "";
            }
        }
        else
        {
            return "";
        }
    }

}
