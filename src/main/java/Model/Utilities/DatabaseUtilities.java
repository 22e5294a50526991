package Model.Utilities;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.jdo.Transaction;

import Model.AcousticLogger;
import Model.District;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.CreateDB.DBUserAccount;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Statistics.LastReceiverReading.LastReading;

/**
 * <b>Hilfsfunktionen für die Datenbank</b><br>
 * Abfragen und Schreiben über den PersistenceManager des Programms, jeweils
 * in einer eigenen Transaktion, und das Anlegen der Datenbank des Programms
 * und ihres Benutzers über JDBC mit dem Administratorkonto.
 */
public class DatabaseUtilities
{

    private DatabaseUtilities()
    {
    }

    /**
     * <b>Tagesversion als Zahl</b><br>
     * 
     * @param dayVersion ONE_DAY_VERSION, FOURTEEN_DAY_VERSION oder
     *            TWENTYONE_DAY_VERSION
     * @return int 1, 14 oder 21 (14, wenn unbekannt)
     */
    public static int getDayVersionNumber(String dayVersion)
    {
        if ( "ONE_DAY_VERSION".equals(dayVersion) )
        {
            return 1;
        }
        if ( "TWENTYONE_DAY_VERSION".equals(dayVersion) )
        {
            return 21;
        }
        return 14;
    }

    /**
     * <b>Führt eine Änderung in einer eigenen Transaktion aus</b><br>
     * Ein Fehler wird protokolliert und die Transaktion zurückgesetzt.
     * 
     * @param change die Änderung an persistenten Objekten
     * @param where Klasse und Methode für das Protokoll
     * @return true, wenn die Änderung gespeichert wurde
     */
    public static boolean runInTransaction(Runnable change, String where)
    {
        Transaction trans = ProgramProperties.getInstance().getPersistenceManager().currentTransaction();
        try
        {
            trans.begin();
            change.run();
            trans.commit();
            return true;
        }
        catch ( Exception ex )
        {
            ProgramProperties.getInstance().loggException(where, ex);
            return false;
        }
        finally
        {
            if ( trans.isActive() )
            {
                trans.rollback();
            }
        }
    }

    /**
     * <b>Gibt es schon Bezirke mit diesem Projektnamen?</b><br>
     * 
     * @param projectName Projektname
     * @return boolean
     * @exception kodo.util.DataStoreException wenn die Datenbank nicht
     *                erreichbar ist
     */
    public static boolean isProjectNameInDb(String projectName)
    {
        PersistenceManager pm = ProgramProperties.getInstance()
                .getPersistenceManager();
        Query query = pm.newQuery(District.class, "projectName == :projname");
        Collection<?> results = (Collection<?>) query.execute(projectName);
        boolean found = !results.isEmpty();
        query.close(results);
        return found;
    }

    /**
     * <b>Alle Logger einer Tagesversion</b><br>
     * 
     * @param dayVersion ONE_DAY_VERSION, FOURTEEN_DAY_VERSION oder
     *            TWENTYONE_DAY_VERSION
     * @return AcousticLogger[] nach Seriennummer sortiert, eventuell leer
     */
    public static AcousticLogger[] getLoggerFromDb(String dayVersion)
    {
        Vector<AcousticLogger> loggers = new Vector<AcousticLogger>();
        try
        {
            PersistenceManager pm = ProgramProperties.getInstance()
                    .getPersistenceManager();
            Query query = pm.newQuery(AcousticLogger.class, "dayVersion == :dv");
            query.setOrdering("serialNumber ascending");
            Collection<?> results = (Collection<?>) query.execute(new Integer(
                    getDayVersionNumber(dayVersion)));
            Iterator<?> it = results.iterator();
            while ( it.hasNext() )
            {
                loggers.add((AcousticLogger) it.next());
            }
            query.close(results);
        }
        catch ( Exception ex )
        {
            ProgramProperties.getInstance().loggException(
                    "DatabaseUtilities getLoggerFromDb Methode", ex);
        }
        return loggers.toArray(new AcousticLogger[loggers.size()]);
    }

