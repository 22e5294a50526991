package TestSupport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import Model.Properties.ProgramProperties;
import Receiver.ReceiverStandIn;

/**
 * <b>Empfänger-Ersatz an einem Pseudo-Terminal-Paar für die Tests</b><br>
 * Startet socat mit zwei verbundenen Pseudo-Terminals (PC und DEV in einem
 * temporären Ordner), den ReceiverStandIn am Ende DEV mit der übergebenen
 * Loggerdatei und stellt die Programmeinstellungen SerialPort (PC) und
 * SerialBaudRate ein. close() beendet beides.
 */
public class ReceiverPty implements AutoCloseable
{
    /** drei 14-Tage-Logger, empfangen zum Zeitpunkt der Abfrage ("-" = kein Wert) */
    public static final String THREE_LOGGERS = "VERSION=14\n"
            + "1201;now;0;0;20;12;40;Am Markt;25/80 26/80 24/79 27/80\n"
            + "1202;now;1;1;30;35;60;Bahnhofstr. 4;45/70 44/71 40/70\n"
            + "1203;now;2;0;25;70;101;Kirchweg;80/90 78/90 - 70/85\n";

    /** Ordner mit PC, DEV und der Loggerdatei */
    private File dir;

    /** socat */
    private Process socat;

    /** der Empfänger-Ersatz */
    private ReceiverStandIn standIn;

    /** Loggerdatei */
    private File loggerFile;

    /**
     * <b>Startet socat und den Empfänger-Ersatz</b><br>
     * 
     * @param loggerText Inhalt der Loggerdatei
     * @param baud Baudrate (115200 = AZA Local 200, sonst AZA 100)
     * @throws IOException wenn socat oder der Ersatz nicht starten
     */
    public ReceiverPty(String loggerText, int baud) throws IOException
    {
        // PC, DEV, socat.log and the logger file all go in this one temporary folder.
        dir = Files.createTempDirectory("azapty").toFile();
        File pc = new File(dir, "PC");
        File dev = new File(dir, "DEV");
        // socat links two raw pseudo terminals without echo and creates PC and DEV as links to
        // them. Its output goes to a file, so nobody has to read the pipe.
        socat = new ProcessBuilder("socat", "-d", "-d",
                "pty,raw,echo=0,link=" + pc.getAbsolutePath(),
                "pty,raw,echo=0,link=" + dev.getAbsolutePath())
                .redirectErrorStream(true)
                .redirectOutput(new File(dir, "socat.log")).start();
        // socat creates the links after start() returns. Poll every 50 ms for at most 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while ( !(pc.exists() && dev.exists()) && System.currentTimeMillis() < end )
        {
            try
            {
                Thread.sleep(50);
            }
            catch ( InterruptedException ex )
            {
                // Keep the interrupt flag and stop waiting. The check below then decides.
                Thread.currentThread().interrupt();
                break;
            }
        }
        if ( !(pc.exists() && dev.exists()) )
        {
            // Stops socat before throwing. standIn is still null here, so close() only touches
            // socat.
            close();
            throw new IOException("socat did not create the pseudo terminals");
        }
        loggerFile = new File(dir, "loggers.txt");
        Files.write(loggerFile.toPath(), loggerText.getBytes(StandardCharsets.UTF_8));
        standIn = new ReceiverStandIn(dev.getAbsolutePath(), loggerFile, baud);
        standIn.start();
        ProgramProperties.getInstance().setProperty("SerialPort", pc.getAbsolutePath());
        ProgramProperties.getInstance().setProperty("SerialBaudRate", "" + baud);
    }

    /**
     * @return der laufende Empfänger-Ersatz
     */
    public ReceiverStandIn getStandIn()
    {
        return standIn;
    }

    /**
     * @return die Loggerdatei des Ersatzes
     */
    public File getLoggerFile()
    {
        return loggerFile;
    }

    /**
     * @return Pfad des Endes PC (die Schnittstelle des Programms)
     */
    public String getPcPort()
    {
        // Built from dir, so this still gives the path after close().
        return new File(dir, "PC").getAbsolutePath();
    }

    /**
     * <b>Beendet den Ersatz und socat</b><br>
     */
    @Override
    public void close()
    {
        if ( standIn != null )
        {
            standIn.stop();
            standIn = null;
        }
        if ( socat != null )
        {
            socat.destroy();
            try
            {
                // Returns only after socat has ended, so the links are gone for the next test.
                socat.waitFor();
            }
            catch ( InterruptedException ex )
            {
                Thread.currentThread().interrupt();
            }
            socat = null;
        }
    }
}
