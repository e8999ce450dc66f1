// Stand-in for the Kotlin compiler's utility reading a lazy value only once it is computed.
package org.jetbrains.kotlin.util

/** The value when already computed, else null; never starts the computation. */
val <T> Lazy<T>.valueOrNull: T? get() = if (isInitialized()) value else null
