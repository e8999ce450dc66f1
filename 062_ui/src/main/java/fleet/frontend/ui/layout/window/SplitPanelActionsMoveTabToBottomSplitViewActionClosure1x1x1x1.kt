/*
 * Runs as a suspend function that moves a tab into the split view below the active one. The split
 * panel, perform scope and requirements are captured at construction, and the requirements are
 * resolved only when it runs. Inside withEntities, it finds the bottom leaf from the active split
 * using the editor context, then applies the move with a change.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.ui.unit.Dp
import fleet.common.document.EditorEntity
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.findBottomLeaf
import fleet.kernel.change
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.IEditorViewport

/**
 * Except for the split panel, every input is held as a Requirement, and only the editor ones are
 * resolved here, through callback.getValue.
 */
internal class SplitPanelActionsMoveTabToBottomSplitViewActionClosure1x1x1x1(
    private val splitPanel: SplitPanelEntity,
    private val callback: PerformScope,
    private val editorEntity: Requirement<EditorEntity>,
    private val editorViewport: Requirement<IEditorViewport>,
    private val gutterWidth: Requirement<Dp>,
    private val tabEntity: Requirement<TabEntity>,
    private val windowEntity: Requirement<WindowEntity>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withEntities(splitPanel) {
            val bottomLeaf = findBottomLeaf(
                splitPanel,
                splitPanel.active,
                callback.getValue(editorEntity),
                callback.getValue(editorViewport),
                callback.getValue(gutterWidth)
            )
            // Without a leaf below there is nowhere to move the tab
            if (bottomLeaf != null) {
                // The tab and window are passed on as unresolved requirements, together with the
                // scope that can resolve them.
                change(
                    SplitPanelActionsMoveTabToBottomSplitViewActionClosure1x1x1x1x1x1(
                        callback,
                        tabEntity,
                        bottomLeaf,
                        windowEntity
                    )
                )
            }
        }
    }
}
