package fleet.common.debug

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique

import fleet.api.SourcePosition
import fleet.protocol.debug.DebugStackFrameId
import fleet.protocol.debug.DebugStackFramePresentation

interface DebugStackFrameEntity : DebugValueEntity {
  @Unique
  var debugStackFrameId: DebugStackFrameId

  /**
   * Deleting the owning stack also deletes its frames.
   */
  @CascadeDeleteBy
  var stack: DebugStackEntity

  /**
   * Null when the frame has no source position.
   */
  var position: SourcePosition?

  var presentation: DebugStackFramePresentation

  var canBeDropped: Boolean

  /**
   * Exposes the frame presentation through the generic value presentation.
   */
  override val valuePresentation: DebugStackFramePresentation
    get() = presentation
}
