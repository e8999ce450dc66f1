package fleet.dock.connectors

import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageState
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Runs [body] with the value stored under [stateKey] as a flow (also on the coroutine context):
 * every value set on the flow while the body runs is written back to [localStorage].
 */
suspend fun <T> withState(
  localStorage: LocalStorage,
  stateKey: LocalStorageState.Key,
  body: suspend CoroutineScope.(LocalStorageState) -> T,
): T = coroutineScope {
  val flow = MutableStateFlow(ConnectorsWithStateSClosure2x1(localStorage, stateKey).invoke())
  @Suppress("UNCHECKED_CAST")
  launch(block = ConnectorsWithStateClosure2x1(flow, localStorage, stateKey))
    .use(ConnectorsWithStateClosure2x2(stateKey, flow, body)) as T
}
