/*
 * Empty concrete class implementing Serializable, so every subclass is serializable.
 */
package es.braratra.domain;

import java.io.Serializable;

public class BaseDomain implements Serializable {

}
