/*
 * Moves the current tab into the leaf to the right of the active one, but only in the main layout.
 * invoke rejects the left and right window panels and layouts with fewer than two leaves, then
 * registers a callback. The callback launches a coroutine that finds the right leaf, using the
 * optional editor and viewport. If a leaf is found, a single change block detaches the tab and
 * re-adds it there with focus.
 */
package fleet.frontend.ui.layout.window

import fleet.common.document.EditorEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.addTab
import fleet.frontend.layout.detach
import fleet.frontend.layout.findRightLeaf
import fleet.frontend.layout.rootSplitPanel
import fleet.frontend.layout.windowPanel
import fleet.kernel.change
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.IEditorViewport

internal class SplitPanelActionsMoveTabToRightSplitViewActionClosure1x1(private val splitPanelEntity: Requirement<SplitPanelEntity>,
                                       private val editorEntity: Requirement<EditorEntity?>,
                                       private val editorViewport: Requirement<IEditorViewport?>,
                                       private val tabEntity: Requirement<TabEntity>,
                                       private val windowEntity: Requirement<WindowEntity>): (PresenterScope) -> Unit {
    override fun invoke(actionScope: PresenterScope) {
        val splitPanel = actionScope.getValue(splitPanelEntity)
        val windowPanel = splitPanel.windowPanel()
        // Side panels and layouts with fewer than two leaves have nothing to move into
        if (windowPanel == WindowPanel.Left || windowPanel == WindowPanel.Right || splitPanel.rootSplitPanel().hasLessThanTwoLeaves()) return
        // Unlike the previous-split action, this uses a plain callback on PresenterScope and not
        // an intent callback.
        actionScope.callback {
            // The work runs in a launched coroutine, so the move happens after invoke returns and
            // not synchronously.
            coroutineScope.launch {
                withEntities(splitPanel) {
                    // The editor entity and viewport may resolve to null; both are passed through
                    // to findRightLeaf as they are.
                    val rightLeaf = splitPanel.findRightLeaf(splitPanel.active,
                                                             getValue(editorEntity),
                                                             getValue(editorViewport))
                    // When findRightLeaf returns null, the tab stays where it is and no change is
                    // made.
                    rightLeaf?.let {
                        // Detaching and adding the tab happen inside one change block, so they are
                        // applied together rather than as two separate changes.
                        fleet.kernel.change {
                            val tab = getValue(tabEntity)
                            detach(tab)
                            rightLeaf.addTab(this, tab, ShowOpts(requestFocus = true, windowEntity = getValue(windowEntity)))
                        }
                    }
                }
            }
        }
    }
}
