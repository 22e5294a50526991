package Model.com.Az;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Model.MeasuredValuesMap;
import Model.Utilities.LoggerReadingResult;
import Model.com.SerialParametersAz;
import Model.com.SerialIo.SerialIoConnection;

import Receiver.ReceiverStandIn;

import TestSupport.ReceiverPty;
import TestSupport.TestDatabase;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.After;
import org.junit.Test;

/**
 * <b>Regeln des Empfängerprotokolls</b><br>
 * Über den Empfänger-Ersatz an einem Pseudo-Terminal-Paar: die Tagesversionen
 * 21 und 1 (die übrigen Tests lesen 14 Tage), Infotexte mit Bytes der Rahmenzeichen und
 * die Fehlerantworten des Empfängers.
 */
public class ReceiverProtocolTest
{
    private ReceiverPty pty;

    @After
    public void tearDown()
    {
        if ( pty != null )
        {
            pty.close();
        }
    }

    private Aza100Connection connect(String loggers) throws Exception
    {
        TestDatabase.init();
        if ( pty != null )
        {
            pty.close();
        }
        pty = new ReceiverPty(loggers, 9600);
        // The connection always starts in 14-day mode; the tests switch it with setDayVersion.
        return new Aza100Connection(new SerialIoConnection(new SerialParametersAz()), "FOURTEEN_DAY_VERSION");
    }

    @Test
    public void readsTwentyOneAndOneDayVersionsAndRefusesAnotherVersion() throws Exception
    {
        // The VERSION line sets the receiver's day version; the next line describes one logger
        // with fields split by ';'.
        String twentyOne = "VERSION=21\n1301;2024-05-17 06:30;0;0;0;12;40;;33/70 34/70\n";
        try
        {
            // In 14-day mode a 21-day receiver is refused, and the message names 21.
            connect(twentyOne).getLoggerFromPointer(1);
            fail("21-Tage-Satz als 14 Tage gelesen");
        }
        catch ( Aza100ConnectionException ex )
        {
            assertTrue(ex.getMessage(), ex.getMessage().contains("21"));
        }
        Aza100Connection con = connect(twentyOne);
        String v = con.getReciverDayVersion();
        assertEquals("TWENTYONE_DAY_VERSION", v);
        con.setDayVersion(v);
        // Element 1 of getLoggerCount is the number of loggers (3 for THREE_LOGGERS), so with one
        // logger it points at that logger.
        LoggerReadingResult r = con.getLoggerFromPointer(con.getLoggerCount()[1]);
        assertEquals(21, r.getMeasuredValuesMapArray()[0].keySet().size());
        assertEquals(21, r.getAcousticLoggerArray()[0].getDayVersion());

        con = connect("VERSION=1\n1401;2024-05-17 06:30;1;0;0;0;0;Eins;45/60/30\n");
        v = con.getReciverDayVersion();
        assertEquals("ONE_DAY_VERSION", v);
        con.setDayVersion(v);
        r = con.getLoggerFromPointer(con.getLoggerCount()[1]);
        MeasuredValuesMap map = r.getMeasuredValuesMapArray()[0];
        Date day = map.keySet().iterator().next();
        // The one-day field "45/60/30" gives level, quality and history level for the single day.
        assertEquals("1 45 60 30", map.keySet().size() + " " + map.get(day).getLevel() + " "
                + map.get(day).getQuality() + " " + map.get(day).getLevelHitory());
        assertEquals(1401, r.getAcousticLoggerArray()[0].getSerialNumber());
    }

    @Test
    public void infoTextBytesReachTheReceiverAndComeBack() throws Exception
    {
        // A fixed time replaces "now", so the logger line written back can be compared as text at
        // the end.
        Aza100Connection con = connect(ReceiverPty.THREE_LOGGERS.replace("now", "2024-05-17 06:30"));
        // Bytes der Zeichenwandler können die Rahmenzeichen sein (0xCA, 0xCB, 0xCC)
        byte[] text = new byte[] { 'A', (byte) 0xCA, (byte) 0xCB, (byte) 0xCC, (byte) 0xB2, 'z' };
        con.setInfo(1203, text);
        assertArrayEquals(text, pty.getStandIn().getKeptInfo(1203));
        con.setInfo(1201, "Brücke 7");
        assertEquals("Brücke 7", con.getLoggerFromPointer(1).getAcousticLoggerArray()[0].getInfoText());
        String file = new String(Files.readAllBytes(pty.getLoggerFile().toPath()), StandardCharsets.UTF_8);
        assertTrue(file, file.contains("1201;2024-05-17 06:30;0;0;20;12;40;Brücke 7;"));
    }

    @Test
    public void errorRepliesGiveAza100ConnectionExceptionAndThePortStaysUsable() throws Exception
    {
        Aza100Connection con = connect(ReceiverPty.THREE_LOGGERS);
        try
        {
            con.setInfo(4711, "x");
            fail("unbekannter Logger angenommen");
        }
        catch ( Aza100ConnectionException ex )
        {
            assertTrue(ex.getMessage(), ex.getMessage().contains("does not know"));
        }
        pty.getStandIn().setMode(ReceiverStandIn.ERROR);
        try
        {
            con.setInfo(1201, "x");
            fail("Fehlerbyte übergangen");
        }
        catch ( Aza100ConnectionException ex )
        {
            assertTrue(ex.getMessage(), ex.getMessage().contains("error byte"));
        }
        // die Schnittstelle ist nach dem Fehler wieder zu: der nächste Aufruf geht
        pty.getStandIn().setMode(ReceiverStandIn.NORMAL);
        assertEquals(3, con.getLoggerCount()[1]);
    }
}
