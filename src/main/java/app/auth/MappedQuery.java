/*
 * Maps one row to an entity. If the results carry an ObjectCache, the object already cached for
 * the row's id is returned. Otherwise a new instance is built: plain columns first, foreign
 * columns once the id is known, and the result is cached by id. Column indexes are learned on the
 * first mapping and reused. rememberCached supplies an object to reuse for matching column values.
 */
package app.auth;

import java.util.HashMap;
import java.util.Map;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.DatabaseResults;
import com.j256.ormlite.dao.ObjectCache;

public abstract class MappedQuery<T, ID> extends MappedStatement<T, ID> implements ResultMapper<T> {
    private Map<String, Integer> columnIndexes = null;
    private Object cachedObject = null;
    private Object cachedId = null;
    
    // the columns that were selected in this query
    protected final DatabaseField[] columns;

    protected MappedQuery(Dao<T, ID> dao, String statementName, DatabaseField[] fields,
            DatabaseField[] columns) {
        super(dao, statementName, fields);
        this.columns = columns;
    }

    @Override
    public T mapResult(DatabaseResults results) {
        Map<String, Integer> indexes;
	// The first call fills a fresh map during lookups; it is stored at the end so later rows reuse
	// it.
	if ( columnIndexes == null ) {
	    indexes = new HashMap();
	} else {
	    indexes = columnIndexes;
	}
	
        ObjectCache cache = results.getCache();
        // is this ID already in the cache?
        if (cache != null) {
            // A cache hit returns before any instance is created.
            Object id = idField.extractValue(results, indexes);
            Object existing = cache.get(dataClass, id);
            if (existing != null) {
                return (T) existing;
            }
        }

        Object ths = dao.createInstance();
        Object id = null;
        boolean foreign = false;
        for (DatabaseField field : columns) {
            if (field.isForeign()) {
                foreign = true;
            } else {
		Object val = field.extractValue( results, indexes );
		// The remembered object replaces the value only if the column's declared type is exactly
		// its class and the value equals the remembered id.
		if (val != null && cachedObject != null &&
			field.getFieldType().getType() == cachedObject.getClass() &&
		     val.equals( cachedId )) {
		    field.assignValue(ths, cachedObject, true, cache);
		}else{
                    field.assignValue(ths, val, false, cache);
                }
                if (field == idField) {
                    // we may need this id below
                    id = val;
                }
            }
        }

        // Foreign columns run in a second pass because resolveForeign needs the id, which may come
        // from a later column.
        if (foreign) {
            for (DatabaseField field : columns) {
                if (field.isForeign()) {
                    ForeignResult foreignResult = field.resolveForeign(ths, id);
                    if(foreignResult != null) {
                        field.assignValue(ths, foreignResult, false, cache);
                    }
                }
            }
        }
        
        // Rows whose id is null are never cached.
        if (cache != null && id != null) {
            cache.put(dataClass, id, ths);
        }
        if ( columnIndexes == null )
            columnIndexes = indexes;
        return (T) ths;
    }
    public void rememberCached(Object cached, Object id ){
	this.cachedObject = cached;
	this.cachedId = id;
    }
}
