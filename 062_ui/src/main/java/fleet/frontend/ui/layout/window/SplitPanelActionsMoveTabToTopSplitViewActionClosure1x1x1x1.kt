/*
 * Suspending block that, inside withEntities for the split panel, asks findTopLeaf for a leaf. The
 * lookup uses the panel's active value and the current editor, viewport and gutter width. When a
 * leaf is found, it runs change with a closure that carries the perform scope, tab requirement,
 * found leaf and window requirement. When findTopLeaf returns null, nothing is changed.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.ui.unit.Dp
import fleet.common.document.EditorEntity
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.findTopLeaf
import fleet.kernel.change
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.IEditorViewport

/**
 * splitPanel and scope are fixed values, while the other fields are requirements read only when
 * invoke runs.
 */
internal class SplitPanelActionsMoveTabToTopSplitViewActionClosure1x1x1x1(
  private val splitPanel: SplitPanelEntity,
  private val scope: PerformScope,
  private val editorEntity: Requirement<EditorEntity?>,
  private val editorViewport: Requirement<IEditorViewport?>,
  private val gutterWidth: Requirement<Dp?>,
  private val tabEntity: Requirement<TabEntity>,
  private val windowEntity: Requirement<WindowEntity>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    withEntities(splitPanel) {
      // Requirement values are read with the perform scope as receiver; the optional editor,
      // viewport and gutter width may be null and go to findTopLeaf as they are.
      with(scope) {
        // A null result skips the let block, so change is never called.
        splitPanel.findTopLeaf(splitPanel.active,
                               editorEntity.value,
                               editorViewport.value,
                               gutterWidth.value)
      }
        ?.let { topLeaf ->
          change(SplitPanelActionsMoveTabToTopSplitViewActionClosure1x1x1x1x1x1(scope, tabEntity, topLeaf, windowEntity))
        }
    }
  }
}
