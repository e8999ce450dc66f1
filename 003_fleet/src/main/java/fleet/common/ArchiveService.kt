/*
 * Declares an RPC entity type that is both a host service and an ArchiveApi.
 */
package fleet.common

import com.jetbrains.rhizomedb.Ident

import fleet.api.ArchiveApi
import fleet.common.topology.HostServiceEntity
import fleet.rpc.Rpc

@Ident("fleet.api.ArchiveApi")
@Rpc
interface ArchiveService : HostServiceEntity<ArchiveApi>, ArchiveApi {
}
