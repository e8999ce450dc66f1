package fleet.common.debug

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainerEntity
import fleet.common.document.SharedAnchor
import fleet.kernel.SharedEntity

interface DebugBreakpointAnchorEntity : SharedEntity {

  /**
   * Annotated both ways, so the anchor and the breakpoint are deleted together whichever one goes
   * first.
   */
  @CascadeDelete
  @CascadeDeleteBy
  var debugBreakpointEntity: DebugBreakpointEntity

  /**
   * Deleting the document deletes the anchor, but deleting the anchor leaves the document alone.
   */
  @CascadeDeleteBy
  var document: DocumentEntity

  @CascadeDelete
  @CascadeDeleteBy
  var documentRetainer: DocumentRetainerEntity

  @CascadeDelete
  @CascadeDeleteBy
  var offsetAnchor: SharedAnchor
}
