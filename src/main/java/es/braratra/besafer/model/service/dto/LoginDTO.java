package es.braratra.besafer.model.service.dto;

import es.braratra.dto.BaseDTO;

import java.util.List;

/**
 * Usuario devuelto por el login. tipo: "CLI" (cliente), "GRU" o "PER" (con varios clientes).
 */
public class LoginDTO extends BaseDTO {

	private Long id;
	private String tipo;
	private String descripcion;
	private List<ClienteDTO> clientes;

	public Long getId() {
		return id;
	}

	public String getTipo() {
		return tipo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public List<ClienteDTO> getClientes() {
		return clientes;
	}

}
