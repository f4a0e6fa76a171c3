/*
 * Declares an empty public class with no fields or methods.
 */
package com.valnoria.remar.helper;

public class GlobalSettings {
}
