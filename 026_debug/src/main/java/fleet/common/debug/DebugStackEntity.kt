/*
 * Declares a debug stack as a durable entity with a unique stack id, a required reference to its
 * suspension marked cascade-delete-by, and a presentation. The companion object declares one
 * attribute per property. The private data class then binds each property to its attribute by
 * delegation, so reading or writing a property reads or writes that attribute. This includes the
 * inherited childrenSyncState and index.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique

import fleet.protocol.debug.DebugStackId
import fleet.protocol.debug.DebugStackPresentation

interface DebugStackEntity : DebugValueEntity {
  /**
   * Matched by Indexing.UNIQUE on the companion's attribute, so at most one stack holds a given
   * DebugStackId.
   */
  @Unique
  var debugStackId: DebugStackId

  @CascadeDeleteBy
  var suspension: DebugSuspensionEntity

  var presentation: DebugStackPresentation

  /**
   * Narrows the inherited value presentation to the stack's own type; it has no attribute of its
   * own and always returns presentation.
   */
  override val valuePresentation: DebugStackPresentation
    get() = presentation

  /** The attributes of the properties above, under the registrar's idents. */
  companion object : DurableEntityType<DebugStackEntity>(DebugStackEntity::class, ::DebugStackEntityData) {
    val debugStackIdAttr = requiredValue("debugStackId", DebugStackId.serializer(), Indexing.UNIQUE)
    /**
     * Declared with RefFlags.CASCADE_DELETE_BY to match the annotation on the property.
     */
    val suspensionAttr = requiredRef<DebugSuspensionEntity>("suspension", RefFlags.CASCADE_DELETE_BY)
    val presentationAttr = requiredValue("presentation", DebugStackPresentation.serializer())
  }
}

/** The entity made for [DebugStackEntity]'s type: its properties read and write the type's attributes. */
private data class DebugStackEntityData(override val eid: EID) : DebugStackEntity {
  /**
   * These two come from the parent interfaces' attributes, not this companion's.
   */
  override var childrenSyncState: ChildrenSyncState by DebugEntity.childrenSyncStateAttr
  override var index: Int by DebugValueEntity.indexAttr
  override var debugStackId: DebugStackId by DebugStackEntity.debugStackIdAttr
  override var suspension: DebugSuspensionEntity by DebugStackEntity.suspensionAttr
  override var presentation: DebugStackPresentation by DebugStackEntity.presentationAttr
}
