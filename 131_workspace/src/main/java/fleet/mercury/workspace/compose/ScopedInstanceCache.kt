/*
 * Lazily creates and reuses one instance per class key while a coroutine scope stays active.
 */
package fleet.mercury.workspace.compose

import kotlin.reflect.KClass
import kotlin.reflect.full.cast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal class ScopedInstanceCache(
  val scope: CoroutineScope,
  val cache: MutableMap<KClass<*>, Any>
) {
  inline fun <V : Any> ScopedInstanceCache.getOrPut(key: KClass<V>, default: () -> V): V {
    // Throws CancellationException after cancellation, before any instance is created or returned.
    scope.ensureActive()
    return key.cast(cache.getOrPut(key, default))
  }
}
