/*
 * A change-scope closure that shows a precomputed top leaf with focus requested. The target window
 * is resolved through the perform scope it was given.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.show
import elnovia.model.PerformScope
import elnovia.model.Requirement

class SplitPanelActionsFocusTopSplitViewActionClosure1x1x1x1x1x1(private val topLeaf: TabGroupEntity?,
                                                                 private val callback: PerformScope,
                                                                 private val windowEntity: Requirement<WindowEntity>) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    with(change) {
      // If topLeaf is null, this does nothing. The window is read when the closure is invoked, not
      // when it is built.
      topLeaf?.show(opts = ShowOpts(requestFocus = true, windowEntity = callback.getValue(windowEntity)))
    }
  }
}
