package fleet.mercury.protocol.compose

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.coroutines.flow.Flow

/**
 * Every argument and return type here crosses the RPC boundary.
 */
@Rpc
interface ComposeResourcesApi : RemoteApi<Unit> {
  /**
   * Delegating to ApiKey lets the companion itself act as the lookup key.
   */
  companion object : ApiKey<ComposeResourcesApi> by ApiKey(remoteApiDescriptor<ComposeResourcesApi>())

  /**
   * Nullable result, so callers must handle a module with no resource info.
   */
  suspend fun getComposeResourceInfo(projectRootId: ProjectRootId, modulePath: FileAddress): ComposeResourceInfo?

  suspend fun isSourceSetHierarchyEnabled(projectRootId: ProjectRootId): Boolean

  /**
   * @param fileAddress the fileAddress of a file that matches the target pattern as a measure to invalidate the result internally
   * @return the relative path within the source set and all its absolute path (only one is an exact usage, others are expect/actual mappings)
   */
  suspend fun duplicates(projectRootId: ProjectRootId, fileAddress: FileAddress): Pair<FileAddress, List<FileAddress>>?

  suspend fun getCustomComposeResourcesDirsFlow(projectRootId: ProjectRootId): Flow<List<ComposeResourcesDir>>
}
