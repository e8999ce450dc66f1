/*
 * Declares the remote rename entry point; its one call hands back a RenameSession for further
 * requests.
 */
package fleet.protocol.code.rename

import fleet.api.codeinsight.CodeInsightApi
import fleet.api.topology.ApiKey
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor

@Rpc
interface RenameApi : CodeInsightApi {
  companion object : ApiKey<RenameApi> by ApiKey(remoteApiDescriptor<RenameApi>())
  suspend fun createRenameSession(): RenameSession
}
