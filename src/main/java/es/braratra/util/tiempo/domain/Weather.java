/*
 * Holds one day's forecast as raw strings, filled by XmlParserWeather: one instance per dia
 * element, with its fecha attribute and per-slot values for precipitation probability, sky state
 * and temperatures. Slots in each group are filled in a fixed order, each new element going into
 * the first slot still null, so an element's position inside its day decides which time band it
 * lands in. IWeatherAction receives the finished object or list.
 */
package es.braratra.util.tiempo.domain;

import es.braratra.bo.BaseBO;

/**
 * Every field is a String, so percentages and degrees stay as the XML text and callers must
 * convert them themselves.
 */
public class Weather extends BaseBO{
	
	// Probabilidad de precipitación por franja horaria (HHHH: hora de inicio y de fin)
	private String probPrec0024;
	/**
	 * The parser fills the seven probPrec slots in declaration order: 0024 first, then 0012, 1224,
	 * 0006, 0612, 1218 and 1824. For example, a day with three prob_precipitacion elements sets
	 * only 0024, 0012 and 1224, and an eighth element is ignored.
	 */
	private String probPrec0012;
	private String probPrec1224;
	private String probPrec0006;
	private String probPrec0612;
	private String probPrec1218;
	private String probPrec1824;

	// Texto del estado del cielo por franja horaria
	private String cielo0024;
	/**
	 * Receives the text body of each estado_cielo element, with the same first-null ordering as
	 * probPrec.
	 */
	private String cielo0012;
	private String cielo1224;
	private String cielo0006;
	private String cielo0612;
	private String cielo1218;
	private String cielo1824;
	
	// Descripción del estado del cielo por franja horaria
	private String estadoCielo0024;
	/**
	 * Receives the descripcion attribute of each estado_cielo element in the same ordering. If
	 * that attribute is absent, getValue yields null, the slot stays empty and the next
	 * estado_cielo fills it, so the cielo and estadoCielo slots can drift out of step.
	 */
	private String estadoCielo0012;
	private String estadoCielo1224;
	private String estadoCielo0006;
	private String estadoCielo0612;
	private String estadoCielo1218;
	private String estadoCielo1824;
	
	private String tempMax;
	private String tempMin;
	/**
	 * A day's first maxima goes to tempMax0012 and its second to tempMax1224, and later ones are
	 * dropped; tempMin0012 and tempMin1224 follow the same rule for minima.
	 */
	private String tempMax0012;
	private String tempMax1224;
	private String tempMin0012;
	private String tempMin1224;
	
	/**
	 * Copied from the dia element's fecha attribute when the day starts.
	 */
	private String fecha;
	
	private String stateHeaven;
	     
