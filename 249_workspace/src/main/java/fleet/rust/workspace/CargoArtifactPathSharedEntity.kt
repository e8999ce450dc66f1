/*
 * Declares a durable entity that holds a required UID, indexed as unique, and an optional path
 * string; the companion defines both attributes and exposes them through JVM getters named
 * getIdAttribute and getPathAttribute.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

data class CargoArtifactPathSharedEntity(override val eid: EID) : Entity {
  val id: UID by IdAttr
  val path: String? by PathAttr

  companion object : DurableEntityType<CargoArtifactPathSharedEntity>(CargoArtifactPathSharedEntity::class, ::CargoArtifactPathSharedEntity) {
    /**
     * These getters read the attribute on each call, so they may be declared above it.
     */
    @get:JvmName("getIdAttribute") val idAttr get() = IdAttr
    val IdAttr = requiredValue("id", UID.serializer(), Indexing.UNIQUE)
    @get:JvmName("getPathAttribute") val pathAttr get() = PathAttr
    val PathAttr = optionalValue("path", String.serializer())
  }
}
