package fleet.frontend.run.impl.test.view

import fleet.compose.foundation.FocusDataContext

/**
 * The header's Rerun button reruns the whole run: it hides the tree's selected test nodes from the rerun action.
 */
internal object TestTreeViewHeaderRightRerunButtonClosure1x1 : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(SelectedTestNodes, emptyList())
  }
}
