package fleet.common

import com.jetbrains.rhizomedb.Ident
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.byEntityType

import fleet.api.FsApi
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.topology.HostServiceEntity
import fleet.common.topology.isRegisteredLocaly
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

  /** The host this file system serves, indexed so a file address finds its service. */
  @Indexed
  var hostId: HostId

  companion object {
    /** The file system served from this process (its provider's endpoint was registered here), or null while there is none. */
    fun localOrNull(): FsService? =
      byEntityType(FsService::class).firstOrNull { it.provider.sourceOfTruth?.isRegisteredLocaly == true }
  }
}
