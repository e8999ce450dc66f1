/*
 * Moves the current tab into the leaf before the active one in the split layout. invoke first
 * checks that the root has more than one split. It then registers an intent callback, and that
 * callback finds the previous leaf, detaches the tab and adds it there with focus requested.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.detach
import fleet.frontend.layout.findPreviousLeaf
import fleet.frontend.layout.rootSplitPanel
import fleet.kernel.plugins.PluginScope
import elnovia.model.Requirement

internal class SplitPanelActionsMoveTabToPreviousSplitActionClosure1x1(private val splitPanelEntity: Requirement<SplitPanelEntity>,
                                   private val pluginScope: PluginScope,
                                   private val tabEntity: Requirement<TabEntity>,
                                   private val windowEntity: Requirement<WindowEntity>) : (IntentPresenterScope) -> Unit{
    override fun invoke(actionScope: IntentPresenterScope) {
        val splitPanel = actionScope.getValue(splitPanelEntity)
        val rootSplitPanel = splitPanel.rootSplitPanel()
        // This is the same guard as the next-split action: a single split leaves no previous leaf
        // to target.
        if (rootSplitPanel.splits.size <= 1) return
        actionScope.intentCallback(pluginScope) {
            // The lookup runs inside the callback, so it uses splitPanel.active as it stands when
            // the intent executes rather than when invoke ran.
            val previousLeaf = splitPanel.findPreviousLeaf(splitPanel.active)
            val tab = getValue(tabEntity)
            // The tab is detached before addTab puts it into previousLeaf. Both steps resolve
            // their requirements in the same callback scope.
            detach(tab)
            previousLeaf.addTab(this, tab, ShowOpts(requestFocus = true, windowEntity = getValue(windowEntity)))
        }
    }
}
