/*
 * Holds one reference string; the String constructor sets it through setReferencia, while the
 * no-argument constructor leaves it null.
 */
package es.braratra.besafer.model.service.dto;

import es.braratra.dto.BaseDTO;

public class ReferenciaDTO extends BaseDTO {

	private String referencia;

	public ReferenciaDTO() {
		super();
	}

	public ReferenciaDTO(String referencia) {
		super();
		setReferencia(referencia);
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getReferencia() {
		return referencia;
	}
}
