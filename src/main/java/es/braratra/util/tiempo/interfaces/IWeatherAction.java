/*
 * Callback contract for handing over one parsed Weather or a list of them.
 */
package es.braratra.util.tiempo.interfaces;

import es.braratra.util.tiempo.domain.Weather;

import java.util.List;

public interface IWeatherAction {
	public void onActionAfter(Weather domain);
	
	public void onActionAfter(List<Weather> domainList);
}
