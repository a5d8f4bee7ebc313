/*
 * Empty public class with no fields, constructors beyond the default, or methods.
 */
package com.prilanor.fancykey.model;

public class ModelPlaceholder {
}
