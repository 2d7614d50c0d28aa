/*
 * Holds one sample and its parameter results. Apart from setId, it has only getters, so every
 * other field changes only through means that skip setters. Dates stay as raw strings.
 */
package es.braratra.besafer.model.service.dto;

import es.braratra.dto.BaseDTO;

import java.util.List;

/**
 * Muestra: datos de cabecera, resultados de parametros y mensaje.
 */
public class MuestraDTO extends BaseDTO {

	private Long id;
	private String codigo;
	/**
	 * Kept as text, not Date. Fechas.unFormatFecha_dd_mm_yyyy can turn it into a Date if it
	 * follows that pattern.
	 */
	private String fecha1;
	private String fecha2;
	private String tipo;
	private String analisisTipo;
	private String estado;
	private String descripcion;
	private String lugar;
	private String punto;
	private String mensaje;
	/**
	 * Null unless it was filled in. Callers iterating it must check for that.
	 */
	private List<ResultadoParametroDTO> parametros;

	public Long getId() {
		return id;
	}

	/**
	 * The only mutator, so only the id can be changed after the object is built.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getFecha1() {
		return fecha1;
	}

	public String getFecha2() {
		return fecha2;
	}

	public String getTipo() {
		return tipo;
	}

	public String getAnalisisTipo() {
		return analisisTipo;
	}

	public String getEstado() {
		return estado;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getLugar() {
		return lugar;
	}

	public String getPunto() {
		return punto;
	}

	public String getMensaje() {
		return mensaje;
	}

	public List<ResultadoParametroDTO> getParametros() {
		return parametros;
	}

}
