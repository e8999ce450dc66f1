package fleet.javascript.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor

/**
 * The JavaScript service of a project root: the Node interpreters, TypeScript compilers and Node
 * packages it finds for the root.
 */
@Rpc
interface FleetJSApi : RemoteApi<Unit> {
  suspend fun detectNodeInterpreters(projectRootId: ProjectRootId): List<NodeJSInterpreter>

  suspend fun detectTypeScriptCompilers(projectRootId: ProjectRootId): List<NodeJSPackage>

  /** The packages named [packageName] installed under the root's node_modules. */
  suspend fun detectLocalNodePackages(projectRootId: ProjectRootId, packageName: String): List<NodeJSPackage>

  companion object : ApiKey<FleetJSApi> by ApiKey(remoteApiDescriptor<FleetJSApi>())
}
