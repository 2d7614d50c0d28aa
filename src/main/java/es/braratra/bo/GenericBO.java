package es.braratra.bo;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import es.braratra.bo.sqlite.DatabaseHelper;
import es.braratra.bo.sqlite.IActionDDBB;
import es.braratra.util.preferences.UtilPreferences;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generic ORMLite access for entity T with id type N. Each instance holds its own DatabaseHelper
 * and RuntimeExceptionDao, so DAO calls throw unchecked exceptions instead of SQLException.
 */
public class GenericBO<T, N> implements Serializable{

	private String databaseName;
	private Integer databaseVersion;
	private DatabaseHelper databaseHelper = null;
	private RuntimeExceptionDao<T, N> dao = null;
	protected Context context;
	protected Class<T> clazz;

	private IActionDDBB iActionDDBB;

	/**
	 * With both context and clazz given, the helper and DAO are built at once; otherwise the DAO
	 * is built on the first getDao call.
	 */
	public GenericBO(Context context, Class<T> clazz,
			String databaseName, Integer databaseVersion,
			IActionDDBB iActionDDBB) {
		super();
		this.clazz = clazz;
		this.context = context;
		this.databaseName = databaseName;
		this.databaseVersion = databaseVersion;
		this.iActionDDBB = iActionDDBB;

		if (clazz != null && context != null) {
			create();
		}
	}

	/**
	 * The database name, version and iActionDDBB reach DatabaseHelper as null.
	 */
	public GenericBO(Context context, Class<T> clazz) {
		this(context, clazz, null, null, null);
	}

	/**
	 * Leaves everything null; context and clazz must be set before any query.
	 */
	public GenericBO() {
	}

