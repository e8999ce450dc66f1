/*
 * Starts endpoint monitoring in the given scope, then runs the body closure through use on the
 * monitoring job, with both sharing one endpoints holder.
 */
package fleet.supervisor.api.util

import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class RemoteFsdWithRemoteFsdConnectionClosure2x1(private val addressFlow: StateFlow<String>, private val initialAddress: String, private val endpointsHolder: RemoteFsdEndpointsEntity, private val body: suspend CoroutineScope.(RemoteFsdEndpointsEntity) -> Unit) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val monitorEndpoints = scope.launch(block = RemoteFsdWithRemoteFsdConnectionClosure2x1x1(addressFlow, initialAddress, endpointsHolder))

    // The launch comes first, so the monitoring job already exists when the body closure runs.
    monitorEndpoints.use(RemoteFsdWithRemoteFsdConnectionClosure2x1x2(body, endpointsHolder))
  }
}
