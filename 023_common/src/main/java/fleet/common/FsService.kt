package fleet.common

import com.jetbrains.rhizomedb.Ident

import fleet.api.FsApi
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.topology.HostServiceEntity
import fleet.rpc.Rpc

/**
 * The Ident is the FsApi name, not this interface's, so the entity is identified as
 * fleet.api.FsApi.
 */
@Rpc
@Ident("fleet.api.FsApi")
interface FsService : HostServiceEntity<FsApi>, FsApi {
  var caseSensitivity : Boolean
  var hostName : String
  var roots : List<Root>
  var userHome : ProtocolPath?
}
