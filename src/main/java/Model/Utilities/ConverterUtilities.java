package Model.Utilities;

import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.com.Az.Event.LcdEventData;
import Model.com.Az.Event.LcdEventData1;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;
import Model.com.Az.Event.LcdEventDataDays;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * <b>Statische Hilfsfunktionen</b><br>
 * Übernahme der Karten in den Projektordner, Prüfung von Namen auf
 * Sonderzeichen und Umwandlung der Empfängerdaten.
 */
public class ConverterUtilities
{
    /** Zeichen, die in Bezirksnamen nicht erlaubt sind (wie KeyEventSonderzeichen) */
    private static final String SPECIAL_CHARACTERS = "^°!\"§$%&/()=?\\´`{}[]*+~#':.;,<>|@€";

    private ConverterUtilities()
    {
    }

    /**
     * <b>Ist das Zeichen ein Sonderzeichen?</b><br>
     * Sonderzeichen sind in Bezirksnamen nicht erlaubt (sie werden auch
     * für Dateinamen und Schlüssel der Projektdatei benutzt).
     * 
     * @param c das Zeichen
     * @return true, wenn das Zeichen nicht erlaubt ist
     */
    public static boolean isSpecialCharacter(char c)
    {
        return SPECIAL_CHARACTERS.indexOf(c) >= 0;
    }

