package fleet.dock.impl

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

private const val SHUTDOWN_TIMEOUT_MS: Long = 60_000L

/**
 * Blocks the calling thread until block completes and returns its non-null result; exceptions from
 * block propagate.
 */
internal fun <T : Any> sudoRunBlocking(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> T): T {
  return runBlocking(context, block)
}
