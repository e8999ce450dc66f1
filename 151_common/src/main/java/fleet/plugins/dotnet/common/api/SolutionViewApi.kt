/*
 * Declares the remote interface for browsing and editing a solution's project model tree, where
 * each node is addressed by an Int id. expand and bulkExpand fetch children, subscribeUpdates
 * streams tree deltas, and the changing operations each return a Flow of RpcResult holding either
 * a ProjectModelOperation or a ProjectModelModificationException. The companion object serves as
 * this interface's ApiKey by forwarding to a key built from SolutionViewApiRemoteApiDescriptorImpl
 * and the Unit serializer, which matches the Unit type argument of RemoteApi.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
public interface SolutionViewApi : RemoteApi<Unit> {
  public suspend fun expand(id: Int): List<ProjectModelNode>

  public suspend fun bulkExpand(ids: List<Int>): List<ProjectModelNodeChildren>

  public suspend fun subscribeUpdates(): Flow<ProjectModelTreeDelta>

  public suspend fun getNextId(): Int

  public suspend fun addExistingItem(
    parentId: Int,
    id: Int,
    address: FileAddress,
    folder: Boolean,
  ): Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>>

  public suspend fun renameItem(id: Int, newName: String): Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>>

  public suspend fun deleteItem(targets: List<Int>): Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>>

  public suspend fun moveInside(
    target: Int,
    sources: List<Int>,
    cut: Boolean,
  ): Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>>

  public suspend fun locateProject(target: Int): List<Int>

  public suspend fun locateProjectFile(address: FileAddress): List<Int>

  public suspend fun reloadProject(target: Int)

  public suspend fun reloadProjectWithDiagnostic(target: Int): FileAddress

  public suspend fun locateNode(target: Int): List<Int>

  public suspend fun getProjectRoot(): ProjectRootId

  public suspend fun addSolutionFolder(target: Int, name: String): Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>>

  public suspend fun deleteProject(
    target: Int,
    removeAttachedFolder: Boolean,
  ): Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>>

  public companion object : ApiKey<SolutionViewApi> {
    // Built once, when the companion is first initialized. The cast to a nullable type lets
    // checkNotNull run, and if the descriptor is null, initialization fails with
    // IllegalStateException carrying the message below.
    private val delegate: ApiKey<SolutionViewApi> = ApiKey.Companion.build(
      checkNotNull(SolutionViewApiRemoteApiDescriptorImpl as RemoteApiDescriptor<SolutionViewApi>?) {
        "Couldn't get remoteApiDescriptor for " + SolutionViewApi::class + ", enable RPC plugin"
      },
      Unit.serializer(),
    )

    // Read from delegate on every access, so this key and delegate always report the same
    // descriptor.
    public override val descriptor: ApiKey.Descriptor<SolutionViewApi>
      get() {
        return delegate.descriptor
      }
  }
}
