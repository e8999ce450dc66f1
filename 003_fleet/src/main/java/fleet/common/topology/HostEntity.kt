/*
 * Defines a durable database entity for a host, with a required, uniquely indexed host id and an
 * optional string label, both read and written through properties delegated to those attributes.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Version
import fleet.api.HostId
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

@Deprecated("Use HostId if you need identity or Host if you need services. See the documentation for the motivation")
@Version("1")
data class HostEntity(override val eid: Int) : Entity {
  companion object : DurableEntityType<HostEntity>(HostEntity::class, 1, ::HostEntity) {
    val HostIdAttr = requiredValue("hostId", HostId.serializer(), Indexing.UNIQUE)
    val LabelAttr = optionalValue("label", String.serializer())
    /**
     * These lower-case getters, with fixed JVM names, return the same attribute objects as the
     * capitalized fields.
     */
    @get:JvmName("hostIdAttr") val hostIdAttr get() = HostIdAttr
    @get:JvmName("labelAttr") val labelAttr get() = LabelAttr
  }

  var hostId by HostIdAttr
  var label by LabelAttr
}
