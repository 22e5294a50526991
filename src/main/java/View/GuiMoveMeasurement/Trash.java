/*
 * Keeps one shared holder for a fixed project name and district name that together identify a
 * persistent trash district. moveMeasureValuesInTrash finds or creates that district and moves a
 * project's measured values dated before a cutoff into it. It then detaches loggers from locations
 * and districts that no longer have any measured values. clearTrash deletes the trash district,
 * its measured values and its logger map, and removes the district from the affected loggers. Both
 * methods use the persistence manager from ProgramProperties and commit their steps in separate
 * transactions, so work committed before a failure stays committed.
 */
package View.GuiMoveMeasurement;

import Model.AcousticLogger;
import Model.District;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Location;
import Model.MeasuredValue;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;

import View.GuiSelectedDistrict;

import java.awt.Color;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

import kodo.query.KodoQuery;

public class Trash
{
	/**
	 * Both queries look up the trash district by this exact name pair; with other values, existing
	 * trash districts would not be found and moveMeasureValuesInTrash would create a new one.
	 */
	private final String trashProject = "TrashProjectXp3d0Gdt";
	private final String trashDistrict= "TrashDistrictXp3d0Gdt";
	/**
	 * Created lazily by getInstance; the method is synchronized, so concurrent first calls still
	 * share a single instance.
	 */
	private static Trash instance ;
	
	private Trash()
	{
	}
	
	public static synchronized Trash  getInstance()
	{
		if( instance == null  )
		{
			instance = new Trash();
		}
		return instance;
	}
	
	public String getTrashProject()
	{
		return trashProject;
	}
	 
	public String getTrashDistrict()
	{
		return trashDistrict;
	}
	 
	public void clearTrash()
    {
		District dis = null;
		HashMap<String,AcousticLogger>loggerMap = new HashMap<String,AcousticLogger>();
		try
        {
			PersistenceManager  pm= ProgramProperties.getInstance().getPersistenceManager();
			KodoQuery query = (KodoQuery) pm.newQuery
	        		(District.class, "name == :pr && projectName == :tr"  );
			// The first parameter binds to the district name and the second to the project name,
			// matching the order of the filter.
			Collection <?>results = (Collection<?>) query.execute(Trash.getInstance().getTrashDistrict(), Trash.getInstance().getTrashProject()  );
	        Iterator<?> itr = results.iterator();
	        // If several districts match, only the last one returned is kept in dis.
	        while(itr.hasNext())
	        {
	        	dis = (District)itr.next();
	        }
	        query.close(results);
	        
	        if (dis != null)
	        {
	        	query = (KodoQuery) pm.newQuery
	        		(MeasuredValue.class, "district == :dis"  );
	        	results = (Collection<?>) query.execute(dis);
		        // The results are copied before the query is closed, because JDO results cannot be
		        // used after close.
		        Vector<Object> meaValues = new Vector<Object>(results);
		        query.close(results);
		        
		        Transaction trans = pm.currentTransaction();
	        	trans.begin();
	        	
		        if(meaValues != null && meaValues.size() > 0 )
		        {
			        Iterator<?> iter = meaValues.iterator();
			        MeasuredValue val;
		        	while(iter.hasNext())
		        	{
		        		val = (MeasuredValue) iter.next();
		        		AcousticLogger log = val.getLogger();
		        		// Loggers are gathered while their values are deleted, so their district
		        		// maps can be updated later; loggers with the same toString collapse to
		        		// one entry.
		        		loggerMap.put(log.toString(),log);
		        		pm.deletePersistent(val);
		        	
		        		val = null;
		        	}
		        	meaValues.clear();
		        	meaValues = null; 
		        }
		        
	        	// The district's logger map is emptied before it is deleted together with the
	        	// district itself.
	        	dis.getAcousticsLogger().clear();
	        	pm.deletePersistent(dis.getAcousticsLogger());
	        	pm.deletePersistent(dis);
	        	
	        	
	        	pm.refreshAll();
	        	// The deletions are committed first, and a new transaction is opened for the
	        	// logger updates that follow.
	        	trans.commit();
	        	trans.begin();
	        	
	        	JDOHelper.makeDirty(dis,"acousticsLogger");
	        	pm.refreshAll();
	        	if( !loggerMap.isEmpty() )
	        	{
	        		Iterator<AcousticLogger> iter = loggerMap.values().iterator();
	        		while(iter.hasNext())
	        		{
	        			AcousticLogger log = iter.next();
	        			pm.refreshAll();
	        		
	        			if( log.getDistricts() != null)
	        			{
	        				// Each collected logger drops its entry for the deleted district,
	        				// keyed by the district's name.
	        				log.getDistricts().remove(dis.getName());
	        				JDOHelper.makeDirty(log,"districtsMap");
	        				pm.refreshAll();
	        			}
	        			else
	        			{
	        			JDOHelper.makeDirty(log,"districtsMap");
	        			pm.refreshAll();
	        			}
	        		}
	        	}
	        	trans.commit();
	        	dis = null;
	        }
        }
		catch(Exception e)
        {
			// Exceptions are logged and not rethrown, and the finally block rolls back any
			// transaction that was begun but never committed.
			ProgramProperties.getInstance().loggException("Trash clearTrash Methode",e);
        }
		finally
        {
			Transaction trans = ProgramProperties.getInstance().getPersistenceManager().currentTransaction();
			if (trans.isActive())
			{
				trans.rollback();
			}
        }
    }
	
