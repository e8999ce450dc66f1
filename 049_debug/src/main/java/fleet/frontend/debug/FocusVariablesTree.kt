package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.debug.DebugStackFrameEntity
import fleet.frontend.layout.updateLayoutFocusCounter
import fleet.frontend.navigation.ViewEntity

/** Moves the focus to the debug tool view that shows the variables tree of [activeFrame]. */
internal fun ChangeScope.focusVariablesTree(toolEntity: ViewEntity<*>, activeFrame: DebugStackFrameEntity) {
  if (toolEntity.exists() && activeFrame.exists()) {
    updateLayoutFocusCounter(toolEntity)
  }
}
