package Model.Utilities.CharConverter;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * <b>Zeichenwandler für Infotexte</b><br>
 * Kyrillisch nach dem kyrillischen Zeichensatz der HD44780-Anzeige des
 * Empfängers, Türkisch nach ISO-8859-9.
 */
public class InfoTextConverterTest
{
    /**
     * Takes int codes so that values above 0x7F can be written without casts; the byte cast keeps
     * the low 8 bits.
     */
    private static byte[] bytes(int... codes)
    {
        byte[] b = new byte[codes.length];
        for ( int i = 0; i < codes.length; i++ )
        {
            b[i] = (byte) codes[i];
        }
        return b;
    }

    @Test
    public void kyrillicWordBecomesTheCodesOfTheDisplay()
    {
        // М wie M, о wie o, с wie c, к 0xBA, в 0xB3, а wie a; Ж 0xA3, д 0xE3
        assertArrayEquals(bytes('M', 'o', 'c', 0xBA, 0xB3, 'a', ' ', 0xA3, 0xE3, '1'),
                new KyrillicInfoTextConverter().convertInfotext("Москва Жд1"));
    }

    /**
     * Dotless ı and dotted İ map to different codes, and neither becomes a plain i.
     */
    @Test
    public void tuerkishWordBecomesLatin5()
    {
        // Ç 0xC7, ğ 0xF0, ı 0xFD, İ 0xDD, ş 0xFE
        assertArrayEquals(bytes(0xC7, 'a', 0xF0, 'r', 0xFD, ' ', 0xDD, 0xFE, 0xFD, 'k'),
                new TuerkishInfoTextConverter().convertInfotext("Çağrı İşık"));
    }
}
