/*
 * Moves focus to the leaf before the active one in a split panel. It reads the split panel from
 * the presenter scope and does nothing when the root split panel has fewer than two leaves.
 * Otherwise it registers an intent callback under the given plugin scope.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.findPreviousLeaf
import fleet.frontend.layout.rootSplitPanel
import fleet.frontend.layout.show
import fleet.kernel.plugins.PluginScope
import elnovia.model.Requirement

class SplitPanelActionsFocusPreviousSplitViewActionClosure1x1(private val splitPanelEntity: Requirement<SplitPanelEntity>,
                                                              private val pluginScope: PluginScope,
                                                              private val windowEntity: Requirement<WindowEntity>
                                                              ) : (IntentPresenterScope) -> Unit {
  override fun invoke(scope: IntentPresenterScope) {
    with(scope) {
      val splitPanel = getValue(splitPanelEntity)
      // The leaf count comes from the root of the tree, not from this panel.
      if (splitPanel.rootSplitPanel().hasLessThanTwoLeaves()) {
        return
      }
      intentCallback(pluginScope) {
        // The window requirement is resolved only when the callback runs, not when it is
        // registered.
        val previous = splitPanel.findPreviousLeaf(splitPanel.active)
        previous.show(opts = ShowOpts(requestFocus = true, windowEntity = getValue(windowEntity)))
      }
    }
  }
}
