/*
 * Empty serializable base type that draft beans extend, so the row converters can be typed by it.
 */
package amodule.main.db;

import java.io.Serializable;

public class PublishDraftBaseBean implements Serializable {
}
