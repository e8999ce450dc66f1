package fleet.common.debug

import com.jetbrains.rhizomedb.Mixin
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

  /** The attribute of [childrenSyncState], under the registrar's ident. */
  companion object : Mixin<DebugEntity>(DebugEntity::class) {
    val childrenSyncStateAttr = requiredValue("childrenSyncState", ChildrenSyncState.serializer())
  }
}
