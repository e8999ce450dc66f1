/*
 * Declares the RPC contract for finding Go toolchain pieces per host or Go root: SDK root, GOPATH,
 * dlv and goimports paths, plus a string read for a Go root.
 */
package fleet.go.protocol

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc

@Rpc
interface FleetGoApi : RemoteApi<Unit> {
  suspend fun findGoSdkRoot(hostId: HostId): FileAddress?
  suspend fun findGoPath(hostId: HostId): String?
  suspend fun findDlvPath(hostId: HostId): FileAddress?
  suspend fun findGoImportsPath(goRoot: FileAddress, projectRootId: ProjectRootId): FileAddress?
  suspend fun getGoMeta(goRoot: FileAddress): String

  /**
   * The key is built from the descriptor object, which supplies the signatures, the dispatch and
   * the client stub.
   */
  companion object : ApiKey<FleetGoApi> by ApiKey.build(FleetGoApiRemoteApiDescriptorImpl)
}
