/*
 * Predicate over EndpointBinding values, with a shared AcceptAllFilter instance as DEFAULT.
 */
package com.jetbrains.codec;

public interface Filter {
  Filter DEFAULT = new AcceptAllFilter();

  boolean accepts(EndpointBinding binding);
}
