/*
 * Puts a provider for BreakpointEntitiesDataKey into the focus data context. The provider reads
 * the tree's current selection without tracking it.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugBreakpointEntity
import fleet.compose.foundation.FocusDataContext
import elnovia.readNonReactive
import elnovia.ui.components.tree.TreeModel

internal class BreakpointsViewBreakpointTreeClosure(private val treeModel: TreeModel<Any?>) : (FocusDataContext) -> Unit {
  override operator fun invoke(p1: FocusDataContext) {
    // selected breakpoint entities of the tree
    p1.put(BreakpointEntitiesDataKey) {
      // Selection keys that are not DebugBreakpointEntity are dropped, so such selections give an
      // empty list.
      treeModel.state.readNonReactive().selection.mapNotNull { it.key as? DebugBreakpointEntity }
    }
  }
}