    /**
     * <b>Übernimmt die Karte des Projekts</b><br>
     * Kopiert das gewählte JPG- oder SVG-Bild unter seinem Dateinamen in den
     * Projektordner (<i>Pojectpath</i>, wie CreateNewProject) und trägt es als
     * Projektkarte (<i>PojectPic</i>) ein.
     * 
     * @param sourceFile Pfad des gewählten Bildes
     * @param projectName Name des Projekts (des geöffneten)
     */
    public static void loadPictureForDistrict(String sourceFile, String projectName)
    {
        try
        {
            File source = getSourceFile(sourceFile);
            if ( source == null )
            {
                return;
            }
            ProjectProperties prop = ProjectProperties.getInstance();
            File folder = new File(prop.getProperty("Pojectpath"));
            folder.mkdirs();
            File target = new File(folder, source.getName());
            if ( !source.getAbsoluteFile().equals(target.getAbsoluteFile()) )
            {
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            prop.setProperty("PojectPic", target.getName());
            prop.saveProperties();
        }
        catch ( Exception ex )
        {
            ProgramProperties.getInstance().loggException("ConverterUtilities loadPictureForDistrict Methode", ex);
        }
    }

    /**
     * <b>Übernimmt das Bild eines Bezirks</b><br>
     * Kopiert das Bild als <i>Bezirksname.Endung</i> in den Ordner
     * <i>District&lt;Bezirksname&gt;</i> des Projektordners und trägt Ordner
     * und Datei unter <i>District&lt;Name&gt;Path</i> und
     * <i>District&lt;Name&gt;Pic</i> in die Projektdatei ein.
     * 
     * @param sourceFile Pfad des gewählten Bildes
     * @param districtName Name des Bezirks, aus ihm wird der Dateiname gebildet
     */
    public static void loadPictureForSlectedDistrict(String sourceFile, String districtName)
    {
        try
        {
            File source = getSourceFile(sourceFile);
            if ( source == null )
            {
                return;
            }
            ProjectProperties prop = ProjectProperties.getInstance();
            File folder = new File(prop.getProperty("Pojectpath"), "District" + districtName);
            folder.mkdirs();
            String name = districtName + getExtension(source);
            File target = new File(folder, name);
            if ( !source.getAbsoluteFile().equals(target.getAbsoluteFile()) )
            {
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            prop.setProperty("District" + districtName + "Path", folder.getAbsolutePath());
            prop.setProperty("District" + districtName + "Pic", name);
            prop.saveProperties();
        }
        catch ( Exception ex )
        {
            ProgramProperties.getInstance().loggException("ConverterUtilities loadPictureForSlectedDistrict Methode", ex);
        }
    }

    /**
     * Prüft die gewählte Datei.
     * 
     * @param sourceFile Pfad
     * @return die Datei oder null, wenn kein Pfad angegeben ist
     * @throws IOException wenn die Datei fehlt
     */
    private static File getSourceFile(String sourceFile) throws IOException
    {
        if ( sourceFile == null || sourceFile.trim().equals("") )
        {
            return null;
        }
        File source = new File(sourceFile.trim());
        if ( !source.isFile() )
        {
            throw new IOException("Datei nicht gefunden: " + sourceFile);
        }
        return source;
    }

    /**
     * Die Endung der Datei in Kleinbuchstaben, mit Punkt.
     * 
     * @param file Datei
     * @return z.B. ".jpg"
     */
    private static String getExtension(File file)
    {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot).toLowerCase();
    }

    /**
     * <b>Anzahl ganzer Tage zwischen zwei Zeitpunkten</b><br>
     * Gezählt werden die Kalendertage (die Uhrzeit zählt nicht), z.B. vom
     * Rücksetzen eines Loggers bis zu seinem Empfang.
     * 
     * @param resetDate früherer Zeitpunkt
     * @param receiveTime späterer Zeitpunkt
     * @return Tage von resetDate bis receiveTime (negativ, wenn receiveTime früher liegt)
     */
    public static int getDateDifference(Date resetDate, Date receiveTime)
    {
        LocalDate from = resetDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate to = receiveTime.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        return (int) ChronoUnit.DAYS.between(from, to);
    }

    /**
     * <b>Wandelt gelesene 14-Tage-Logger in Logger und Messwerte</b><br>
     * Je Tag mit gültigem Pegel (0..100) entsteht ein Messwert für den Tag
     * (Mitternacht) Empfangstag minus Index.
     * 
     * @param data gelesene Logger
     * @return Logger und Messwerte für DatabaseUtilities.writeLoggerInDb
     */
    public static LoggerReadingResult getLoggerArray(LcdEventData14[] data)
    {
        return getLoggerArray(data, 14);
    }

    /**
     * <b>Wandelt gelesene 21-Tage-Logger in Logger und Messwerte</b><br>
     * Je Tag mit gültigem Pegel (0..100) entsteht ein Messwert für den Tag
     * (Mitternacht) Empfangstag minus Index.
     * 
     * @param data gelesene Logger
     * @return Logger und Messwerte für DatabaseUtilities.writeLoggerInDb
     */
    public static LoggerReadingResult getLoggerArray(LcdEventData21[] data)
    {
        return getLoggerArray(data, 21);
    }

    /**
     * <b>Wandelt gelesene 1-Tage-Logger in Logger und Messwerte</b><br>
     * Ein gültiger Pegel (0..100) ergibt einen Messwert am Empfangstag
     * (Mitternacht) mit Qualität und Pegel der Vorgeschichte.
     * 
     * @param data gelesene Logger
     * @return Logger und Messwerte für DatabaseUtilities.writeLoggerInDb
     */
    public static LoggerReadingResult getLoggerArray(LcdEventData1[] data)
    {
        return getLoggerArray(data, 1);
    }

    /**
     * Logger und Messwerte der gelesenen Logger einer Tagesversion.
     * 
     * @param data gelesene Logger
     * @param dayVersion 1, 14 oder 21
     * @return Logger und Messwerte
     */
    private static LoggerReadingResult getLoggerArray(LcdEventData[] data, int dayVersion)
    {
        AcousticLogger[] loggers = new AcousticLogger[data.length];
        MeasuredValuesMap[] values = new MeasuredValuesMap[data.length];
        for ( int i = 0; i < data.length; i++ )
        {
            LcdEventData d = data[i];
            AcousticLogger log = new AcousticLogger(d.getSerialNumber(), dayVersion);
            log.setDateTimeReciver(d.getReciveTime());
            log.setTimeLogger(d.getReciveTime());
            log.setDaysSince2000(getDaysSince2000(d.getReciveTime()));
            log.setStatusLeak(d.getLeakState());
            log.setInfoText(d.getInfo());
            log.setValid(true);
            loggers[i] = log;
            values[i] = new MeasuredValuesMap();
            if ( d instanceof LcdEventData1 )
            {
                LcdEventData1 one = (LcdEventData1) d;
                if ( one.getLevel() >= 0 && one.getLevel() <= 100 )
                {
                    Date day = getDay(d.getReciveTime(), 0);
                    values[i].put(day, new MeasuredValue(log, day, one.getLevel(), one.getQuality(),
                            one.getHistoryLevel()));
                }
                continue;
            }
            LcdEventDataDays days = (LcdEventDataDays) d;
            log.setStatusReinforcement(days.getAmply());
            log.setCurrentLow(days.getActualLow());
            log.setCurrentHigh(days.getActualHigh());
            if ( days instanceof LcdEventData14 )
            {
                log.setBaseLevel(((LcdEventData14) days).getBaseLevel());
            }
            short[] level = days.getLevelArray();
            short[] quality = days.getQualityArray();
            for ( int j = 0; j < level.length; j++ )
            {
                if ( level[j] >= 0 && level[j] <= 100 )
                {
                    Date day = getDay(d.getReciveTime(), j);
                    values[i].put(day, new MeasuredValue(log, day, level[j], quality[j], 0));
                }
            }
        }
        return new LoggerReadingResult(loggers, values);
    }

    /**
     * <b>Mitternacht des Tages, der um days vor time liegt</b><br>
     * 
     * @param time Zeitpunkt
     * @param days Tage zurück
     * @return Tag (Mitternacht)
     */
    public static Date getDay(Date time, int days)
    {
        LocalDate day = time.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().minusDays(days);
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Tage seit dem 1.1.2000 bis zum Tag von time.
     * 
     * @param time Zeitpunkt
     * @return Tage
     */
    private static int getDaysSince2000(Date time)
    {
        return getDateDifference(new GregorianCalendar(2000, 0, 1).getTime(), time);
    }
}
