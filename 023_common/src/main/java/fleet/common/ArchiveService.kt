/*
 * Combines the archive API with a host service entity, so one RPC-callable type is also stored.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident
import fleet.api.ArchiveApi
import fleet.common.topology.HostServiceEntity
import fleet.rpc.Rpc

@Rpc
@Ident("fleet.api.ArchiveApi")
interface ArchiveService : HostServiceEntity<ArchiveApi>, ArchiveApi {
}
