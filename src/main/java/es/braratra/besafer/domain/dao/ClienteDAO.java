/*
 * Static ORMLite helpers for the ClienteDTO table. Each call builds a fresh GenericBO, takes its
 * RuntimeExceptionDao and runs one operation, so no state is kept between calls. Reads return all
 * rows, rows where one column equals a value, or rows where several columns must all match. Writes
 * create or update a row, or delete one row. The table can be emptied two ways: clearTable goes
 * through the helper's connection source and returns a row count, or -1 after a caught
 * SQLException; removeAll sends a raw DELETE and turns its result rows into a Boolean.
 */
package es.braratra.besafer.domain.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import es.braratra.besafer.model.service.dto.ClienteDTO;
import es.braratra.bo.GenericBO;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class ClienteDAO {

    public static List<ClienteDTO> getAll(Context context) {
        GenericBO<ClienteDTO, Integer> clienteBO = new GenericBO<ClienteDTO, Integer>(context, ClienteDTO.class);
        RuntimeExceptionDao<ClienteDTO, Integer> clienteDAO = clienteBO.getDao();
        // RuntimeExceptionDao rethrows SQL failures as unchecked RuntimeException, so callers of
        // the read and write helpers handle no checked exception.
        return clienteDAO.queryForAll();
    }

    public static List<ClienteDTO> getLineasForEq(Context context, String campo, Object valor) {
        GenericBO<ClienteDTO, Integer> clienteBO = new GenericBO<ClienteDTO, Integer>(context, ClienteDTO.class);
        RuntimeExceptionDao<ClienteDTO, Integer> clienteDAO = clienteBO.getDao();
        // Matches rows whose column named campo equals valor, so campo must be a column name that
        // ORMLite knows for ClienteDTO.
        return clienteDAO.queryForEq(campo, valor);
    }

    public static List<ClienteDTO> getForEq(Context context, Map<String, Object> map) throws SQLException {
        List<ClienteDTO> clientes = null;
        GenericBO<ClienteDTO, Integer> clienteBO = new GenericBO<ClienteDTO, Integer>(context, ClienteDTO.class);
        RuntimeExceptionDao<ClienteDTO, Integer> clienteDAO = clienteBO.getDao();
        QueryBuilder<ClienteDTO, Integer> queryBuilder = clienteDAO.queryBuilder();
        Where<ClienteDTO, Integer> where = queryBuilder.where();
        int i = 0;
        // Conditions are joined with AND in the map's iteration order, with and() placed between
        // entries but not after the last one. For example, with three entries i runs 0, 1, 2 and
        // and() is added only at i=0 and i=1, giving a=? AND b=? AND c=?.
        for (Map.Entry<String, Object> element : map.entrySet()) {
            where.eq(element.getKey(), element.getValue());
            if (i < map.size() - 1) {
                where.and();
            }
            i++;
        }
        // A failed query throws its SQLException on to the caller, as the method declares.
        try {
            clientes = where.query();
        } catch (SQLException e) {
            throw e;
        }
        return clientes;
    }

    public static Dao.CreateOrUpdateStatus set(Context context, ClienteDTO clienteDTO) {
        GenericBO<ClienteDTO, Integer> clienteBO = new GenericBO<ClienteDTO, Integer>(context, ClienteDTO.class);
        RuntimeExceptionDao<ClienteDTO, Integer> clienteDAO = clienteBO.getDao();
        // The returned status tells the caller whether the row was newly created or an existing
        // one was updated.
        return clienteDAO.createOrUpdate(clienteDTO);
    }

    public static int clearTable(Context context) {
        GenericBO<ClienteDTO, Integer> clienteBO = null;
        // Stays -1 when building the BO or clearing the table throws SQLException, which is only
        // printed.
        int result = -1;
        try {
            clienteBO = new GenericBO<ClienteDTO, Integer>(context, ClienteDTO.class);
            result = TableUtils.clearTable(clienteBO.getHelper().getConnectionSource(), ClienteDTO.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int remove(Context context, ClienteDTO clienteDTO) {
        GenericBO<ClienteDTO, Integer> clienteBO = new GenericBO<ClienteDTO, Integer>(context, ClienteDTO.class);
        RuntimeExceptionDao<ClienteDTO, Integer> clienteDAO = clienteBO.getDao();
        // Returns the number of rows ORMLite reports as deleted.
        return clienteDAO.delete(clienteDTO);
    }

    public static Boolean removeAll(Context context) {
        Long result = null;
        try {
            GenericBO<ClienteDTO, Integer> clienteBO = new GenericBO<ClienteDTO, Integer>(context, ClienteDTO.class);
            RuntimeExceptionDao<ClienteDTO, Integer> clienteDAO = clienteBO.getDao();
            // The table name comes from the DAO itself, so the statement always targets the table
            // mapped to ClienteDTO.
            GenericRawResults<String[]> rawResults = clienteDAO.queryRaw("DELETE FROM " + clienteDAO.getTableName());
            if (rawResults != null) {
                List<String[]> list = rawResults.getResults();
                if (list != null && !list.isEmpty()) {
                    // Only the last row's first column is kept, and a null column counts as 0. For
                    // example, a single row ["3"] gives 3 and the method returns true, while ["0"]
                    // gives false.
                    for (String[] resultArray : list) {
                        result = resultArray[0] != null ? Long.valueOf(resultArray[0]) : Long.valueOf(0);
                    }
                } else {
                    // A DELETE answers no rows: it ran.
                    return true;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached with null when rawResults is null, or when an exception was printed before
        // result was set, so both cases return false.
        if (result == null || result == 0) {
            return false;
        }
        return true;
    }

}
