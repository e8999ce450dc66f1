/*
 * Singleton child supplier that returns an empty list on every read, whatever the read scope.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugStackFrameEntity
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

// Stack frames have no children
internal object DebugThreadsViewToTreeItemClosure3 : (ReadScope) -> List<TreeItem<DebugStackFrameEntity>> {
  override fun invoke(readScope: ReadScope): List<TreeItem<DebugStackFrameEntity>> = listOf()
}
