package fleet.common.debug

import fleet.kernel.SharedEntity
import fleet.protocol.debug.DebugValuePresentation

/**
 * An entity in the debug tree.
 */
sealed interface DebugEntity : SharedEntity {
  /**
   * Null when this node has no value to show.
   */
  val valuePresentation: DebugValuePresentation?
  var childrenSyncState: ChildrenSyncState
}
