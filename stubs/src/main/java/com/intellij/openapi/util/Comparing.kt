// Stand-in for the platform's null-tolerant comparison.
package com.intellij.openapi.util

object Comparing {
  /** Compares [a] and [b] with null before any value. */
  @JvmStatic
  fun <T : Comparable<T>> compare(a: T?, b: T?): Int = when {
    a === b -> 0
    a == null -> -1
    b == null -> 1
    else -> a.compareTo(b)
  }

  @JvmStatic
  fun equal(a: Any?, b: Any?): Boolean = a == b
}
