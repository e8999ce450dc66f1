/*
 * Suspending callback that passes the local connection's request dispatcher, together with the
 * given serialization, to servicesDispatching.
 */
package fleet.workspace

import fleet.rpc.core.Serialization
import fleet.workspace.topology.servicesDispatching
import kotlinx.coroutines.CoroutineScope

internal class WithWorkspaceServerWithWorkspaceServerClosure3x1x1x1x2x2x2x1x1(
  private val localConnection: LocalConnection,
  private val serialization: Serialization
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope): Unit {
    val serverDispatcher = localConnection.requestDispatcher
    // The scope argument is not used; this runs in the caller's coroutine.
    servicesDispatching(serialization, serverDispatcher)
  }
}
