/*
 * Holds ten Long counters in five pairs, each pair made of a ...Proceso and a ...Finalizada field.
 * All fields are boxed, so any unset counter is null, and unboxing one into a long throws
 * NullPointerException. The eight-argument constructor fills four of the pairs; the salud pair can
 * only be set through its own setters.
 */
package es.braratra.besafer.model.service.dto;

import es.braratra.dto.BaseDTO;

public class ResumenDTO extends BaseDTO{
	
	private Long agronomiaProceso;
	private Long agronomiaFinalizada;
	
	private Long alimentariaProceso;
	private Long alimentariaFinalizada;
	
	private Long mmaaProceso;
	private Long mmaaFinalizada;
	
	private Long mineriaProceso;
	private Long mineriaFinalizada;
	
	private Long saludProceso;
	private Long saludFinalizada;

	public ResumenDTO() {
		super();
	}
	
	/**
	 * Leaves saludProceso and saludFinalizada null; callers that need them must call
	 * setSaludProceso and setSaludFinalizada afterwards.
	 */
	public ResumenDTO(Long agronomiaProceso, Long agronomiaFinalizada, Long alimentariaProceso, Long alimentariaFinalizada,
			Long mmaaProceso, Long mmaaFinalizada, Long mineriaProceso, Long mineriaFinalizada) {
		super();
		setAgronomiaProceso(agronomiaProceso);
		setAgronomiaFinalizada(agronomiaFinalizada);
		
		setAlimentariaProceso(alimentariaProceso);
		setAlimentariaFinalizada(alimentariaFinalizada);
		
		setMmaaProceso(mmaaProceso);
		setMmaaFinalizada(mmaaFinalizada);
		
		setMineriaProceso(mineriaProceso);
		setMineriaFinalizada(mineriaFinalizada);
	}

	public Long getAgronomiaProceso() {
		return agronomiaProceso;
	}

	public void setAgronomiaProceso(Long agronomiaProceso) {
		this.agronomiaProceso = agronomiaProceso;
	}

	public Long getAgronomiaFinalizada() {
		return agronomiaFinalizada;
	}

	public void setAgronomiaFinalizada(Long agronomiaFinalizada) {
		this.agronomiaFinalizada = agronomiaFinalizada;
	}

	public Long getAlimentariaProceso() {
		return alimentariaProceso;
	}

	public void setAlimentariaProceso(Long alimentariaProceso) {
		this.alimentariaProceso = alimentariaProceso;
	}

	public Long getAlimentariaFinalizada() {
		return alimentariaFinalizada;
	}

	public void setAlimentariaFinalizada(Long alimentariaFinalizada) {
		this.alimentariaFinalizada = alimentariaFinalizada;
	}

	public Long getMmaaProceso() {
		return mmaaProceso;
	}

	public void setMmaaProceso(Long mmaaProceso) {
		this.mmaaProceso = mmaaProceso;
	}

	public Long getMmaaFinalizada() {
		return mmaaFinalizada;
	}

	public void setMmaaFinalizada(Long mmaaFinalizada) {
		this.mmaaFinalizada = mmaaFinalizada;
	}

	public Long getMineriaProceso() {
		return mineriaProceso;
	}

	public void setMineriaProceso(Long mineriaProceso) {
		this.mineriaProceso = mineriaProceso;
	}

	public Long getMineriaFinalizada() {
		return mineriaFinalizada;
	}

	public void setMineriaFinalizada(Long mineriaFinalizada) {
		this.mineriaFinalizada = mineriaFinalizada;
	}
	
	public void setSaludProceso(Long saludProceso) {
		this.saludProceso = saludProceso;
	}
	
	public Long getSaludProceso() {
		return saludProceso;
	}
	
	public void setSaludFinalizada(Long saludFinalizada) {
		this.saludFinalizada = saludFinalizada;
	}
	
	public Long getSaludFinalizada() {
		return saludFinalizada;
	}
}
