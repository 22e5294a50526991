package View.Utilities.DatePicker;

import java.util.Date;

/**
 * <b>Empfänger des im Datumsdialog gewählten Datums</b><br>
 * @see GuiDateSelector
 */
public interface DateSelectorInterface
{
    /**
     * <b>Übernimmt das gewählte Datum</b><br>
     * @param date gewähltes Datum
     */
    void addSelectedDate(Date date);
}
