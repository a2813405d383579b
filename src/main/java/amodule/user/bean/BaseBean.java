/*
 * Common empty parent type for the province and city beans.
 */
package amodule.user.bean;

public abstract class BaseBean {
}
