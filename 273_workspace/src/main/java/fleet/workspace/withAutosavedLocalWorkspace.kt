/*
 * Runs the body against a new local workspace inside withDocumentAutosaver, passing the address
 * and RPC scope on unchanged.
 */
package fleet.workspace

import kotlinx.coroutines.CoroutineScope

internal suspend fun <T> withAutosavedLocalWorkspace(
  body: suspend CoroutineScope.(LocalWorkspace) -> T,
  realAddress: RealAddress,
  workspaceRpcScope: CoroutineScope
): T =
  withDocumentAutosaver {
    withLocalWorkspace(
      body=body,
      realAddress=realAddress,
      workspaceRpcScope=workspaceRpcScope
    )
  }
