package fleet.kotlin.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.serialization.builtins.serializer

/** What the Kotlin support of a JPS project root tells about its build. */
@Rpc
interface KotlinJpsApi : RemoteApi<Unit> {
  /** The Kotlin version the JPS build of [projectRootId] compiles with, or null when the project names none. */
  suspend fun kotlinJpsVersion(projectRootId: ProjectRootId): String?

  companion object : ApiKey<KotlinJpsApi> by ApiKey.build(remoteApiDescriptor<KotlinJpsApi>(), Unit.serializer())
}
