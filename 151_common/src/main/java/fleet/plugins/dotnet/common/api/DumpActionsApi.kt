/*
 * RPC interface that lists the available dump actions and runs one by its id, which yields a
 * FileAddress; the companion ApiKey pairs the interface with its generated descriptor and a Unit
 * serializer.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.serializer

@Rpc
public interface DumpActionsApi : RemoteApi<Unit> {
  public suspend fun getDumpActions(): List<DumpAction>

  public suspend fun dumpToFile(id: String): FileAddress

  public companion object : ApiKey<DumpActionsApi> by ApiKey.build(DumpActionsApiRemoteApiDescriptorImpl, serializer<Unit>())
}