    /**
     * <b>Der Bericht der letzten Auslesung einer Tagesversion</b><br>
     * 
     * @param dayVersion ONE_DAY_VERSION, FOURTEEN_DAY_VERSION oder
     *            TWENTYONE_DAY_VERSION
     * @return LastReading oder null
     */
    public static LastReading getLastReadingFromDb(String dayVersion)
    {
        LastReading reading = null;
        try
        {
            PersistenceManager pm = ProgramProperties.getInstance()
                    .getPersistenceManager();
            Query query = pm.newQuery(LastReading.class, "dayVersion == :dv");
            query.setOrdering("readingDate descending");
            Collection<?> results = (Collection<?>) query.execute(dayVersion);
            Iterator<?> it = results.iterator();
            if ( it.hasNext() )
            {
                reading = (LastReading) it.next();
            }
            query.close(results);
        }
        catch ( Exception ex )
        {
            ProgramProperties.getInstance().loggException(
                    "DatabaseUtilities getLastReadingFromDb Methode", ex);
        }
        return reading;
    }

    /**
     * <b>Schreibt die gelesenen Logger und Messwerte in die Datenbank</b><br>
     * Ein Logger, den es schon gibt, übernimmt die Werte der Auslesung; von
     * den Messwerten werden nur die Tage gespeichert, die der Logger noch
     * nicht hat. Danach wird der Bericht der Auslesung gespeichert.
     * 
     * @param data gelesene Logger und Messwerte
     * @param dayVersion ONE_DAY_VERSION, FOURTEEN_DAY_VERSION oder
     *            TWENTYONE_DAY_VERSION
     */
    @SuppressWarnings("unchecked")
    public static void writeLoggerInDb(LoggerReadingResult data, String dayVersion)
    {
        PersistenceManager pm = ProgramProperties.getInstance()
                .getPersistenceManager();
        AcousticLogger[] loggers = data.getAcousticLoggerArray();
        MeasuredValuesMap[] values = data.getMeasuredValuesMapArray();
        LocationTransform lt = LocationTransform.getInstance();
        Vector<String> header = new Vector<String>();
        header.add(lt.getLangValue("GuiPrintDialogSeriennummer", "Seriennummer"));
        header.add(lt.getLangValue("LastReadingLoggerTime", "Loggerzeit"));
        header.add(lt.getLangValue("LastReadingLeakState", "Leckstatus"));
        header.add(lt.getLangValue("LastReadingBaseLevel", "Grundpegel"));
        header.add(lt.getLangValue("LastReadingValues", "Messwerte"));
        header.add(lt.getLangValue("LastReadingNewValues", "neue Messwerte"));
        Vector<Object>[] report = new Vector[header.size()];
        for ( int c = 0; c < report.length; c++ )
        {
            report[c] = new Vector<Object>();
        }
        runInTransaction(() ->
        {
            for ( int i = 0; i < loggers.length; i++ )
            {
                AcousticLogger read = loggers[i];
                if ( read == null )
                {
                    continue;
                }
                AcousticLogger log = getLogger(pm, AcousticLogger
                        .getCodedSerialNumber(read.getSerialNumber(), read
                                .getDayVersion()));
                if ( log == null )
                {
                    log = new AcousticLogger(read.getSerialNumber(), read
                            .getDayVersion());
                    pm.makePersistent(log);
                }
                log.setDateTimeReciver(read.getDateTimeReciver());
                log.setTimeLogger(read.getTimeLogger());
                log.setStatusLeak(read.getStatusLeak());
                log.setStatusReinforcement(read.getStatusReinforcement());
                log.setDaysSince2000(read.getDaysSince2000());
                log.setCurrentLow(read.getCurrentLow());
                log.setCurrentHigh(read.getCurrentHigh());
                log.setBaseLevel(read.getBaseLevel());
                log.setInfoText(read.getInfoText());
                log.setValid(read.isValid());

                Set<Long> days = new HashSet<Long>();
                for ( Date day : log.getMeasuredValuesMap(null, -1).keySet() )
                {
                    if ( day != null )
                    {
                        days.add(new Long(day.getTime()));
                    }
                }

                int count = 0;
                int newCount = 0;
                if ( i < values.length && values[i] != null )
                {
                    Iterator<MeasuredValue> itv = values[i].values().iterator();
                    while ( itv.hasNext() )
                    {
                        MeasuredValue val = itv.next();
                        if ( val == null || val.getSelectionDay() == null )
                        {
                            continue;
                        }
                        count++;
                        if ( days.add(new Long(val.getSelectionDay().getTime())) )
                        {
                            pm.makePersistent(new MeasuredValue(log, val
                                    .getSelectionDay(), val.getLevel(), val
                                    .getQuality(), val.getLevelHitory()));
                            newCount++;
                        }
                    }
                }
                report[0].add(new Integer(read.getSerialNumber()));
                report[1].add(read.getTimeLogger() == null ? "" : new SimpleDateFormat(
                        "dd.MM.yyyy HH:mm").format(read.getTimeLogger()));
                report[2].add(new Integer(read.getStatusLeak()));
                report[3].add(new Integer(read.getBaseLevel()));
                report[4].add(new Integer(count));
                report[5].add(new Integer(newCount));
            }

            Query query = pm.newQuery(LastReading.class, "dayVersion == :dv");
            Collection<?> old = (Collection<?>) query.execute(dayVersion);
            pm.deletePersistentAll(new Vector<Object>(old));
            query.close(old);
            pm.makePersistent(new LastReading(dayVersion, new Date(), header,
                    report));
        }, "DatabaseUtilities writeLoggerInDb Methode");
    }

