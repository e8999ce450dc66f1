/*
 * Declares the anchor that ties a breakpoint to a position in a document through four required
 * references, each carrying cascade-deletion annotations. A companion defines the matching
 * attributes and builds DebugBreakpointAnchorEntityData for an entity id. The data class reads and
 * writes each property through the companion's attributes, so property names, annotations and
 * attribute flags must stay in step.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainerEntity
import fleet.common.document.SharedAnchor
import fleet.kernel.SharedEntity

interface DebugBreakpointAnchorEntity : SharedEntity {

  @CascadeDelete
  @CascadeDeleteBy
  var debugBreakpointEntity: DebugBreakpointEntity

  /**
   * Unlike the other three references, document carries only CascadeDeleteBy, and its attribute in
   * the companion gets only CASCADE_DELETE_BY.
   */
  @CascadeDeleteBy
  var document: DocumentEntity

  @CascadeDelete
  @CascadeDeleteBy
  var documentRetainer: DocumentRetainerEntity

  @CascadeDelete
  @CascadeDeleteBy
  var offsetAnchor: SharedAnchor

  /** The attributes of the properties above, under the same idents. */
  companion object : DurableEntityType<DebugBreakpointAnchorEntity>(DebugBreakpointAnchorEntity::class, ::DebugBreakpointAnchorEntityData) {
    /**
     * The flags passed to each requiredRef mirror the annotations on the property of the same
     * name.
     */
    val debugBreakpointEntityAttr = requiredRef<DebugBreakpointEntity>("debugBreakpointEntity", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
    val documentRetainerAttr = requiredRef<DocumentRetainerEntity>("documentRetainer", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    val offsetAnchorAttr = requiredRef<SharedAnchor>("offsetAnchor", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
  }
}

/** The entity made for [DebugBreakpointAnchorEntity]'s type: its properties read and write the type's attributes. */
private data class DebugBreakpointAnchorEntityData(override val eid: EID) : DebugBreakpointAnchorEntity {
  /**
   * As a data class keyed only by eid, two instances with the same eid compare equal.
   */
  override var debugBreakpointEntity: DebugBreakpointEntity by DebugBreakpointAnchorEntity.debugBreakpointEntityAttr
  override var document: DocumentEntity by DebugBreakpointAnchorEntity.documentAttr
  override var documentRetainer: DocumentRetainerEntity by DebugBreakpointAnchorEntity.documentRetainerAttr
  override var offsetAnchor: SharedAnchor by DebugBreakpointAnchorEntity.offsetAnchorAttr
}
