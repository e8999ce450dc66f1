/*
 * Keeps per-host SSH supervisor state as a database entity: the companion declares each stored
 * attribute with its serializer, and the instance properties read those attributes for this
 * entity's eid.
 */
package fleet.ssh.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.kernel.DurableEntityType
import fleet.supervisor.api.ShipHostEntity
import kotlinx.serialization.builtins.ByteArraySerializer
import kotlinx.serialization.builtins.serializer

data class SshSupervisorHostStateEntity(override val eid: Int) : Entity {
  companion object : DurableEntityType<SshSupervisorHostStateEntity>(
    SshSupervisorHostStateEntity::class,
    ::SshSupervisorHostStateEntity
  ) {
    /**
     * The unique flag means at most one of these entities can reference a given host.
     */
    val Host = requiredRef<ShipHostEntity>("host", RefFlags.UNIQUE)

    val HostPlatform = requiredValue("platform", Platform.serializer())
    val RemoteCacheDir = requiredValue("remoteCacheDir", ProtocolPath.serializer())
    val RemoteLauncherPathString = requiredValue("remoteLauncherPathString", String.serializer())

    /**
     * These two optional attributes read as null when unset, unlike the required ones above.
     */
    val NewShipDescriptorSignature = optionalValue("newShipDescriptorSignature", ByteArraySerializer())
    val NewShipPluginsConfigHash = optionalValue("newShipPluginsConfigHash", Int.serializer())
  }

  /**
   * Each property delegates to the companion attribute of the same meaning.
   */
  val host by Host

  val platform by HostPlatform

  val remoteCacheDir by RemoteCacheDir
  val remoteLauncherPathString by RemoteLauncherPathString

  val newShipDescriptorSignature by NewShipDescriptorSignature
  val newShipPluginsConfigHash by NewShipPluginsConfigHash

}
