package View.GuiCalendar;

/**
 * <b>Empfänger der Tagesauswahl in einer Kalendertabelle</b><br>
 * @see CalendarTable
 */
public interface SelectTableValueInterface
{
    /**
     * <b>Ein Tag wurde in der Kalendertabelle gewählt</b><br>
     * @param row Zeile der Zelle
     * @param col Spalte der Zelle
     * @param dayText Text der Zelle (Tag "dd")
     */
    void actionPreformedSelectTabel(int row, int col, String dayText);
}
