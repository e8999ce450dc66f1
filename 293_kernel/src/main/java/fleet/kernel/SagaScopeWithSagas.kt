package fleet.kernel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job

/**
 * Runs [body] with a scope for sagas (its first argument: a supervisor child of the caller's scope, so one failed
 * saga does not cancel the others) and the caller's own scope (the second); the sagas end when [body] ends.
 */
suspend fun <T> sagaScope(body: suspend (sagaScope: CoroutineScope, scope: CoroutineScope) -> T): T =
  coroutineScope {
    val sagas = CoroutineScope(coroutineContext + SupervisorJob(coroutineContext.job))
    try {
      body(sagas, this)
    }
    finally {
      sagas.cancel()
    }
  }
