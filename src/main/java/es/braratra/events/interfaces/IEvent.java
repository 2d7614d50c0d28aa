package es.braratra.events.interfaces;

import java.util.Date;

/**
 * Interfaz que implementaran los modelos de eventos.
 */
public interface IEvent {

	/**
	 * On API 14+ the hour getters give start and end. Older APIs use the date getters instead.
	 */
	public Date getDateIniCal();

	public Date getDateFinCal();

	public String getTitleCal();

	public String getDescriptionCal();

	public Date getHourIniCal();

	public Date getHourFinCal();
}
