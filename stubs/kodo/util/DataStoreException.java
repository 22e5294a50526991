/*
 * Ersatz (stubs/) fuer die Fremdbibliothek Kodo JDO, die nicht mehr zu haben ist.
 * Fehler der Datenbank erreichen die Aufrufer als diese (ungepruefte) Exception.
 */
package kodo.util;

import javax.jdo.JDODataStoreException;

/**
 * <b>Fehler der Datenbank</b><br>
 * Wird geworfen, wenn die Datenbank nicht erreichbar ist oder eine Operation
 * auf ihr scheitert.
 */
public class DataStoreException extends JDODataStoreException
{

    private static final long serialVersionUID = 1L;

    /**
     * <b>Konstruktor der Klasse DataStoreException</b><br>
     * 
     * @param msg Meldung
     * @param cause Ursache
     */
    public DataStoreException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
