/*
 * Wraps a storage key and a nullable string state flow in a LocalStorageState, then runs the body
 * with it and returns the body's result.
 */
package fleet.dock.connectors

import fleet.dock.api.LocalStorageState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

/** Runs the body with the local storage state installed in the coroutine context. */
internal class ConnectorsWithStateClosure2x2(private val key: LocalStorageState.Key,
                                      private val flow: MutableStateFlow<String?>,
                                      private val body: suspend CoroutineScope.(LocalStorageState) -> Any?) : suspend (CoroutineScope, Job) -> Any? {override suspend fun invoke(p1: CoroutineScope, p2: Job): Any? {val state: LocalStorageState = LocalStorageState(key, flow)
// withContext suspends until the body finishes, so the state is in the coroutine context only for
// this run; the same instance is also passed to the body.
return withContext(state) { body(this, state) }
}
}
