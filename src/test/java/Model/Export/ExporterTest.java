/*
 * Checks that Exporter writes two JTables into one semicolon-separated UTF-8 file: the column
 * names of both tables on one header line, then each row of the first table followed by the same
 * row of the second.
 */
package Model.Export;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;

/**
 * <b>Regeln des CSV-Exports</b><br>
 * Kopfzeile, dann alle Zellen; zwei Tabellen werden Zeile für Zeile
 * nebeneinander geschrieben.
 */
public class ExporterTest
{

    @Test
    public void twoTablesAreJoinedRowByRow() throws Exception
    {
        JTable fixed = new JTable(new Object[][] { { 1001 }, { 1002 } },
                new Object[] { "Seriennummer" });
        JTable rest = new JTable(new Object[][] { { "01.02.2024", 33 },
                { "a;b", null } }, new Object[] { "Datum", "Pegel" });
        File file = File.createTempFile("export", ".csv");
        Exporter.getInstance().writeData(file, new JTable[] { fixed, rest });
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        // Three lines are expected: the header plus one line for each of the two table rows.
        assertEquals(3, lines.size());
        assertEquals("Seriennummer;Datum;Pegel", lines.get(0));
        assertEquals("1001;01.02.2024;33", lines.get(1));
        // The cell "a;b" contains the separator, so it is expected in quotes; the null cell
        // becomes an empty field, which leaves a trailing semicolon.
        assertEquals("1002;\"a;b\";", lines.get(2));
    }
}
