/*
 * Four named modes; nothing here attaches data or behaviour to them.
 */
package fr.galdaRa.model;

public enum DisplayMode {

	HOME, BACK, NOTHING, HIDE
}
