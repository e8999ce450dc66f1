/*
 * Builds the presenter for an action that acts on a tab within a split layout. It resolves the
 * window, split panel and tab requirements, plus optional editor entity, viewport and gutter
 * width. It registers nothing when the split panel sits in the bottom panel or its root split tree
 * has fewer than two leaves. Otherwise it adds a callback that launches a coroutine block and
 * hands it the resolved split panel, the dynamic scope and every requirement.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.rootSplitPanel
import fleet.frontend.layout.windowPanel
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

internal object SplitPanelActionsMoveTabToTopSplitViewActionClosure : (ActionBuilder) -> Presenter {
    override fun invoke(buildAction: ActionBuilder): Presenter {
        val windowEntity = buildAction.required(FleetDataKeys.window)
        val splitPanelEntity = buildAction.required(FleetDataKeys.splitPanelEntity)
        val tabEntity = buildAction.required(FleetDataKeys.tabEntity)
        // These three are requested with optional rather than required and are passed through
        // unchanged to the launched block.
        val editorEntity = buildAction.optional(FleetDataKeys.editorEntity)
        val editorViewport = buildAction.optional(CommonDataKeys.editorViewport)
        val gutterWidth = buildAction.optional(FleetDataKeys.gutterWidth)
        return buildAction.dynamic {
            val splitPanel = getValue(splitPanelEntity)
            val windowPanel = splitPanel.windowPanel()

            // Not available in the bottom panel or when the whole split tree has fewer than two leaves
            if (windowPanel == WindowPanel.Bottom || splitPanel.rootSplitPanel().hasLessThanTwoLeaves()) {
                // Returning here means no callback is registered for this presentation.
                return@dynamic
            }

            callback {
                // The work runs in a coroutine on the scope's coroutineScope, so the callback
                // itself returns right after launching.
                coroutineScope.launch(
                    block = SplitPanelActionsMoveTabToTopSplitViewActionClosure1x1x1x1(
                        splitPanel,
                        this,
                        editorEntity,
                        editorViewport,
                        gutterWidth,
                        tabEntity,
                        windowEntity
                    )
                )
            }
        }
    }
}
