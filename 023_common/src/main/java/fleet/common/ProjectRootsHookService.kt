package fleet.common

import com.jetbrains.rhizomedb.Ident
import fleet.api.ProjectRootsHookApi
import fleet.common.topology.ServiceEntity
import fleet.rpc.Rpc

/**
 * The project roots hook of a provider, kept as a service entity; the ident ties stored entities to
 * the api's name.
 */
@Rpc
@Ident("fleet.api.ProjectRootsHookApi")
interface ProjectRootsHookService : ServiceEntity<ProjectRootsHookApi>, ProjectRootsHookApi {
}