	/**
	 * Crea el helper de base de datos y la tabla de la clase si aun no consta
	 * como creada en las preferencias.
	 * 
	 * @return DatabaseHelper
	 */
	@SuppressWarnings("unchecked")
	public DatabaseHelper getHelper() {

		// The helper is built once per instance; a later setContext does not replace it.
		if (context != null && clazz != null && databaseHelper == null) {
			databaseHelper = new DatabaseHelper(context, databaseName,
					databaseVersion, iActionDDBB);

			if (databaseHelper != null) {
				try {

					// The key is clazz.toString(), "class " plus the full class name, so the flag
					// is shared by every GenericBO of the same class.
					Boolean tablaCreada = (Boolean) UtilPreferences
							.getPreferences(context,
									clazz.toString(), Boolean.class);
					if (tablaCreada == null || tablaCreada != true) {
						int createIfNotExists = TableUtils.createTableIfNotExists(
								databaseHelper.getConnectionSource(), clazz);
						// The flag is stored only on a positive result; otherwise the check runs
						// again with the next new helper.
						if (createIfNotExists > 0) {
							UtilPreferences.setPreferences(context, clazz.toString(), true);
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return databaseHelper;
	}

	/**
	 * Always returns true; failures surface as exceptions from building the helper or the DAO.
	 */
	private Boolean create() {
		Boolean success = true;

		dao = getHelper().getRuntimeExceptionDao(clazz);

		return success;
	}

	/**
	 * Builds the DAO lazily, so context and clazz must be set by then.
	 */
	public RuntimeExceptionDao<T, N> getDao() {
		if (dao == null) {
			create();
		}
		return dao;
	}

	public void setDao(RuntimeExceptionDao<T, N> dao) {
		this.dao = dao;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setClazz(Class<T> clazz) {
		this.clazz = clazz;
	}

	/**
	 * findById - Busqueda por identificador.
	 * 
	 * @param id
	 * @return
	 */
	public T findById(N id) {
		T obj = getDao().queryForId(id);
		loadGenericsParams(obj);
		return obj;
	}

	/**
	 * forAll - Obtiene todos los registros de una tabla dada.
	 * 
	 * @return
	 */
	public List<T> forAll() {
		List<T> lista = getDao().queryForAll();
		loadGenericsParams(lista);
		return lista;
	}

	/**
	 * forEq - Obtiene todos los registros de una tabla dada,
	 * correspondientes a un campo que cumpla una determinada condición.
	 * 
	 * @param columnName
	 * @param value
	 * @return
	 */
	public List<T> forEq(String columnName, Object value) {
		List<T> lista = getDao().queryForEq(columnName, value);
		loadGenericsParams(lista);
		return lista;
	}

	/**
	 * Permite hacer multiples where
	 * 
	 * @param context
	 * @param map
	 * @return
	 * @throws SQLException
	 */
	public List<T> forEq(Context context, Map<String, Object> map) throws SQLException {
		List<T> list = null;
		QueryBuilder<T, N> queryBuilder = getDao().queryBuilder();
		Where<T, N> where = queryBuilder.where();
		int i = 0;
		// Conditions are joined with AND in the map's iteration order.
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (i != 0) {
				where.and();
			}

			String key = entry.getKey();
			Object value = entry.getValue();
			where.eq(key, value);
			i++;
		}
		
		// A failed query throws its SQLException on to the caller, as the method declares.
		try {
			list = where.query();
		} catch (SQLException e) {
			throw e;
		}

		return list;
	}

	/**
	 * Permite hacer multiples where.
	 * 
	 * @param fieldValues
	 * @return
	 */
	public List<T> forFieldValues(HashMap<String, Object> fieldValues) {
		List<T> lista = getDao().queryForFieldValues(fieldValues);
		loadGenericsParams(lista);
		return lista;
	}

	/**
	 * Hace un insert del objeto.
	 * 
	 * @param objeto
	 * @return
	 */
	public Boolean createObject(T objeto) {
		Integer i = 0;
		
		i = getDao().create(objeto);
		// create returns the number of rows inserted, so 0 means nothing was written.
		if(i>0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Borra un objeto concreto.
	 * 
	 * @param objeto
	 * @return
	 */
	public Boolean delete(T objeto) {
		
		Integer i = 0;
		i = getDao().delete(objeto);
		
		if(i>0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Borra el objeto con el id.
	 * 
	 * @param id
	 * @return
	 */
	public Boolean deleteById(N id) {
		Integer i = 0;
		
		i = getDao().deleteById(id);
		if(i>0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Borra una lista de objetos.
	 * 
	 * @param objetos
	 * @return
	 */
	public Boolean delete(Collection objetos) {
		// Deletes one object at a time. The result is true whatever each delete returned.
		for (Object objeto : objetos) {
			delete((T) objeto);
		}

		return true;
	}

	/**
	 * Borra una lista de objetos por identificador.
	 * 
	 * @param ids
	 * @return
	 */
	public Integer deleteByIds(Collection<N> ids) {
		// Returns the number of rows removed.
		Integer i = 0;
		i = getDao().deleteIds(ids);

		return i;
	}

	public Integer deleteByfield(String fieldName, Object value) {
		Integer num = 0;
		// Returns 0 when the statement fails; the error is only printed.
		try {
			DeleteBuilder<T, N> deleteBuilder = getDao().deleteBuilder();
			Where<T, N> where = deleteBuilder.where();
			where.eq(fieldName, value);

			num = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return num;
	}

	/**
	 * Removes every row where the field holds any non-null value.
	 */
	public Integer deleteByfieldNotNull(String fieldName) {
		Integer num = 0;
		try {
			DeleteBuilder<T, N> deleteBuilder = getDao().deleteBuilder();
			Where<T, N> where = deleteBuilder.where();
			where.isNotNull(fieldName);
            
			num = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return num;
	}

	/**
	 * Borra los registros cuyo campo indicado tenga un valor distinto al
	 * pasado.
	 * 
	 * @param fieldName
	 * @param value
	 * @return
	 */
	public Integer deleteByfieldNE(String fieldName, Object value) {
		// Rows whose field is NULL are kept, because in SQL a NULL never compares as different.
		Integer num = 0;
		try {
			DeleteBuilder<T, N> deleteBuilder = getDao().deleteBuilder();
			Where<T, N> where = deleteBuilder.where();
			where.ne(fieldName, value);
			num = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return num;
	}

	/**
	 * Actualiza un objeto.
	 * 
	 * @param objeto
	 * @return
	 */
	public Integer update(T objeto) {
		Integer result = 0;

		result = getDao().update(objeto);
		return result;
	}

	/**
	 * Actualiza el valor de una columna en todos los registros de la tabla.
	 * 
	 * @param columName
	 * @param valor
	 */
	public void updateTableByField(String columName, Object valor) {
		// With no where clause, every row in the table gets the new value.
		UpdateBuilder<T, N> updateBuilder =  getDao().updateBuilder();
		try {
		     updateBuilder.updateColumnValue(columName, valor);
		     updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Actualiza los valores de varias columnas en todos los registros de la
	 * tabla.
	 * 
	 * @param fieldValues
	 */
	public void updateTableByField(HashMap<String, Object> fieldValues) {
		UpdateBuilder<T, N> updateBuilder = getDao().updateBuilder();
		
		try {
			if (fieldValues != null) {
				for (Map.Entry<String, Object> field : fieldValues.entrySet()) {
					updateBuilder.updateColumnValue(field.getKey(),
							field.getValue());
				}
			}
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Crea o actualiza dependiendo si existe el id del objeto
	 * 
	 * @param objeto
	 * @return
	 */
	public Dao.CreateOrUpdateStatus createOrUpdate(T objeto) {
		// Checks the object's id first: an existing row is updated, otherwise a new one is
		// inserted.
		Dao.CreateOrUpdateStatus createOrUpdateStatus = getDao().createOrUpdate(
				objeto);
		
		return createOrUpdateStatus;
	}

	/**
	 * Comprueba si exite objetos con el identificador pasado.
	 * 
	 * @param value
	 * @return
	 */
	public Boolean idExists(N value) {
		// Returns null, not false, for a null id; existByID returns false instead.
		Boolean existe = null;

		if (value != null) {
			boolean idExists = getDao().idExists(value);
			existe = idExists;
		}
		
		return existe;
	}

	/**
	 * Borra todos los registros de la tabla, devolviendo si se ha podido
	 * borrar.
	 * 
	 * @return
	 */
	public Boolean clearTable() {
		// Uses the helper field directly, so getHelper or getDao must already have run.
		boolean registroBorrado = false;
		
		try {
			TableUtils.clearTable(databaseHelper.getConnectionSource(), clazz);
			registroBorrado = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return registroBorrado;
	}

	// Search methods

	public List<T> queryOrderByLimit(List<String> orderByFields) {
		return queryOrderByLimit(orderByFields, null, true);
	}

	public List<T> queryOrderByLimit(List<String> orderByFields, boolean ascending) {
		return queryOrderByLimit(orderByFields, null, ascending);
	}

	public List<T> queryOrderByLimit(List<String> orderByFields, Boolean ascending) {
		return queryOrderByLimit(orderByFields, null, ascending);
	}

	public List<T> queryOrderByLimit(List<String> orderByFields, Long limit) {
		return queryOrderByLimit(orderByFields, limit, true);
	}

	public List<T> queryOrderByLimit(List<String> orderByFields, Long limit,
			Boolean ascending) {
		List<T> list = null;
		QueryBuilder<T, N> queryBuilder = getDao().queryBuilder();

		// Ordena por cada campo de la lista, en su orden
		for (String field : orderByFields) {
			queryBuilder.orderBy(field, ascending);
		}

		if (limit != null) {
			queryBuilder.limit(limit);
		}

		PreparedQuery<T> prepare = null;
		try {
			prepare = queryBuilder.prepare();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// A query that cannot be prepared yields null rather than an empty list.
		if (prepare != null) {
			list = getDao().query(prepare);
		}

		return list;
	}

	public List<T> queryOrderByLimit(String orderByField,
			Boolean ascending) {
		return queryOrderByLimit(orderByField, null, ascending);
	}

	public List<T> queryOrderByLimit(String orderByField,
			Long limit, Boolean ascending) {
		List<T> list = null;
		QueryBuilder<T, N> queryBuilder = getDao().queryBuilder();

		queryBuilder.orderBy(orderByField, ascending);

		if (limit != null) {
			queryBuilder.limit(limit);
		}

		PreparedQuery<T> prepare = null;
		try {
			prepare = queryBuilder.prepare();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// A query that cannot be prepared yields null rather than an empty list.
		if (prepare != null) {
			list = getDao().query(prepare);
		}

		return list;
	}
	
	private void loadGenericsParams(T object){
		setDao(dao);
		setContext(context);
		setClazz(clazz);
	}
	
	private void loadGenericsParams(List<T> list){
		for(T object : list){
			setDao(dao);
			setContext(context);
			setClazz(clazz);
		}
	}

	public List<T> query(PreparedQuery<T> preparedQuery) {
		List<T> list = getDao().query(preparedQuery);
		return list;
	}

	/**
	 * Like idExists, but gives false, never null, for a null id.
	 */
	public Boolean existByID(N idToCheck){
		Boolean result = false;

		if (idToCheck != null) {
			boolean idExists = getDao().idExists(idToCheck);
			result = idExists;
		}
		
		return result;
	}
}
