/*
 * Empty abstract Serializable base, usable only through subclasses, never instantiated directly.
 */
package es.braratra.dto;

import java.io.Serializable;

public abstract class BaseDTO implements Serializable {

}
