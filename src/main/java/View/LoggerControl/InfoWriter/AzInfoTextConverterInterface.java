package View.LoggerControl.InfoWriter;

/**
 * <b>Wandelt einen Infotext in die Zeichencodes des Empfängers</b><br>
 * Für Sprachen, deren Buchstaben der Empfänger nicht als Latin-1 kennt
 * (Kyrillisch, Türkisch).
 */
public interface AzInfoTextConverterInterface
{
    /**
     * <b>Wandelt den Text in die Bytes, die der Empfänger anzeigt</b><br>
     * 
     * @param text String
     * @return byte[] ein Byte je Zeichen
     */
    public byte[] convertInfotext(String text);
}
