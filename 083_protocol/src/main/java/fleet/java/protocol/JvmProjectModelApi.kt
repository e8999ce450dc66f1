/*
 * Declares the RPC contract for listing JVM projects and for streaming a source set's runtime or
 * compile classpath. The companion key wraps the remoteApiDescriptor for this interface, so
 * callers can look the API up by its companion.
 */
package fleet.java.protocol

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow

@Rpc
interface JvmProjectModelApi : RemoteApi<Unit> {
  companion object : ApiKey<JvmProjectModelApi> by ApiKey(remoteApiDescriptor<JvmProjectModelApi>())

  suspend fun getAvailableProjects(): List<JvmProject>
  /**
   * The caller supplies a string channel that the implementation may send to. The descriptor marks
   * this channel as a non-nullable remote SendChannel.
   */
  suspend fun getSourceSetRuntimeClasspath(projectId: ProjectRootId, sourceSetId: JvmSourceSetId, includeTests: Boolean, messageChannel: SendChannel<String>): Flow<FileAddress>
  suspend fun getSourceSetCompileClasspath(projectId: ProjectRootId, sourceSetId: JvmSourceSetId, includeTests: Boolean): Flow<ClasspathEntry>
}
