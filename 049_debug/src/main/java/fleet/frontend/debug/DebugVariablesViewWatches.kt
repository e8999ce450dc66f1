package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugWatchEntity
import fleet.common.debug.watches
import fleet.kernel.shared

/**
 * True when this watch has no bound watch entity for the given frame yet.
 */
internal fun DebugWatchEntity.noBoundWatchEntity(frame: DebugStackFrameEntity): Boolean =
  frame.watches.none { it.debugWatchEntity == this }

/**
 * Binds every watch that is not yet bound to the given frame, and asks for its value there.
 */
internal fun ChangeScope.syncWatches(frame: DebugStackFrameEntity) {
  val unbound = DebugWatchEntity.all().filter { it.noBoundWatchEntity(frame) }
  if (unbound.isEmpty()) return
  shared {
    unbound.forEach { watch ->
      val bound = BoundDebugWatchEntity(watch, frame)
      // a watch that has its expression is evaluated in the frame (a new one has none until it is saved)
      if (watch.expression.isNotBlank()) bound[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.Fetching
    }
  }
}
