package es.braratra.besafer.model.service.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import es.braratra.dto.BaseDTO;

/**
 * Cliente de un usuario GRU/PER. Tambien es la tabla de ClienteDAO.
 */
@DatabaseTable
public class ClienteDTO extends BaseDTO {

	@DatabaseField(id = true)
	private Integer id;
	@DatabaseField
	private String nombre;

	public ClienteDTO() {
		super();
	}

	public Integer getId() {
		return id;
	}

	/**
	 * El autocompletar muestra y filtra por el nombre.
	 */
	@Override
	public String toString() {
		return nombre;
	}

}
