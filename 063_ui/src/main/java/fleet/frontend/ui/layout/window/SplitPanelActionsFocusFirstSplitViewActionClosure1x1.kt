/*
 * Presents an intent that focuses the first leaf of the root split panel. It returns without
 * registering a callback when the active split already is that leaf or the root has fewer than two
 * leaves. Otherwise a callback in the application scope shows the leaf with focus in the required
 * window.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.findFirstLeaf
import fleet.frontend.layout.rootSplitPanel
import fleet.frontend.layout.show
import fleet.kernel.plugins.PluginScope

internal class SplitPanelActionsFocusFirstSplitViewActionClosure1x1(
  private val splitPanelEntity: elnovia.model.Requirement<SplitPanelEntity>,
  private val applicationScope: PluginScope,
  private val window: elnovia.model.Requirement<WindowEntity>,
) : (IntentPresenterScope) -> Unit {
  override fun invoke(context: IntentPresenterScope) {
    val splitPanel = context.getValue(splitPanelEntity)
    val rootSplitPanel = splitPanel.rootSplitPanel()
    val firstLeaf = rootSplitPanel.findFirstLeaf()
    if (splitPanel.active == firstLeaf || rootSplitPanel.hasLessThanTwoLeaves()) {
      return
    }
    context.intentCallback(applicationScope) {
      firstLeaf.show(ShowOpts(focus = true, window = getValue(window)))
    }
  }
}
