/*
 * Defines a shared entity that records one update to a debug variable: its id, an update number, a
 * presentation, an optional action and the suspension it belongs to. The companion, as a
 * DurableEntityType, declares one attribute per property with its serializer. It is also given the
 * data class constructor, which it uses to create entities for an eid. The data class stores
 * nothing but the eid and sends every property read and write to those attributes.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Indexing

import fleet.kernel.SharedEntity
import fleet.protocol.debug.DebugVariableAction
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariablePresentation

interface DebugVariableUpdateEntity : SharedEntity {
  /**
   * Kept in step with Indexing.INDEXED on debugVariableIdAttr below.
   */
  @Indexed
  var debugVariableId: DebugVariableId
  var updateNumber: Int
  var presentation: DebugVariablePresentation
  var action: DebugVariableAction?

  @CascadeDeleteBy
  var suspension: DebugSuspensionEntity

  /** The attributes of the properties above, under the registrar's idents. */
  companion object : DurableEntityType<DebugVariableUpdateEntity>(DebugVariableUpdateEntity::class, ::DebugVariableUpdateEntityData) {
    val debugVariableIdAttr = requiredValue("debugVariableId", DebugVariableId.serializer(), Indexing.INDEXED)
    val updateNumberAttr = requiredValue("updateNumber", Int.serializer())
    val presentationAttr = requiredValue("presentation", DebugVariablePresentation.serializer())
    /**
     * Optional because action is nullable; every other value is required.
     */
    val actionAttr = optionalValue("action", DebugVariableAction.serializer())
    val suspensionAttr = requiredRef<DebugSuspensionEntity>("suspension", RefFlags.CASCADE_DELETE_BY)
  }
}

/** The entity made for [DebugVariableUpdateEntity]'s type: its properties read and write the type's attributes. */
private data class DebugVariableUpdateEntityData(override val eid: EID) : DebugVariableUpdateEntity {
  /**
   * Because eid is the only constructor property, equals and hashCode compare eids alone, so two
   * instances for the same entity are equal.
   */
  override var debugVariableId: DebugVariableId by DebugVariableUpdateEntity.debugVariableIdAttr
  override var updateNumber: Int by DebugVariableUpdateEntity.updateNumberAttr
  override var presentation: DebugVariablePresentation by DebugVariableUpdateEntity.presentationAttr
  override var action: DebugVariableAction? by DebugVariableUpdateEntity.actionAttr
  override var suspension: DebugSuspensionEntity by DebugVariableUpdateEntity.suspensionAttr
}