	 /**
	  * Plain accessors with no validation; the parser relies on getters returning null for slots
	  * not yet written.
	  */
	 public String getProbPrec0024() {
		return probPrec0024;
	}
	public void setProbPrec0024(String probPrec0024) {
		this.probPrec0024 = probPrec0024;
	}
	public String getProbPrec0012() {
		return probPrec0012;
	}
	public void setProbPrec0012(String probPrec0012) {
		this.probPrec0012 = probPrec0012;
	}
	public String getProbPrec1224() {
		return probPrec1224;
	}
	public void setProbPrec1224(String probPrec1224) {
		this.probPrec1224 = probPrec1224;
	}
	public String getProbPrec0006() {
		return probPrec0006;
	}
	public void setProbPrec0006(String probPrec0006) {
		this.probPrec0006 = probPrec0006;
	}
	public String getProbPrec0612() {
		return probPrec0612;
	}
	public void setProbPrec0612(String probPrec0612) {
		this.probPrec0612 = probPrec0612;
	}
	public String getProbPrec1218() {
		return probPrec1218;
	}
	public void setProbPrec1218(String probPrec1218) {
		this.probPrec1218 = probPrec1218;
	}
	public String getProbPrec1824() {
		return probPrec1824;
	}
	public void setProbPrec1824(String probPrec1824) {
		this.probPrec1824 = probPrec1824;
	}
	public String getCielo0024() {
		return cielo0024;
	}
	public void setCielo0024(String cielo0024) {
		this.cielo0024 = cielo0024;
	}
	public String getCielo0012() {
		return cielo0012;
	}
	public void setCielo0012(String cielo0012) {
		this.cielo0012 = cielo0012;
	}
	public String getCielo1224() {
		return cielo1224;
	}
	public void setCielo1224(String cielo1224) {
		this.cielo1224 = cielo1224;
	}
	public String getCielo0006() {
		return cielo0006;
	}
	public void setCielo0006(String cielo0006) {
		this.cielo0006 = cielo0006;
	}
	public String getCielo0612() {
		return cielo0612;
	}
	public void setCielo0612(String cielo0612) {
		this.cielo0612 = cielo0612;
	}
	public String getCielo1218() {
		return cielo1218;
	}
	public void setCielo1218(String cielo1218) {
		this.cielo1218 = cielo1218;
	}
	public String getCielo1824() {
		return cielo1824;
	}
	public void setCielo1824(String cielo1824) {
		this.cielo1824 = cielo1824;
	}
	public String getEstadoCielo0024() {
		return estadoCielo0024;
	}
	public void setEstadoCielo0024(String estadoCielo0024) {
		this.estadoCielo0024 = estadoCielo0024;
	}
	public String getEstadoCielo0012() {
		return estadoCielo0012;
	}
	public void setEstadoCielo0012(String estadoCielo0012) {
		this.estadoCielo0012 = estadoCielo0012;
	}
	public String getEstadoCielo1224() {
		return estadoCielo1224;
	}
	public void setEstadoCielo1224(String estadoCielo1224) {
		this.estadoCielo1224 = estadoCielo1224;
	}
	public String getEstadoCielo0006() {
		return estadoCielo0006;
	}
	public void setEstadoCielo0006(String estadoCielo0006) {
		this.estadoCielo0006 = estadoCielo0006;
	}
	public String getEstadoCielo0612() {
		return estadoCielo0612;
	}
	public void setEstadoCielo0612(String estadoCielo0612) {
		this.estadoCielo0612 = estadoCielo0612;
	}
	public String getEstadoCielo1218() {
		return estadoCielo1218;
	}
	public void setEstadoCielo1218(String estadoCielo1218) {
		this.estadoCielo1218 = estadoCielo1218;
	}
	public String getEstadoCielo1824() {
		return estadoCielo1824;
	}
	public void setEstadoCielo1824(String estadoCielo1824) {
		this.estadoCielo1824 = estadoCielo1824;
	}
	public String getTempMax() {
		return tempMax;
	}
	public void setTempMax(String tempMax) {
		this.tempMax = tempMax;
	}
	public String getTempMin() {
		return tempMin;
	}
	public void setTempMin(String tempMin) {
		this.tempMin = tempMin;
	}
	public String getTempMax0012() {
		return tempMax0012;
	}
	public void setTempMax0012(String tempMax0012) {
		this.tempMax0012 = tempMax0012;
	}
	public String getTempMax1224() {
		return tempMax1224;
	}
	public void setTempMax1224(String tempMax1224) {
		this.tempMax1224 = tempMax1224;
	}
	public String getTempMin0012() {
		return tempMin0012;
	}
	public void setTempMin0012(String tempMin0012) {
		this.tempMin0012 = tempMin0012;
	}
	public String getTempMin1224() {
		return tempMin1224;
	}
	public void setTempMin1224(String tempMin1224) {
		this.tempMin1224 = tempMin1224;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public String getStateHeaven() {
		return stateHeaven;
	}
	public void setStateHeaven(String stateHeaven) {
		this.stateHeaven = stateHeaven;
	}
	
}