    /**
     * <b>Sucht einen Logger über die Seriennummer der Datenbank</b><br>
     * 
     * @param pm PersistenceManager
     * @param codedSerialNumber Seriennummer mit Zuschlag der Tagesversion
     * @return AcousticLogger oder null
     */
    private static AcousticLogger getLogger(PersistenceManager pm,
            int codedSerialNumber)
    {
        Query query = pm.newQuery(AcousticLogger.class, "serialNumber == :ser");
        query.setUnique(true);
        Object obj = query.execute(new Integer(codedSerialNumber));
        query.closeAll();
        return (AcousticLogger) obj;
    }

    /**
     * <b>Legt die Datenbank des Programms und ihren Benutzer an</b><br>
     * Über JDBC mit dem Administratorkonto. Der Benutzer erhält alle Rechte
     * auf die Datenbank; ist er der Administrator selbst, bleibt er, wie er
     * ist.
     * 
     * @param host Rechner der Datenbank
     * @param port Port der Datenbank
     * @param database Name der Datenbank
     * @param root Administratorkonto
     * @param user Benutzer des Programms
     * @param password Passwort des Benutzers
     * @exception SQLException wenn es scheitert
     */
    public static void createDatabase(String host, String port, String database,
            DBUserAccount root, String user, String password)
            throws SQLException
    {
        Connection con = DriverManager.getConnection("jdbc:mariadb://" + host
                + ":" + port + "/", root.getDatabaseUser(), root
                .getDatabaseUserPassword());
        try
        {
            Statement st = con.createStatement();
            String db = "`" + database.replace("`", "``") + "`";
            st.executeUpdate("CREATE DATABASE IF NOT EXISTS " + db
                    + " CHARACTER SET utf8mb4");
            if ( !user.equals(root.getDatabaseUser()) )
            {
                String[] hosts = { "localhost", "%" };
                for ( int i = 0; i < hosts.length; i++ )
                {
                    String account = quote(user) + "@" + quote(hosts[i]);
                    st.executeUpdate("CREATE USER IF NOT EXISTS " + account
                            + " IDENTIFIED BY " + quote(password));
                    st.executeUpdate("ALTER USER " + account + " IDENTIFIED BY "
                            + quote(password));
                    st.executeUpdate("GRANT ALL PRIVILEGES ON " + db + ".* TO "
                            + account);
                }
                st.executeUpdate("FLUSH PRIVILEGES");
            }
            st.close();
        }
        finally
        {
            con.close();
        }
    }

    /**
     * <b>Setzt einen Text in SQL-Hochkommas</b><br>
     * 
     * @param text Text
     * @return String
     */
    private static String quote(String text)
    {
        return "'" + text.replace("\\", "\\\\").replace("'", "''") + "'";
    }
}
