/*
 * Builds a presenter that moves focus to the split on the left. The window and split panel are
 * declared as required inputs, and the editor entity and viewport as optional ones. Each dynamic
 * evaluation decides whether to offer a callback at all. When one is offered, it runs
 * asynchronously, finds the target leaf from the panel's active item and the editor context, and
 * shows it focused in the given window inside a change block.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.findLeftLeaf
import fleet.frontend.layout.rootSplitPanel
import fleet.frontend.layout.show
import fleet.frontend.layout.windowPanel
import fleet.kernel.change
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

internal object SplitPanelActionsFocusLeftSplitViewActionClosure : (ActionBuilder) -> Presenter {
    override fun invoke(buildAction: ActionBuilder): Presenter {
        val windowEntity = buildAction.required(FleetDataKeys.window)
        val splitPanelEntity = buildAction.required(FleetDataKeys.splitPanelEntity)
        val editorEntity = buildAction.optional(FleetDataKeys.editorEntity)
        val editorViewport = buildAction.optional(CommonDataKeys.editorViewport)
        return buildAction.dynamic {
            val splitPanel = getValue(splitPanelEntity)
            val panel = splitPanel.windowPanel()
            // Only offered for the main area when the split tree has at least two leaves
            when {
                panel == WindowPanel.Left -> return@dynamic
                panel == WindowPanel.Right -> return@dynamic
                splitPanel.rootSplitPanel().hasLessThanTwoLeaves() -> return@dynamic
            }
            callback {
                // launch returns at once; the lookup and show run later on the callback's
                // coroutine scope.
                coroutineScope.launch {
                    withEntities(splitPanel) {
                        // The optional editor and viewport values are passed as they are, so they
                        // may be absent when no editor is in context.
                        val leftLeaf = splitPanel.findLeftLeaf(
                            splitPanel.active,
                            this@callback.getValue(editorEntity),
                            this@callback.getValue(editorViewport),
                        )
                        change {
                            // A null leaf means the change block shows nothing and focus stays
                            // where it was.
                            leftLeaf?.let { leftLeafGroup ->
                                show(leftLeafGroup, opts = ShowOpts(focus = true, window = this@callback.getValue(windowEntity)))
                            }
                        }
                    }
                }
            }
        }
    }
}
