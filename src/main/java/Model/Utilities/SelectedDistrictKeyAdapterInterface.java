package Model.Utilities;

/**
 * <b>Empfänger der Eingabetaste eines Eingabefeldes</b><br>
 * Der {@link SelectedDistrictKeyAdapter} meldet hierüber, dass im Feld die
 * Eingabetaste gedrückt wurde, z.B. damit ein Zelleneditor die Eingabe übernimmt.
 */
public interface SelectedDistrictKeyAdapterInterface
{
    /**
     * <b>Die Eingabetaste wurde gedrückt</b><br>
     * @param source das Eingabefeld
     */
    void enterTyped(Object source);
}
