/*
 * Declares the RPC service for workspace roots as a service entity, plus a lookup for its single
 * instance.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident
import com.jetbrains.rhizomedb.singletonOrNull
import fleet.api.WorkspaceRootApi
import fleet.common.topology.ServiceEntity
import fleet.rpc.Rpc

@Ident(ident = "fleet.api.WorkspaceRootApi")
@Rpc
interface WorkspaceRootService : ServiceEntity<WorkspaceRootApi>, WorkspaceRootApi {
    companion object {
        /**
         * Null when no instance exists.
         */
        fun workspaceRootService(): WorkspaceRootService? = singletonOrNull(WorkspaceRootService::class) as WorkspaceRootService?
    }
}
