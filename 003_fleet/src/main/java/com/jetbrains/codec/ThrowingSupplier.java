/*
 * Supplier whose compute may throw a caller-chosen Throwable type E.
 */
package com.jetbrains.codec;

interface ThrowingSupplier<V, E extends Throwable> {
  V compute() throws E;
}
