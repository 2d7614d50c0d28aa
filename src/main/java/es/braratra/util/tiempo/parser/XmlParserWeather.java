package es.braratra.util.tiempo.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import es.braratra.util.tiempo.domain.Weather;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

//Realizamos el parseo con sax directamente mediante android.sax.
/**
 * Class created for the parsing of the tags in the XML's Weather. For each day it reads:
 * <br> probabilidad de precipitación por franjas
 * <br> estado del cielo por franjas
 * <br> temperatura máxima y mínima
 * */
public class XmlParserWeather {
	/**
	 * Replaced by a fresh list at each root start, so a later parse() never appends to a list
	 * returned earlier.
	 */
	private List<Weather> listaTiempoBO = new ArrayList<Weather>();
	/**
	 * The day being built. Every listener below writes into whatever this holds when it fires, so
	 * concurrent parse() calls on one instance would share it.
	 */
	private Weather tiempo;
	private Boolean buena=false;
	
	private String cadena;
	
	private static String ATTR_DATE ="fecha";
	private static String ATTR_DESCRIPTION ="descripcion";
	private static String STRUCT_ROOT ="root";
	private static String STRUCT_PREDICC="prediccion";
	private static String STRUCT_DIA="dia";
	private static String STRUCT_PROB_PREC="prob_precipitacion";
	private static String STRUCT_VIENTO="viento";
	private static String STRUCT_EST_CIEL="estado_cielo";
	private static String STRUCT_TEMP="temperatura";
	private static String STRUCT_MAX="maxima";
	private static String STRUCT_MIN="minima";

	public XmlParserWeather(String cadena) {
		this.cadena=cadena;
	}
	
