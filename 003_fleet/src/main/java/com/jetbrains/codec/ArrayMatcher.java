/*
 * Declares a byte-array comparison that may throw any checked exception.
 */
package com.jetbrains.codec;

public interface ArrayMatcher {
  boolean matches(byte[] left, byte[] right) throws Exception;
}
