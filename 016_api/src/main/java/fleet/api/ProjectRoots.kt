package fleet.api

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.core.RpcFlow
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** A directory opened as a project of [projectType] (the tool that configured it, e.g. a build system), with its configurators' [meta]. */
@Serializable
data class ProjectRoot(val id: ProjectRootId, val fileAddress: FileAddress, val projectType: String, val meta: JsonObject? = null) {
  val path: ProtocolPath get() = fileAddress.path
}

/** The apis that serve a document, and the projects it belongs to. */
@Serializable
data class DocumentStatus(val uid: UID, val apis: Set<String>, val projects: List<ProjectRootId>)

/** The statuses of documents now, then each status that changes. */
@Serializable
data class DocumentSubscription(val initialStatuses: List<DocumentStatus>, val statuses: RpcFlow<DocumentStatus>)

/** What a backend is told of the project roots, and what it says of them and of the documents it serves. */
@Rpc
interface ProjectRootsHookApi : RemoteApi<Unit> {
  suspend fun getProjectRootStatuses(): Flow<Map<ProjectRootId, ProjectRootStatus>>
  suspend fun getDocumentStatuses(): DocumentSubscription
  suspend fun openProjectRoots(roots: List<ProjectRoot>)

  companion object : ApiKey<ProjectRootsHookApi> by ApiKey.build(ProjectRootsHookApiRemoteApiDescriptorImpl)
}

/** The directories of this set that lie in no other directory of it. */
fun Set<FileAddress>.rootDirectories(): List<FileAddress> =
  filter { dir -> none { other -> other != dir && dir.startsWith(other) } }

@JvmName("rootDirectoriesOf")
fun rootDirectories(directories: Set<FileAddress>): List<FileAddress> = directories.rootDirectories()
