package fleet.common.debug

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique

import fleet.protocol.debug.DebugStackId
import fleet.protocol.debug.DebugStackPresentation

interface DebugStackEntity : DebugValueEntity {
  /**
   * At most one stack entity may hold a given debugStackId.
   */
  @Unique
  var debugStackId: DebugStackId

  /**
   * Deleting the referenced suspension also deletes this stack.
   */
  @CascadeDeleteBy
  var suspension: DebugSuspensionEntity

  var presentation: DebugStackPresentation

  /**
   * Exposes the stack presentation through the generic value presentation.
   */
  override val valuePresentation: DebugStackPresentation
    get() = presentation
}
