/*
 * Declares an empty manager class with no fields or methods.
 */
package com.ixdetec.jcore.manager;

public class CountryManager {
}
