/*
 * Declares an empty utility class with no fields or methods.
 */
package com.evretix.testa.util;

public class ShareUtils {
}
