/*
 * Plain data holder for a list of MuestraDTO, two Integer counts and an Integer listing type; it
 * has only getters and setters, so any field may be null.
 */
package es.braratra.besafer.model.service.dto;

import es.braratra.dto.BaseDTO;

import java.util.List;

public class MuestraFilterDTO extends BaseDTO {

	private List<MuestraDTO> listMuestras;
	private Integer numMuestrasProc;
	private Integer numMuestrasFin;
	private Integer tipoListado;

	public List<MuestraDTO> getListMuestras() {
		return listMuestras;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list are seen through
	 * getListMuestras.
	 */
	public void setListMuestras(List<MuestraDTO> listMuestras) {
		this.listMuestras = listMuestras;
	}

	public Integer getNumMuestrasProc() {
		return numMuestrasProc;
	}

	public void setNumMuestrasProc(Integer numMuestrasProc) {
		this.numMuestrasProc = numMuestrasProc;
	}

	public Integer getNumMuestrasFin() {
		return numMuestrasFin;
	}

	public void setNumMuestrasFin(Integer numMuestrasFin) {
		this.numMuestrasFin = numMuestrasFin;
	}

	public Integer getTipoListado() {
		return tipoListado;
	}

	public void setTipoListado(Integer tipoListado) {
		this.tipoListado = tipoListado;
	}

}