	/**
	 * Builds one Weather per dia element, in document order. Listeners match only the exact path
	 * root/prediccion/dia/...; elements anywhere else fire nothing.
	 */
	public List<Weather> parse() {

		/********************************************************************************************************************************************/
		/**
		 * *************RootElemente(ROOT)
		 ********************************* */
		RootElement jcRoot = new RootElement(STRUCT_ROOT);
		/********************************************************************************************************************************************/
		/**
		 * *************Elementes(prediccion)
		 **************************************/
		Element jcPredic = jcRoot.getChild(STRUCT_PREDICC);
		/********************************************************************************************************************************************/
		/**
		 * *************Elementes(Day)
		 **************************************/
		Element jcDay = jcPredic.getChild(STRUCT_DIA);
		/********************************************************************************************************************************************/
		/**
		 * *************Elementes (Probabilidad de lluvia, Estado
		 * cielo, Temperatura) Partes del dia
		 ********************************************/
		Element jcProPrec = jcDay.getChild(STRUCT_PROB_PREC);
		// No listener is registered for viento elements.
		Element jcEstadoCielo = jcDay.getChild(STRUCT_EST_CIEL);
		Element jcTemp = jcDay.getChild(STRUCT_TEMP);
		// Matches only maxima and minima directly inside temperatura.
		Element jcTempMax = jcTemp.getChild(STRUCT_MAX);
		Element jcTempMin = jcTemp.getChild(STRUCT_MIN);
		/********************************************************************************************************************************************/
		/**
		 * *************Listeners**************************************
		 */
		jcRoot.setStartElementListener(new StartElementListener() {
			public void start(Attributes attrs) {

				listaTiempoBO = new ArrayList<Weather>();
			}
		});

		// Set before Xml.parse runs, so every buena guard below already passes when the callbacks
		// fire.
		buena = true;

		// Aquí empezamos con cada objeto Weather(DIA)
		jcDay.setStartElementListener(new StartElementListener() {
			public void start(Attributes attrs) {
				tiempo = new Weather();
				// Attributes.getValue returns null when fecha is missing.
				tiempo.setFecha(attrs.getValue(ATTR_DATE));
			}
		});

		// Aquí acabamos con cada objeto tiempo del tag(DIA) y lo añadimos a la lista
		jcDay.setEndElementListener(new EndElementListener() {
			public void end() {
				// The day is added at its end tag, after all its children have been read.
				listaTiempoBO.add(tiempo);
			}
		});

		/**
		 * *************Listeners(Probabilidad de lluvia, Estado
		 * cielo, Temperatura)**********************
		 */

		/**
		 * Entra varias veces en un evento de inicio de tag, dependiendo de las
		 * veces que esté registrado un tag, porque se repiten los tag en el
		 * mismo día; cada vez se rellena la primera franja libre
		 */
		// ESTADO CIELO
		jcEstadoCielo.setStartElementListener(new StartElementListener() {
			public void start(Attributes attrs) {
				// Example: with three estado_cielo tags in a day, they fill 0024, 0012 and 1224.
				// An eighth tag finds no free slot and is dropped.
				if (buena) {
					//Estado del cielo
					// Las 00:00 --> 24:00
					if (tiempo.getEstadoCielo0024() == null) {
						// A missing descripcion stores null and leaves the slot free, so the next
						// tag of the day lands in this same slot instead of the next one.
						tiempo.setEstadoCielo0024(attrs
								.getValue(ATTR_DESCRIPTION));
					} else { // Las 00:00 --> 12:00
						if (tiempo.getEstadoCielo0012() == null) {
							tiempo.setEstadoCielo0012(attrs
									.getValue(ATTR_DESCRIPTION));
						} else { // Las 12:00 --> 24:00
							if (tiempo.getEstadoCielo1224() == null) {
								tiempo.setEstadoCielo1224(attrs
										.getValue(ATTR_DESCRIPTION));
							} else { // Las 00:00 --> 06:00
								if (tiempo.getEstadoCielo0006() == null) {
									tiempo.setEstadoCielo0006(attrs
											.getValue(ATTR_DESCRIPTION));
								} else { // 06:00 --> 12:00
									if (tiempo.getEstadoCielo0612() == null) {
										tiempo.setEstadoCielo0612(attrs
												.getValue(ATTR_DESCRIPTION));
									} else { // 12:00 --> 18:00
										if (tiempo.getEstadoCielo1218() == null) {
											tiempo.setEstadoCielo1218(attrs
													.getValue(ATTR_DESCRIPTION));
										} else { // 18:00 --> 24:00
											if (tiempo.getEstadoCielo1824() == null) {
												tiempo.setEstadoCielo1824(attrs
														.getValue(ATTR_DESCRIPTION));
											}
										}
									}
								}
							}
						}
					}
				}
			}
		});

		/**
		 * Entra una vez en cada evento de final de tag, dependiendo de las veces
		 * que esté en el mismo objeto padre un tag, porque se repiten los tag
		 * en el mismo
		 */
		jcEstadoCielo.setEndTextElementListener(new EndTextElementListener() {
			// Same slot order, applied to the element text and filled independently of the
			// descripcion slots above. This listener runs without the buena check. An empty body
			// still takes a slot, because only null counts as free.
			public void end(String body) {
				// Estado del cielo
				// Las 00:00 --> 24:00
				if (tiempo.getCielo0024() == null) {
					tiempo.setCielo0024(body);
				} else { // Las 00:00 --> 12:00
					if (tiempo.getCielo0012() == null) {
						tiempo.setCielo0012(body);
					} else { // Las 12:00 --> 24:00
						if (tiempo.getCielo1224() == null) {
							tiempo.setCielo1224(body);
						} else { // Las 00:00 --> 06:00
							if (tiempo.getCielo0006() == null) {
								tiempo.setCielo0006(body);
							} else { // 06:00 --> 12:00
								if (tiempo.getCielo0612() == null) {
									tiempo.setCielo0612(body);
								} else { // 12:00 --> 18:00
									if (tiempo.getCielo1218() == null) {
										tiempo.setCielo1218(body);
									} else { // 18:00 --> 24:00
										if (tiempo.getCielo1824() == null) {
											tiempo.setCielo1824(body);
										}
									}
								}
							}
						}
					}
				}
			}
		});

		// Probabilidad de precipitación
		jcProPrec.setEndTextElementListener(new EndTextElementListener() {
			// Example: seven prob_precipitacion tags fill 0024 through 1824 in the order below. A
			// day with a single tag gets only 0024.
			public void end(String body) {
				if (buena) {
					if (tiempo.getProbPrec0024() == null) {
						tiempo.setProbPrec0024(body);
					} else { // 00:00 --> 12:00
						if (tiempo.getProbPrec0012() == null) {
							tiempo.setProbPrec0012(body);
						} else { // 12:00 --> 24:00
							if (tiempo.getProbPrec1224() == null) {
								tiempo.setProbPrec1224(body);
							} else { // 00:00 --> 06:00
								if (tiempo.getProbPrec0006() == null) {
									tiempo.setProbPrec0006(body);
								} else { // 06:00 --> 12:00
									if (tiempo.getProbPrec0612() == null) {
										tiempo.setProbPrec0612(body);
									} else { // 12:00 --> 18:00
										if (tiempo.getProbPrec1218() == null) {
											tiempo.setProbPrec1218(body);
										} else { // 18:00 --> 24:00
											if (tiempo.getProbPrec1824() == null) {
												tiempo.setProbPrec1824(body);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		});

		// Temperatura máxima
		jcTempMax.setEndTextElementListener(new EndTextElementListener() {
			// Two slots only. Later maxima tags of the same day are ignored.
			public void end(String body) {
				if (buena) {
					if (tiempo.getTempMax0012() == null) {
						tiempo.setTempMax0012(body);
					} else { // 12:00 --> 24:00
						if (tiempo.getTempMax1224() == null) {
							tiempo.setTempMax1224(body);
						}
					}
				}
			}
		});

		// Temperatura mínima
		jcTempMin.setEndTextElementListener(new EndTextElementListener() {
			// Same two-slot rule as the maxima.
			public void end(String body) {
				if (buena) {
					if (tiempo.getTempMin0012() == null) {
						tiempo.setTempMin0012(body);
					} else { // 12:00 --> 24:00
						if (tiempo.getTempMin1224() == null) {
							tiempo.setTempMin1224(body);
						}
					}
				}
			}
		});

		/**
		 * Parseamos
		 */
		try {
			// Parses the whole string, and the listeners run on this thread before the call
			// returns.
			Xml.parse(this.cadena, jcRoot.getContentHandler());
		} catch (Exception e) {
			// Parsing failures become unchecked, so the caller gets an exception instead of a
			// partial list.
			throw new RuntimeException(e);
		}
		// Empty when the document contains no dia element.
		return listaTiempoBO;
	}
}
