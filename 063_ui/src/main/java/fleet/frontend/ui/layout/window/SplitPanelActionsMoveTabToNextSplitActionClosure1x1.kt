/*
 * Checks whether a tab can be moved to the next split and, if so, registers an intent callback
 * that does the move. The callback is a SplitPanelActionsMoveTabToNextSplitActionClosure1x1x1
 * built from the resolved split panel and the tab and window requirements.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.rootSplitPanel
import fleet.kernel.plugins.PluginScope
import elnovia.model.Requirement

internal class SplitPanelActionsMoveTabToNextSplitActionClosure1x1(
    private val splitPanelEntity: Requirement<SplitPanelEntity>,
    private val pluginScope: PluginScope,
    private val tabEntity: Requirement<TabEntity>,
    private val windowEntity: Requirement<WindowEntity>,
) : (IntentPresenterScope) -> Unit {
    override fun invoke(actionScope: IntentPresenterScope) {
        val splitPanel = actionScope.getValue(splitPanelEntity)
        val rootSplitPanel = splitPanel.rootSplitPanel()
        // A root with zero or one split has no other split to move into, so no callback is
        // registered.
        if (rootSplitPanel.splits.size <= 1) return
        actionScope.intentCallback(pluginScope, SplitPanelActionsMoveTabToNextSplitActionClosure1x1x1(splitPanel, tabEntity, windowEntity))
    }
}
