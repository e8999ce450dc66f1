/*
 * Defines a durable database entity that ties a run node to a debug session and records an
 * auto-attach flag. All three attributes are required and are read through delegated properties.
 */
package fleet.java.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.debug.DebugSessionEntity
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

data class JvmAttachedEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<JvmAttachedEntity>(JvmAttachedEntity::class,
                                                          ::JvmAttachedEntity) {
    /**
     * Carries both cascade flags, while the session reference only has CASCADE_DELETE_BY, so
     * deletion links this entity to its run node more tightly.
     */
    val RunNodeEntityAttr = requiredRef<RunNodeEntity>("runNodeEntity", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    val SessionAttr = requiredRef<DebugSessionEntity>("session", RefFlags.CASCADE_DELETE_BY)
    /**
     * Stored as a serialized Boolean and must be set on every new entity.
     */
    val AutoAttachAttr = requiredValue("autoAttach", Boolean.serializer())
  }

  val runNodeEntity: RunNodeEntity by RunNodeEntityAttr
  val session: DebugSessionEntity by SessionAttr
  val autoAttach: Boolean by AutoAttachAttr
}
