package Model.Utilities.CharConverter;

import View.LoggerControl.InfoWriter.AzInfoTextConverterInterface;

import java.nio.charset.Charset;

/**
 * <b>Wandelt türkische Infotexte in die Zeichencodes des Empfängers</b><br>
 * Die Anzeige des Empfängers zeigt türkische Texte im Zeichensatz ISO-8859-9
 * (Latin-5): ASCII bleibt, Ç Ğ İ Ö Ş Ü ç ğ ı ö ş ü bekommen ihre
 * Latin-5-Codes. Zeichen, die es dort nicht gibt, werden zu '?'.
 */
public class TuerkishInfoTextConverter implements AzInfoTextConverterInterface
{
    /** Zeichensatz der Anzeige für Türkisch */
    private static final Charset LATIN_5 = Charset.forName("ISO-8859-9");

    /**
     * <b>Wandelt den Text in die Bytes der Anzeige</b><br>
     * 
     * @param text String (null ergibt ein leeres Feld)
     * @return byte[] ein Byte je Zeichen
     */
    public byte[] convertInfotext(String text)
    {
        if ( text == null )
        {
            return new byte[0];
        }
        return text.getBytes(LATIN_5);
    }
}
