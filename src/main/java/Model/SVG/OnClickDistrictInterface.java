package Model.SVG;

/**
 * <b>Rückmeldung an den Öffner eines Bezirks</b><br>
 * Wer einen Bezirk durch einen Klick auf die Übersichtskarte im Fenster des
 * ausgewählten Bezirks öffnet, übergibt sich dem Panel des ausgewählten
 * Bezirks als OnClickDistrictInterface. Wird das Panel geleert, meldet es
 * dies über {@link #onClickDistrictClear()}, damit der Öffner seine
 * Hervorhebung des Bezirks zurücksetzen kann.
 */
public interface OnClickDistrictInterface
{
    /**
     * <b>Das Panel des geöffneten Bezirks wurde geleert</b><br>
     */
    void onClickDistrictClear();
}
