/*
 * Empty class in the model package with no fields or methods.
 */
package fr.galdaRa.model;

public class Category {
}
