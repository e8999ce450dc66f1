/*
 * Builds a local workspace from the kernel transactor and runs the body on it.
 */
package fleet.workspace

import fleet.kernel.transactor
import kotlinx.coroutines.CoroutineScope

internal suspend fun <T> CoroutineScope.withLocalWorkspace(
  body: suspend CoroutineScope.(LocalWorkspace) -> T,
  realAddress: RealAddress,
  workspaceRpcScope: CoroutineScope
): T {
  // Each call makes a fresh LocalWorkspace, and the body's result is returned as is, with this
  // scope as its receiver.
  val localWorkspace = LocalWorkspace(transactor(), realAddress, workspaceRpcScope)
  return body(localWorkspace)
}
