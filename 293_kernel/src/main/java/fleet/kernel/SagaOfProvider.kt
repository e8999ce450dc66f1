package fleet.kernel

import fleet.common.topology.ServiceProvider2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * A saga tied to the service [provider] whose deferred gives the body's value itself: it fails with the error that
 * stopped the saga, or with [EntitiesGoneException] when the provider went away.
 */
fun <T> CoroutineScope.saga(provider: ServiceProvider2, body: suspend CoroutineScope.() -> T): Deferred<T> {
  val result = saga(provider, name = null, body = body)
  return async { result.await().getOrThrow() }
}
