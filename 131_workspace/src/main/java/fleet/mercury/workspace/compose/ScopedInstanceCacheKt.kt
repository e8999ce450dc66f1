/*
 * Creates a scope-bound instance cache backed by a ConcurrentHashMap, and adds a reified shortcut
 * that uses the value's type as its key.
 */
@file:JvmName("ScopedInstanceCacheKt")

package fleet.mercury.workspace.compose

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.withInstanceCache(): ScopedInstanceCache {
  return ScopedInstanceCache(this, ConcurrentHashMap<KClass<*>, Any>())
}

internal inline fun <reified V : Any> ScopedInstanceCache.getOrPut(default: () -> V): V = getOrPut(V::class, default)
