/*
 * Ersatz (stubs/) fuer die Fremdbibliothek Kodo JDO, die nicht mehr zu haben ist.
 * Die Factory reicht an DataNucleus weiter und huellt jeden PersistenceManager in
 * einen java.lang.reflect.Proxy: jede Query ist eine kodo.query.KodoQuery, und
 * Fehler der Datenbank erreichen die Aufrufer als kodo.util.DataStoreException.
 */
package kodo.jdo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.jdo.JDODataStoreException;
import javax.jdo.JDOFatalDataStoreException;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.jdo.Query;
import javax.jdo.Transaction;

import kodo.query.KodoQuery;
import kodo.util.DataStoreException;

import org.datanucleus.PersistenceNucleusContext;
import org.datanucleus.api.jdo.JDOPersistenceManagerFactory;
import org.datanucleus.exceptions.NucleusDataStoreException;

/**
 * <b>PersistenceManagerFactory im Stil von Kodo</b><br>
 * Wird über die Einstellung <i>javax.jdo.PersistenceManagerFactoryClass</i>
 * von JDOHelper erzeugt.
 */
public class KodoPersistenceManagerFactory extends JDOPersistenceManagerFactory
{

    private static final long serialVersionUID = 1L;

    /**
     * Einstellung wie bei Kodo: die persistenten Klassen, durch Komma getrennt.
     * Ihre Tabellen werden beim Erzeugen der Factory angelegt.
     */
    public static final String PERSISTENT_CLASSES = "kodo.PersistentClasses";

    /**
     * <b>Konstruktor der Klasse KodoPersistenceManagerFactory</b><br>
     * Wird von DataNucleus mit den Einstellungen aufgerufen.
     * 
     * @param props Einstellungen
     */
    public KodoPersistenceManagerFactory(Map<?, ?> props)
    {
        super(props);
    }

    /**
     * <b>Erzeugt die Factory</b><br>
     * So ruft JDOHelper die Factory-Klasse auf.
     * 
     * @param props Einstellungen
     * @return PersistenceManagerFactory
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static PersistenceManagerFactory getPersistenceManagerFactory(
            Map props)
    {
        Map<Object, Object> map = new HashMap<Object, Object>(props);
        map.put("javax.jdo.PersistenceManagerFactoryClass",
                KodoPersistenceManagerFactory.class.getName());
        // wie Kodo ohne Einstellung: kein Daten-Cache, refresh liest aus der
        // Datenbank (auch was sie selbst, z.B. per ON DELETE CASCADE, gelöscht hat)
        map.putIfAbsent("datanucleus.cache.level2.type", "none");
        Object classes = map.remove(PERSISTENT_CLASSES);
        try
        {
            JDOPersistenceManagerFactory pmf = (JDOPersistenceManagerFactory) JDOPersistenceManagerFactory
                    .getPersistenceManagerFactory(map);
            if ( classes != null && classes.toString().trim().length() > 0 )
            {
                // Tabellen aller Klassen gleich anlegen, nicht erst mitten in
                // einer Transaktion (MariaDB wartet sonst auf die Sperre der
                // Tabelle, die die Transaktion schon benutzt)
                PersistenceNucleusContext ctx = pmf.getNucleusContext();
                ctx.getStoreManager().manageClasses(
                        ctx.getClassLoaderResolver(KodoPersistenceManagerFactory.class
                                .getClassLoader()),
                        classes.toString().trim().split("\\s*,\\s*"));
            }
            return pmf;
        }
        catch ( RuntimeException ex )
        {
            throw translate(ex);
        }
    }

    /**
     * <b>Liefert einen PersistenceManager für einen Benutzer</b><br>
     * Auch getPersistenceManager() ohne Benutzer kommt hierher (DataNucleus
     * ruft diese Methode mit dem Benutzer der Einstellungen).
     * 
     * @param userName Benutzer
     * @param password Passwort
     * @return PersistenceManager (Proxy)
     */
    @Override
    public PersistenceManager getPersistenceManager(String userName,
            String password)
    {
        try
        {
            return (PersistenceManager) wrap(super.getPersistenceManager(
                    userName, password));
        }
        catch ( RuntimeException ex )
        {
            throw translate(ex);
        }
    }

    /**
     * <b>Übersetzt Fehler der Datenbank in DataStoreException</b><br>
     * 
     * @param ex Fehler
     * @return der übersetzte Fehler oder ex selbst
     */
    static RuntimeException translate(Throwable ex)
    {
        if ( ex instanceof DataStoreException )
        {
            return (DataStoreException) ex;
        }
        for ( Throwable t = ex; t != null; t = t.getCause() )
        {
            if ( t instanceof JDODataStoreException
                    || t instanceof JDOFatalDataStoreException
                    || t instanceof NucleusDataStoreException
                    || t instanceof java.sql.SQLException )
            {
                return new DataStoreException(ex.getMessage(), ex);
            }
            if ( t.getCause() == t )
            {
                break;
            }
        }
        if ( ex instanceof RuntimeException )
        {
            return (RuntimeException) ex;
        }
        return new RuntimeException(ex);
    }

    /**
     * <b>Hüllt PersistenceManager, Query und Transaction in einen Proxy</b><br>
     * 
     * @param target Objekt von DataNucleus
     * @return Proxy oder das Objekt selbst
     */
    static Object wrap(Object target)
    {
        if ( target == null || Proxy.isProxyClass(target.getClass()) )
        {
            return target;
        }
        Class<?> type = null;
        if ( target instanceof PersistenceManager )
        {
            type = PersistenceManager.class;
        }
        else if ( target instanceof Query )
        {
            type = KodoQuery.class;
        }
        else if ( target instanceof Transaction )
        {
            type = Transaction.class;
        }
        if ( type == null )
        {
            return target;
        }
        return Proxy.newProxyInstance(KodoPersistenceManagerFactory.class
                .getClassLoader(), new Class<?>[] { type }, new Handler(target));
    }

    /**
     * <b>Reicht die Aufrufe an das Objekt von DataNucleus weiter</b><br>
     */
    private static class Handler implements InvocationHandler
    {

        private final Object target;

        Handler(Object target)
        {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable
        {
            if ( args != null )
            {
                for ( int i = 0; i < args.length; i++ )
                {
                    if ( args[i] != null && Proxy.isProxyClass(args[i].getClass())
                            && Proxy.getInvocationHandler(args[i]) instanceof Handler )
                    {
                        args[i] = ((Handler) Proxy.getInvocationHandler(args[i])).target;
                    }
                }
            }
            try
            {
                return wrap(method.invoke(this.target, args));
            }
            catch ( InvocationTargetException ex )
            {
                if ( ex.getCause() instanceof Error )
                {
                    throw ex.getCause();
                }
                throw translate(ex.getCause());
            }
        }
    }
}
