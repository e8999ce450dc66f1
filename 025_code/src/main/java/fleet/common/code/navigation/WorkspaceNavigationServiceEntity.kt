/*
 * Combines a service entity record with the navigation API into one RPC-exposed entity type.
 */
package fleet.common.code.navigation

import com.jetbrains.rhizomedb.Ident
import fleet.common.topology.ServiceEntity
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.common.code.navigation.WorkspaceNavigationApi")
interface WorkspaceNavigationServiceEntity : ServiceEntity<WorkspaceNavigationApi>, WorkspaceNavigationApi
