/*
 * Pairs a sample type id with its description, both strings; with no declared constructor, both
 * start null until set.
 */
package es.braratra.besafer.model.service.dto;

import es.braratra.dto.BaseDTO;

public class TypeSamplesDTO extends BaseDTO {

	private String descripcion;
	private String idTipoMuestra;

	public String getIdTipoMuestra() {
		return idTipoMuestra;
	}

	public void setIdTipoMuestra(String idTipoMuestra) {
		this.idTipoMuestra = idTipoMuestra;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

}
