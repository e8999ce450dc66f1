// Stand-in for the AI platform's flow helpers used while collecting completion context.
package ai.grazie.code.features.common.completion

import ai.grazie.utils.cache.SuspendableCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration

/** Each value once, in first-seen order. */
fun <T> Flow<T>.distinct(): Flow<T> = flow {
  val seen = HashSet<T>()
  collect { if (seen.add(it)) emit(it) }
}

/** The values that arrive within [timeout]; the flow ends quietly when it runs out. */
fun <T> Flow<T>.takeUntilTimeout(timeout: Duration): Flow<T> = flow {
  val upstream = this@takeUntilTimeout
  withTimeoutOrNull(timeout) { upstream.collect { emit(it) } }
}

/** Serves the values from [cache] under [key] when held there, else collects and stores them. */
fun <K, T> Flow<T>.cachedIn(cache: SuspendableCache<K, List<T>>, key: K): Flow<T> = flow {
  val values = cache.get(key) ?: this@cachedIn.toList().also { cache.put(key, it) }
  values.forEach { emit(it) }
}
