/*
 * Declares the RPC contract for Git work on a host: status, repository checks and discovery, index
 * update events, branches and authors. Every method except checkRepository returns a Flow that
 * callers collect.
 */
package fleet.git.protocol

import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
interface GitHostApi : RemoteApi<Unit> {
  suspend fun queryStatus(projectRootId: ProjectRootId): Flow<StatusApiMessage>

  suspend fun checkRepository(path: ProtocolPath): DiscoveryResult?

  suspend fun discoverRepositories(path: ProtocolPath): Flow<List<DiscoveryResult>>

  /**
   * Discovers a single repository for the given path.
   */
  suspend fun discoverRepositoryUp(path: ProtocolPath): Flow<Repository?>

  suspend fun updateIndexEvents(path: ProtocolPath): Flow<Unit>

  /**
   * The null default for filter exists only on this interface; the stub always sends filter,
   * including when it is null.
   */
  suspend fun branches(repo: ProtocolPath, filter: VcsBranchType? = null): Flow<List<VcsBranch>>

  suspend fun authors(repo: ProtocolPath): Flow<VcsAuthor>

  companion object : ApiKey<GitHostApi> by ApiKey.build(GitHostApiRemoteApiDescriptorImpl, Unit.serializer())
}
