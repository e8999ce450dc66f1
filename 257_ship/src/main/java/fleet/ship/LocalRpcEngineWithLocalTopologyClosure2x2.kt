package fleet.ship

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope

// Runs the body in a fresh coroutine scope; the incoming scope and job are not used.
internal class LocalRpcEngineWithLocalTopologyClosure2x2(private val body: suspend CoroutineScope.() -> Unit) : suspend (CoroutineScope, Job) -> Unit {
  /**
   * coroutineScope suspends until every child launched by body finishes, and a failure in any
   * child cancels the rest and rethrows here.
   */
  override suspend fun invoke(scope: CoroutineScope, job: Job) {
    coroutineScope(body)
  }
}
