/*
 * Declares a frame of a debug stack as a durable entity with a unique frame id, a reference to its
 * stack marked cascade-delete-by, an optional source position, a presentation and a canBeDropped
 * flag. The companion object creates one attribute per property, and every one is required except
 * position. The private data class delegates each property to its attribute, including the
 * inherited childrenSyncState and index. References thus run from frame to stack and from stack to
 * suspension, each carrying the same cascade-delete-by flag.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique

import fleet.api.SourcePosition
import fleet.protocol.debug.DebugStackFrameId
import fleet.protocol.debug.DebugStackFramePresentation

interface DebugStackFrameEntity : DebugValueEntity {
  /**
   * Backed by an attribute with Indexing.UNIQUE, so at most one frame holds a given
   * DebugStackFrameId.
   */
  @Unique
  var debugStackFrameId: DebugStackFrameId

  @CascadeDeleteBy
  var stack: DebugStackEntity

  /**
   * The only nullable property here; it maps to an optional attribute, so a frame may be stored
   * without a position and read back null.
   */
  var position: SourcePosition?

  var presentation: DebugStackFramePresentation

  /**
   * Stored under a required Boolean attribute, unlike position.
   */
  var canBeDropped: Boolean

  /**
   * Narrows the inherited value presentation to the frame's type and always returns presentation,
   * with no attribute of its own.
   */
  override val valuePresentation: DebugStackFramePresentation
    get() = presentation

  /** The attributes of the properties above, under the registrar's idents. */
  companion object : DurableEntityType<DebugStackFrameEntity>(DebugStackFrameEntity::class, ::DebugStackFrameEntityData) {
    val debugStackFrameIdAttr = requiredValue("debugStackFrameId", DebugStackFrameId.serializer(), Indexing.UNIQUE)
    val stackAttr = requiredRef<DebugStackEntity>("stack", RefFlags.CASCADE_DELETE_BY)
    /**
     * optionalValue rather than requiredValue is what lets position be null.
     */
    val positionAttr = optionalValue("position", SourcePosition.serializer())
    val presentationAttr = requiredValue("presentation", DebugStackFramePresentation.serializer())
    val canBeDroppedAttr = requiredValue("canBeDropped", Boolean.serializer())
  }
}

/** The entity made for [DebugStackFrameEntity]'s type: its properties read and write the type's attributes. */
private data class DebugStackFrameEntityData(override val eid: EID) : DebugStackFrameEntity {
  /**
   * These two use the parent interfaces' attributes; the other five use this companion's.
   */
  override var childrenSyncState: ChildrenSyncState by DebugEntity.childrenSyncStateAttr
  override var index: Int by DebugValueEntity.indexAttr
  override var debugStackFrameId: DebugStackFrameId by DebugStackFrameEntity.debugStackFrameIdAttr
  override var stack: DebugStackEntity by DebugStackFrameEntity.stackAttr
  override var position: SourcePosition? by DebugStackFrameEntity.positionAttr
  override var presentation: DebugStackFramePresentation by DebugStackFrameEntity.presentationAttr
  override var canBeDropped: Boolean by DebugStackFrameEntity.canBeDroppedAttr
}
