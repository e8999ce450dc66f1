/*
 * Declares a contract for serving and stopping shared fsd instances for a workspace host and port.
 * It also defines serializable start and stop commands. Each command carries a UID, and start also
 * carries the connection parameters.
 */
package fleet.workspace

import fleet.api.HostId
import fleet.api.HostIdSerializer
import fleet.util.UID
import kotlin.jvm.JvmInline
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

interface SharedFsdInstance {
  /**
   * The returned InstanceId is the handle that stopServing takes.
   */
  fun serve(
    workspaceHost: String,
    workspacePort: Int,
    fsdHostId: HostId,
    route: UID,
    essentialsOnly: Boolean,
    presentableName: String?,
  ): InstanceId

  fun stopServing(instance: InstanceId)

  /**
   * Wraps a UID so that instance handles are typed apart from plain UIDs.
   */
  @JvmInline
  value class InstanceId(
    val id: UID
  )

  /**
   * hostUid and providerUid are nullable, unlike the fsdHostId and route that serve requires.
   */
  @Serializable
  data class FsdParameters(
    @SerialName("workspace-host")
    val workspaceHost: String,
    @SerialName("workspace-port")
    val workspacePort: Int,
    @SerialName("host-uid")
    @Serializable(with = HostIdSerializer::class)
    val hostUid: HostId?,
    @SerialName("provider-uid")
    @Serializable(with = UID.Serializer::class)
    val providerUid: UID?,
    @SerialName("essentials-only")
    val essentialsOnly: Boolean,
    @SerialName("presentable-name")
    val presentableName: String?,
  )

  /**
   * Sealed, so each subclass is serialized with a discriminator that holds its SerialName, start
   * or stop.
   */
  @Serializable
  sealed class FsdCommand {
    @Serializable
    @SerialName("start")
    data class Start(
      @SerialName("parameters")
      val parameters: FsdParameters,
      @SerialName("id")
      @Serializable(with = UID.Serializer::class)
      val id: UID,
    ): FsdCommand()

    @Serializable
    @SerialName("stop")
    data class Stop(
      @SerialName("id")
      @Serializable(with = UID.Serializer::class)
      val id: UID,
    ): FsdCommand()
  }
}
