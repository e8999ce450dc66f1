/*
 * Declares the RPC service entity that exposes WorkspaceRootApi. The companion lookup returns the
 * single entity of this type, or null if there isn't one.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident
import com.jetbrains.rhizomedb.singletonOrNull

import fleet.api.WorkspaceRootApi
import fleet.common.topology.ServiceEntity
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.api.WorkspaceRootApi")
interface WorkspaceRootService : ServiceEntity<WorkspaceRootApi>, WorkspaceRootApi {
  companion object {
    fun workspaceRootService(): WorkspaceRootService? =
      singletonOrNull(WorkspaceRootService::class)
  }
}