    /**
     * Moves every measured value of projectName with a selectionDay strictly before beforeDate
     * into the trash district. A value dated exactly beforeDate stays where it is.
     */
    public void moveMeasureValuesInTrash(final String projectName,final Date beforeDate)
    {
    	Vector<MeasuredValue>values = new Vector<MeasuredValue>();
   	    Vector<District>disValues = new Vector<District>();
    	HashMap<String, Location>locationMap = new HashMap<String,  Location>();
    	HashMap<Integer, AcousticLogger>loggerMap = new HashMap<Integer, AcousticLogger>();
    	KodoQuery query;
    	Collection<?>results;
    	
    	PersistenceManager  pm= ProgramProperties.getInstance().getPersistenceManager();
    	District dis = null;
    	query = (KodoQuery) pm.newQuery
                (District.class, "projectName == :projname && name == :disname"  );
    	
        // As in clearTrash, the last matching trash district wins.
        results = (Collection<?>) query.execute(getTrashProject(), getTrashDistrict());
        Iterator<?> itr = results.iterator();
        while(itr.hasNext()){
        	dis = (District)itr.next();
        }
        
        query.close(results);
        // On first use, the trash district is created and persisted in its own transaction,
        // coloured black.
        if (dis == null ){
        	pm.currentTransaction().begin();
        	dis = new District(getTrashProject(), getTrashDistrict(), null, Color.black);
        	pm.makePersistent(dis);
        	pm.currentTransaction().commit();
        }
        
        query = (KodoQuery) pm.newQuery
            (District.class, "projectName == :projname"  );
        
        results = (Collection<?>) query.execute(projectName );
        Iterator<?>districtIterator = results.iterator();
        while(districtIterator.hasNext()){
        	District disOld = (District)districtIterator.next();
        	// All districts of the project are kept in disValues so that logger cleanup can check
        	// each of them later.
        	disValues.add(disOld);
        	KodoQuery valueQuery = (KodoQuery) pm.newQuery(MeasuredValue.class, "district == :tdis && selectionDay < :tloc");
        	Collection<MeasuredValue> valueResults = (Collection<MeasuredValue>) valueQuery.execute(disOld, beforeDate);
        	values.addAll(valueResults);
        	valueQuery.close(valueResults);
        }
        query.close(results);
    
        pm.currentTransaction().begin();
        Iterator<MeasuredValue> valueIterator = values.iterator();
    	MeasuredValue val;
        while(valueIterator.hasNext()){
        	val = valueIterator.next();
        	Location oldLocation = val.getLocation();
        	
        	// Locations are keyed by location name and district name, for example "L1:North", so
        	// many values from one location record it once. Values without a location record their
        	// logger by serial number instead.
        	if(oldLocation != null ){
        		String locationKey = oldLocation.getName()+":"+oldLocation.getDistrict().getName();
        		locationMap.put(locationKey, oldLocation);
        	}
    		
        	else
        	{
        		AcousticLogger log = val.getLogger();
            	if (log != null ){
            		loggerMap.put(new Integer(log.getSerialNumber()),log );
            	}
        	}
        
        	// The value loses its location and now belongs to the trash district; both changes are
        	// committed together below.
        	val.setLocation(null);
        	val.setDistrict(dis);
         }
        
        pm.currentTransaction().commit();
        
        pm.currentTransaction().begin();
        Iterator<MeasuredValue> movedValueIterator = values.iterator();
        while(movedValueIterator.hasNext()) 
        {
        	val = movedValueIterator.next();
            // A second transaction marks the changed fields of each moved value dirty and
            // refreshes the cache.
            JDOHelper.makeDirty(val,"location");
            pm.refreshAll();
            JDOHelper.makeDirty(val,"district");
            pm.refreshAll();
        }
        pm.currentTransaction().commit();
       
       
        if(!locationMap.isEmpty()){
	        Iterator<Location>itLoc = locationMap.values().iterator();
	        Location oldLocation;
	        while(itLoc.hasNext()) {
	        	oldLocation = itLoc.next();
	        	// Only locations that still carry a logger are checked.
	        	if( oldLocation != null && oldLocation.hasAcousticLogger() ){
	        		boolean emptyFlag= false;
            		// Moved values now have no location and point to the trash district, so this
            		// query finds only values that stay on this location, logger and district.
            		query = (KodoQuery) pm.newQuery(MeasuredValue.class, "log == :tlog && district == :tdis && location == :tloc");
            		results = (Collection<?>) query.execute(oldLocation.getAcousticLogger(),oldLocation.getDistrict(),oldLocation);   
            		emptyFlag = results.isEmpty();
            		
            		query.close(results);
            		
            		// With nothing left, the logger is removed from the district's map by serial
            		// number and from the location, and the location is turned blue. Listeners and
            		// the tree are then updated.
            		if (emptyFlag)
            		{
	        			AcousticLogger logger = oldLocation.getAcousticLogger();
			        	pm.currentTransaction().begin();
	        			oldLocation.getDistrict().getAcousticsLogger().remove(new Integer(logger.getSerialNumber()));
	                	oldLocation.deleteAcousticLogger();
	                	oldLocation.setColor(Color.BLUE);
	                	pm.currentTransaction().commit();
	                	pm.currentTransaction().begin();
	                	
	                	JDOHelper.makeDirty(oldLocation,"color");
	                	pm.refreshAll();
	       
	                	oldLocation.getDistrict().getAcousticsLogger().values();
	              
	                	JDOHelper.makeDirty(oldLocation,"acousticLogger");
	                	pm.refreshAll(oldLocation.getDistrict().getAcousticsLogger().values());
	                 
	                	JDOHelper.makeDirty(oldLocation.getDistrict(),"acousticsLogger");
	                	pm.refreshAll();
	               
	                	oldLocation.getDistrict().getLocations().values();
	             
	                	JDOHelper.makeDirty(oldLocation.getDistrict(),"location");
	               	 	pm.refreshAll(oldLocation.getDistrict().getLocations().values());
	                 
	               	 	JDOHelper.makeDirty(logger,"districtsMap");
	               	 	pm.refreshAll();
               	 
	               	 	pm.currentTransaction().commit();
	               	 	
	               	 	LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent( this,65978,
	           					oldLocation));
	               	 	GuiSelectedDistrict.getInstance().repaintTree();
                	 
            		}
            		else
            		{
            			// Values remain here, so the location's colour is recalculated from them
            			// instead of the location being cleared.
            			calculateLeakState(oldLocation.getAcousticLogger(),oldLocation.getDistrict());
		      		 	pm.currentTransaction().begin();
		      		 	JDOHelper.makeDirty(oldLocation,"color");
				         pm.refreshAll();
				         pm.currentTransaction().commit();
            		}
	        	}
	        }
        }
       	
        
        // Handles loggers of moved values that had no location. A logger is unlinked from an
        // original district only if that district still lists it and no location-less value for it
        // remains there.
        if(!loggerMap.isEmpty() && !disValues.isEmpty() )
        {
	        Iterator<District> itDis = disValues.iterator();
	        while(itDis.hasNext()) 
	        {
	        	Iterator<AcousticLogger> itLogg = loggerMap.values().iterator();
	        	District oldDis = itDis.next();
	        	oldDis.getAcousticsLogger().values();
	        	while(itLogg.hasNext())
		        {
		        	AcousticLogger newLogger = itLogg.next();
		        	if (  oldDis != null && oldDis.getAcousticsLogger().containsValue(newLogger) ) 
		        	{
		        		boolean emptyFlag = false;
		        		query = (KodoQuery) pm.newQuery(MeasuredValue.class, "log == :tlog && district == :tdis && location == :tloc");
		        		results = (Collection<?>) query.execute(newLogger, oldDis,null);
		        		emptyFlag = results.isEmpty();
		        		query.close(results);
	        		
		        		if (emptyFlag) 
		        		{
		        			pm.currentTransaction().begin();
		        			oldDis.getAcousticsLogger().remove(new Integer(newLogger.getSerialNumber()));
		        			if ( newLogger.getDistricts().containsValue(oldDis))
		        			{
		        				// The logger's district map is keyed by district name, while the
		        				// district's logger map is keyed by serial number.
		        				newLogger.getDistricts().remove(oldDis.getName());
		        			}
		        			pm.currentTransaction().commit();
		        			pm.currentTransaction().begin();
		        			JDOHelper.makeDirty(oldDis,"acousticsLogger");
			               	pm.refreshAll();
			              
			               	JDOHelper.makeDirty(newLogger,"districtsMap");
			             	pm.refreshAll();
			               
				            pm.currentTransaction().commit();
		        			GuiSelectedDistrict.getInstance().repaintTree();
		        		}
		        	}
		        }
	        }
        }
 

