package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor

/**
 * Remote API that lists the Xcode projects of a project root and loads one of them (or unloads the loaded one).
 * Method names and parameter types must match the descriptor and client stub.
 */
@Rpc
interface XcodeProjectLoadingApi : RemoteApi<Unit> {
  /** The Xcode projects and workspaces found under the project root, the loaded one marked active. */
  suspend fun xcodeProjectLoadables(projectRootId: ProjectRootId): List<XcodeProjectLoadable>

  /** Loads the Xcode project or workspace at [path] in place of the one loaded now. */
  suspend fun loadProject(projectRootId: ProjectRootId, path: ProtocolPath)

  /** Unloads the Xcode project loaded now, if any. */
  suspend fun unloadProject(projectRootId: ProjectRootId)

  companion object : ApiKey<XcodeProjectLoadingApi> by ApiKey(remoteApiDescriptor<XcodeProjectLoadingApi>())
}
