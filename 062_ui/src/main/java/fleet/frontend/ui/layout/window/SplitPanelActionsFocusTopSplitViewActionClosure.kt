/*
 * Builds the presenter for an action that moves focus to the split view above the current one. It
 * reads the window and split panel entities as required inputs, and the editor, viewport and
 * gutter width as optional ones. A callback is set only when the panel is not the bottom window
 * panel and the root split panel passes the leaf-count check. When the callback runs, it launches
 * a coroutine that finds the top leaf and then applies the focus change.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.findTopLeaf
import fleet.frontend.layout.rootSplitPanel
import fleet.frontend.layout.windowPanel
import fleet.kernel.change
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

internal object SplitPanelActionsFocusTopSplitViewActionClosure : (ActionBuilder) -> Presenter {
    override fun invoke(buildAction: ActionBuilder): Presenter {
        val windowEntity = buildAction.required(FleetDataKeys.window)
        val splitPanelEntity =
            buildAction.required(FleetDataKeys.splitPanelEntity)
        val editorEntity = buildAction.optional(FleetDataKeys.editorEntity)
        val editorViewport =
            buildAction.optional(CommonDataKeys.editorViewport)
        val gutterWidth = buildAction.optional(FleetDataKeys.gutterWidth)

        // Both checks run inside dynamic against the resolved split panel; if either fails, the
        // presenter gets no callback.
        return buildAction.dynamic {
            val splitPanel = getValue(splitPanelEntity)
            if (windowPanel(splitPanel) != WindowPanel.Bottom) {
                if (!hasLessThanTwoLeaves(rootSplitPanel(splitPanel))) {
                    callback {
                        // The search and change run in a coroutine on the callback's scope, so the
                        // callback returns without waiting for them.
                        this.coroutineScope.launch {
                            withEntities(splitPanel) {
                                val topLeaf = findTopLeaf(
                                    splitPanel,
                                    splitPanel.active,
                                    this@callback.getValue(editorEntity),
                                    this@callback.getValue(editorViewport),
                                    this@callback.getValue(gutterWidth)
                                )
                                change(
                                    SplitPanelActionsFocusTopSplitViewActionClosure1x1x1x1x1x1(
                                        topLeaf,
                                        this@callback,
                                        windowEntity
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
