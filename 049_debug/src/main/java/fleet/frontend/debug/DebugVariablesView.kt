package fleet.frontend.debug

import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugVariableEntity
import fleet.kernel.changeAsync
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.shared
import androidx.compose.ui.unit.Dp
import elnovia.model.components.TreePath

/** The height of the header rows of the debug view's panes. */
internal val debugHeaderHeight: Dp get() = DebugHeaderHeight

/** The root path of the variables tree: its watches and the variables of the frame hang under it. */
internal val variablesTreeRootPath: TreePath = TreePath(Unit, null)

/** The key of this entity's item in the variables tree. */
internal fun DebugEntity.toTreeKey(): Any = uid

/**
 * The path of this entity's item in the variables tree: a watch hangs under the root, a variable under its parent
 * variable or watch, or under the root when its parent is not in the tree. Null for entities the tree does not show.
 */
fun DebugEntity.toTreePath(): TreePath? = when (this) {
  is BoundDebugWatchEntity -> TreePath(toTreeKey(), variablesTreeRootPath)
  is DebugVariableEntity -> when (val parent = parent) {
    is DebugVariableEntity, is BoundDebugWatchEntity -> parent.toTreePath()?.let { TreePath(toTreeKey(), it) }
    else -> TreePath(toTreeKey(), variablesTreeRootPath)
  }
  else -> null
}

/** Asks for the children of [debugVariable] before its item opens, so they are fetched by the time it shows them. */
internal fun prepareBeforeExpandTree(debugVariable: DebugVariableEntity) {
  findPluginScope(DebugPlugin).changeAsync {
    shared(DebugVariablesViewPrepareBeforeExpandTreeClosure1x1(debugVariable))
  }
}
