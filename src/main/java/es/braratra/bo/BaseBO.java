/*
 * Empty abstract base that makes its subclasses Serializable; it adds no members.
 */
package es.braratra.bo;

import java.io.Serializable;

public abstract class BaseBO implements Serializable {

}
