/*
 * Declares a remote API with one suspend call that takes a stream of text plus a title, and a
 * durable entity type holding a build progress id and title. The companion key is built from the
 * generated descriptor and a Unit serializer, which matches the interface's RemoteApi<Unit>
 * parameter.
 */
package fleet.docker.common.progress

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.topology.ApiKey
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.DurableEntityType
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.serialization.builtins.serializer

@Rpc
interface DockerBuildProgressApi : RemoteApi<Unit> {
  companion object : ApiKey<DockerBuildProgressApi> by ApiKey.build(remoteApiDescriptor<DockerBuildProgressApi>(), Unit.serializer())

  /**
   * Output arrives as a channel of strings rather than a single value; the call returns Unit, so
   * nothing comes back to the caller.
   */
  suspend fun createBuildProgressEntity(output: ReceiveChannel<String>, title: String)

  data class DockerEntityWithOutput(override val eid: EID) : EntityWithOutput, Entity {
    val id: DockerBuildProgressId by IdAttr

    val title: String by TitleAttr

    companion object : DurableEntityType<DockerEntityWithOutput>(DockerEntityWithOutput::class, ::DockerEntityWithOutput) {
      /**
       * UNIQUE indexing means no two entities may share an id, so an id identifies at most one
       * entity.
       */
      val IdAttr = requiredValue("id", DockerBuildProgressId.serializer(), Indexing.UNIQUE)
      val TitleAttr = requiredValue("title", String.serializer())

      /** [IdAttr] under the name its readers use. */
      @get:JvmName("idAttribute") val idAttr get() = IdAttr

      /** [TitleAttr] under the name its readers use. */
      @get:JvmName("titleAttribute") val titleAttr get() = TitleAttr
    }
  }

}
