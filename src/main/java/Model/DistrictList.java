package Model;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

import Model.Properties.ProgramProperties;

/**
 * <b>Die Bezirke des geöffneten Projekts</b><br>
 * Singleton, nicht persistent.
 */
public class DistrictList extends Vector<District>
{

    private static final long serialVersionUID = 1L;

    private static DistrictList instance = null;

    private DistrictList()
    {
        super();
    }

    /**
     * <b>Liefert die einzige Instanz</b><br>
     * 
     * @return DistrictList
     */
    public static synchronized DistrictList getInstance()
    {
        if ( instance == null )
        {
            instance = new DistrictList();
        }
        return instance;
    }

    /**
     * <b>Gibt es einen Bezirk dieses Namens?</b><br>
     * 
     * @param name Bezirksname
     * @return boolean
     */
    public boolean existDistrictName(String name)
    {
        return getDistrictByName(name) != null;
    }

    /**
     * <b>Sucht einen Bezirk über seinen Namen</b><br>
     * 
     * @param name Bezirksname
     * @return District oder null
     */
    public synchronized District getDistrictByName(String name)
    {
        Iterator<District> it = iterator();
        while ( it.hasNext() )
        {
            District dis = it.next();
            if ( dis != null && dis.getName() != null && dis.getName().equals(name) )
            {
                return dis;
            }
        }
        return null;
    }

    /**
     * <b>Lädt die Bezirke eines Projekts aus der Datenbank</b><br>
     * Die Liste wird vorher geleert; die Bezirke sind nach Namen sortiert.
     * 
     * @param projectName Name des Projekts
     */
    public synchronized void loadDistricts(String projectName)
    {
        clear();
        PersistenceManager pm = ProgramProperties.getInstance()
                .getPersistenceManager();
        Query query = pm.newQuery(District.class, "projectName == :projname");
        query.setOrdering("name ascending");
        Collection<?> results = (Collection<?>) query.execute(projectName);
        Iterator<?> it = results.iterator();
        while ( it.hasNext() )
        {
            add((District) it.next());
        }
        query.close(results);
    }
}
