/*
 * Presents the move-tab-to-last-split intent. It resolves the split panel, climbs to its root and
 * finds the root's last leaf. When a move makes sense, it registers an intent callback that passes
 * the tab, that leaf and the window requirement to
 * SplitPanelActionsMoveTabToLastSplitActionClosure1x1x1.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.findLastLeaf
import fleet.frontend.layout.rootSplitPanel
import fleet.kernel.plugins.PluginScope
import elnovia.model.Requirement

internal class SplitPanelActionsMoveTabToLastSplitActionClosure1x1(
  private val splitPanelEntity: Requirement<SplitPanelEntity>,
  private val pluginScope: PluginScope,
  private val tabEntity: Requirement<TabEntity>,
  private val windowEntity: Requirement<WindowEntity>,
) : (IntentPresenterScope) -> Unit {
  override fun invoke(intentDynamic: IntentPresenterScope) {
    val splitPanel = intentDynamic.getValue(splitPanelEntity)
    val root = splitPanel.rootSplitPanel()
    val lastLeaf = root.findLastLeaf()
    // No callback is registered when the active leaf already is the last leaf, or when the whole
    // tree has fewer than two leaves.
    if (splitPanel.active != lastLeaf && !root.hasLessThanTwoLeaves()) {
      intentDynamic.intentCallback(pluginScope, SplitPanelActionsMoveTabToLastSplitActionClosure1x1x1(tabEntity, lastLeaf, windowEntity))
    }
  }
}
