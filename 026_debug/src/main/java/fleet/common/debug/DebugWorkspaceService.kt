/*
 * Joins the service-entity record and the DebugWorkspaceApi calls in one type, under a fixed
 * ident.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.rpc.Rpc

@Ident("fleet.common.debug.DebugWorkspaceApi")
@Rpc
interface DebugWorkspaceService: ServiceEntity<DebugWorkspaceApi>, DebugWorkspaceApi
