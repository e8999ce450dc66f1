// Stand-in for staticOptimizedCompositionLocalOf, which the IDE maker's Compose fork adds to the runtime: a static composition local keyed by a number.
package androidx.compose.runtime

fun <T> staticOptimizedCompositionLocalOf(key: Int, defaultFactory: () -> T): ProvidableCompositionLocal<T> =
  staticCompositionLocalOf(defaultFactory)

fun <T> staticOptimizedCompositionLocalOf(defaultFactory: () -> T): ProvidableCompositionLocal<T> =
  staticCompositionLocalOf(defaultFactory)

/** [missingFactory] gives the value read where no provider and no [defaultFactory] result is wanted; the served runtime has only the default. */
fun <T> staticOptimizedCompositionLocalOf(key: Int, defaultFactory: () -> T, missingFactory: () -> T): ProvidableCompositionLocal<T> =
  staticCompositionLocalOf(defaultFactory)
