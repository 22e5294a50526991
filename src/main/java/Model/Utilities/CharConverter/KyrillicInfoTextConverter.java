package Model.Utilities.CharConverter;

import View.LoggerControl.InfoWriter.AzInfoTextConverterInterface;

/**
 * <b>Wandelt kyrillische Infotexte in die Zeichencodes des Empfängers</b><br>
 * Die Anzeige des Empfängers hat den kyrillischen Zeichensatz der
 * HD44780-Anzeigen: ASCII bleibt, kyrillische Buchstaben, die wie lateinische
 * aussehen, werden zu diesen, die übrigen bekommen die Codes 0xA0 bis 0xE6.
 * Zeichen, die die Anzeige nicht kennt, werden zu '?'.
 */
public class KyrillicInfoTextConverter implements AzInfoTextConverterInterface
{
    /** Kyrillische Buchstaben ... */
    private static final String KYRILLIC =
            "АВЕКМНОРСТХаеорсухЬ"
            + "БГЁЖЗИЙЛПУФЧШЪЫЭЮЯ"
            + "бвгёжзийклмнптчшъыьэюя"
            + "ДЦЩдфцщ";

    /** ... und ihre Codes in der Anzeige des Empfängers, in derselben Reihenfolge */
    private static final int[] CODES = {
            'A', 'B', 'E', 'K', 'M', 'H', 'O', 'P', 'C', 'T', 'X',
            'a', 'e', 'o', 'p', 'c', 'y', 'x', 'b',
            0xA0, 0xA1, 0xA2, 0xA3, 0xA4, 0xA5, 0xA6, 0xA7, 0xA8, 0xA9,
            0xAA, 0xAB, 0xAC, 0xAD, 0xAE, 0xAF, 0xB0, 0xB1,
            0xB2, 0xB3, 0xB4, 0xB5, 0xB6, 0xB7, 0xB8, 0xB9, 0xBA, 0xBB,
            0xBC, 0xBD, 0xBE, 0xBF, 0xC0, 0xC1, 0xC2, 0xC3, 0xC4, 0xC5,
            0xC6, 0xC7,
            0xE0, 0xE1, 0xE2, 0xE3, 0xE4, 0xE5, 0xE6 };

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
        byte[] ret = new byte[text.length()];
        for ( int i = 0; i < text.length(); i++ )
        {
            char c = text.charAt(i);
            int pos = KYRILLIC.indexOf(c);
            if ( pos >= 0 )
            {
                ret[i] = (byte) CODES[pos];
            }
            else if ( c >= 0x20 && c < 0x7F )
            {
                // ASCII bleibt
                ret[i] = (byte) c;
            }
            else
            {
                ret[i] = (byte) '?';
            }
        }
        return ret;
    }
}
