/*
 * Runs the autosaved local workspace inside withSupervisor.
 */
package fleet.workspace

import fleet.util.async.withSupervisor
import kotlinx.coroutines.CoroutineScope

internal suspend fun <T> withSupervisedLocalWorkspace(
  body: suspend CoroutineScope.(LocalWorkspace) -> T,
  realAddress: RealAddress
): T =
  withSupervisor {
    // The supervisor's scope, passed as it, becomes the workspace RPC scope.
    withAutosavedLocalWorkspace(
      body=body,
      realAddress=realAddress,
      workspaceRpcScope=it
    )
  }
