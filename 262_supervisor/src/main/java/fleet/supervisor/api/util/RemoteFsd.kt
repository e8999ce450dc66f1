package fleet.supervisor.api.util

import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * Runs [body] with a shared holder of the endpoints of the remote fsd reached at [addressFlow]'s
 * address; the holder follows later addresses and is deleted once [body] ends.
 */
suspend fun withRemoteFsdConnection(
  addressFlow: StateFlow<String>,
  body: suspend CoroutineScope.(RemoteFsdEndpointsEntity) -> Unit,
) {
  val initialAddress = addressFlow.value
  val endpointsHolder = change(RemoteFsdWithRemoteFsdConnectionEndpointsHolderClosure2x1(initialAddress))
  try {
    coroutineScope(RemoteFsdWithRemoteFsdConnectionClosure2x1(addressFlow, initialAddress, endpointsHolder, body))
  }
  finally {
    withContext(NonCancellable) {
      change(RemoteFsdWithRemoteFsdConnectionClosure2x2(endpointsHolder))
    }
  }
}
