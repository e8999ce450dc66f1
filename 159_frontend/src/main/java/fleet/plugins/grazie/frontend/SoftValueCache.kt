package fleet.plugins.grazie.frontend

import com.github.benmanes.caffeine.cache.Cache
import com.github.benmanes.caffeine.cache.Caffeine

/**
 * A cache whose values are held by soft references, so the collector may drop them under memory
 * pressure.
 */
internal fun <K : Any, V : Any> SoftValueCache(): Cache<K, V> = Caffeine.newBuilder().softValues().build()
