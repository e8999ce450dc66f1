/*
 * Declares a rhizomedb entity type for a port tunnel. The attributes are defined once on the
 * companion object, and each entity reads them through delegated properties keyed by its eid.
 */
package fleet.toolbox.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

/**
 * Entity representing a tunnel from a local port to a remote port.
 */
data class ToolboxTunnel(override val eid: EID) : Entity {
  companion object : EntityType<ToolboxTunnel>(ToolboxTunnel::class, ::ToolboxTunnel) {
    /**
     * The UNIQUE index lets a tunnel be looked up by its tunnelId.
     */
    val TunnelIdAttr: Attributes<ToolboxTunnel>.Required<String> = requiredValue("tunnelId", String.serializer(), Indexing.UNIQUE)
    val LocalPortAttr: Attributes<ToolboxTunnel>.Required<Int> = requiredValue("localPort", Int.serializer())
    val RemotePortAttr: Attributes<ToolboxTunnel>.Required<Int> = requiredValue("remotePort", Int.serializer())

    // The same attributes under the names that the tunnel's writers use.
    @get:JvmName("getTunnelIdAttribute") val tunnelIdAttr get() = TunnelIdAttr
    /**
     * Without JvmName, this getter and the getter of LocalPortAttr would both compile to
     * getLocalPortAttr and clash on the JVM.
     */
    @get:JvmName("getLocalPortAttribute") val localPortAttr get() = LocalPortAttr
    @get:JvmName("getRemotePortAttribute") val remotePortAttr get() = RemotePortAttr
  }

  /**
   * Each property reads its required attribute for this entity's eid.
   */
  val tunnelId: String by TunnelIdAttr
  val localPort: Int by LocalPortAttr
  val remotePort: Int by RemotePortAttr
}
