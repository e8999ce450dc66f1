/*
 * Declares a database entity type that holds, per host, a host id, a reference to a source entity,
 * an optional user name and a temporary directory path. Each property reads its value through the
 * matching attribute descriptor in the companion, and the lowercase getters expose those same
 * descriptors under JVM names.
 */
package fleet.frontend.run.impl.macro

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.HostId
import kotlinx.serialization.builtins.serializer

internal data class MacroValueSupportEntity(override val eid: EID) : Entity {
  val hostId: HostId by HostIdAttr
  val source: Entity by SourceAttr
  val userName: String? by UserNameAttr
  val tempDir: String by TempDirAttr

  companion object : EntityType<MacroValueSupportEntity>(MacroValueSupportEntity::class, ::MacroValueSupportEntity) {
    /**
     * Indexed as unique, so no two of these entities share a host id.
     */
    val HostIdAttr: Attributes<MacroValueSupportEntity>.Required<HostId> = requiredValue("hostId", HostId.serializer(), Indexing.UNIQUE)
    val SourceAttr: Attributes<MacroValueSupportEntity>.Required<Entity> = requiredRef("source", RefFlags.CASCADE_DELETE_BY)
    /**
     * Optional, so userName reads as null when unset.
     */
    val UserNameAttr: Attributes<MacroValueSupportEntity>.Optional<String> = optionalValue("userName", String.serializer())
    val TempDirAttr: Attributes<MacroValueSupportEntity>.Required<String> = requiredValue("tempDir", String.serializer())

    /** The same attributes under the names that start with a small letter. */
    @get:JvmName("hostIdAttr") val hostIdAttr get() = HostIdAttr
    @get:JvmName("sourceAttr") val sourceAttr get() = SourceAttr
    @get:JvmName("userNameAttr") val userNameAttr get() = UserNameAttr
    @get:JvmName("tempDirAttr") val tempDirAttr get() = TempDirAttr
  }
}
