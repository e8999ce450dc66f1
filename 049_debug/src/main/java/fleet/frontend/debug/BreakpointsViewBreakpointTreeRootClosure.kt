/*
 * Returns the captured breakpoint items as the tree's root list and ignores the read scope.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugBreakpointEntity
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal class BreakpointsViewBreakpointTreeRootClosure(private val treeItems: List<TreeItem<DebugBreakpointEntity>>) : (ReadScope) -> List<TreeItem<Any?>> {
  override operator fun invoke(p1: ReadScope): List<TreeItem<Any?>> {
    // Generics are erased, so the cast only widens the static element type.
    return treeItems as List<TreeItem<Any?>>
  }
}
