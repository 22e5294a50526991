/*
 * Ersatz (stubs/) fuer die Fremdbibliothek Kodo JDO, die nicht mehr zu haben ist.
 * Nur das Interface, auf das der Programmcode die Queries castet; die Objekte
 * liefert kodo.jdo.KodoPersistenceManagerFactory (Proxy um die DataNucleus-Query).
 */
package kodo.query;

import javax.jdo.Query;

/**
 * <b>Kodo-Query</b><br>
 * Eine JDO-Query. Jede Query, die der PersistenceManager des Programms
 * liefert, ist eine KodoQuery.
 */
public interface KodoQuery extends Query
{
}