        // The district view is refreshed once, after every move and cleanup step.
        GuiSelectedDistrict.getInstance().updateUI();

        values.clear();
   	    values= null;
   	    locationMap.clear();
   	    locationMap = null;
   	    loggerMap.clear();
   	    loggerMap = null;
   	    disValues.clear();
   	    disValues= null;
    }
    
    
    /**
     * Recalculates the colour of the logger's location in dis from its base level, the district's
     * evaluation correction and the logger's day version. It returns that location only when the
     * colour changed, and fires the event only if the location also has a position. Otherwise it
     * returns null.
     */
    private Location calculateLeakState(AcousticLogger log ,District dis) 
	{
		if (log.hasLocation(dis) )
		{
			ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
			Color oldColor = log.getLocation(dis).getColor();
			log.getLocation(dis).setColor( new CalculateLocationState().calculateState(log.getLocation(dis),log.getLocation(dis).getBaseLevel(),
					log.getLocation(dis).getDistrict().getEvaluationCorrection(),
					log.getDayVersion() ) );
			ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
			if( ! oldColor.equals(log.getLocation(dis).getColor() ))
			{
				if ( log.getLocation(dis).hasPosition() )
				{
					LocationEventMulticaster.getInstance().calculateLocationState( new CalculateLocationStateEvent(
						this,
						65978,
						log.getLocation(dis)));
					return log.getLocation(dis);
				}
				else
				{
					return log.getLocation(dis);
				}
			}
		}
		return null;
	}

    
    
}
