package fleet.supervisor.api.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Runs the caller's body with the endpoints holder while the address monitor job runs.
 */
internal class RemoteFsdWithRemoteFsdConnectionClosure2x1x2(
  private val body: suspend CoroutineScope.(RemoteFsdEndpointsEntity) -> Unit,
  private val endpointsHolder: RemoteFsdEndpointsEntity,
) : suspend (CoroutineScope, Job) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, monitor: Job) {
    body(scope, endpointsHolder)
  }
}
