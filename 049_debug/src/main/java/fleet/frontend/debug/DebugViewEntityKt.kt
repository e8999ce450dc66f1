/*
 * Reads and changes which run node the debug view points at. The getter reads the processes list
 * cursor, and the suspend function writes a new cursor inside a change transaction.
 */
@file:JvmName("DebugViewEntityKt")

package fleet.frontend.debug

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.lookup
import fleet.common.debug.debugSession
import fleet.common.run.api.RunNodeEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewTypeEntity
import fleet.kernel.change
import kotlinx.collections.immutable.persistentHashSetOf

val DebugViewEntity.selectedRunNode: RunNodeEntity?
  get() {
    // When the cursor is null or not a run node, this falls back to the first run node found that
    // has a debug session, or null if there is none.
    return processesListState.cursorKey as? RunNodeEntity
           ?: byEntityType(RunNodeEntity::class).firstOrNull { it.debugSession != null }
  }

suspend fun selectProcessInDebugView(runNodeEntity: RunNodeEntity) {
  // Nothing happens if the view type is missing or no view in the last focused window carries a
  // DebugViewEntity.
  ViewTypeEntity.byId(debugViewTypeId)?.let { debugWindowViewType ->
    debugWindowViewType.lookup(ViewEntity<*>::viewType)
      ?.filter { it.window() == lastFocusedWindow() }
      ?.firstNotNullOfOrNull { it.userEntity as? DebugViewEntity }
      ?.let { existingLocalStateEntity ->
        change {
          // An equal cursor is left as it is; otherwise the selection becomes a set holding only
          // this node.
          if (existingLocalStateEntity.processesListState.cursorKey != runNodeEntity) {
            set(
              existingLocalStateEntity,
              DebugViewEntity.ProcessesListStateAttr,
              existingLocalStateEntity.processesListState.copy(
                cursorKey = runNodeEntity,
                selectedKeys = persistentHashSetOf(runNodeEntity)
              )
            )
          }
        }
      }
  }
}
