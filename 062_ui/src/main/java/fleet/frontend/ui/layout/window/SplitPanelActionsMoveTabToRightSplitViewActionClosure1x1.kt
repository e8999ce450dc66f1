/*
 * Registers a callback on a presenter scope only for a split panel that is outside the left and
 * right window panels and whose root split tree has at least two leaves. It reads the split panel
 * once and passes that value to the callback object. The editor, viewport, tab and window
 * requirements go to the callback object still unread.
 */
package fleet.frontend.ui.layout.window

import fleet.common.document.EditorEntity
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.rootSplitPanel
import fleet.frontend.layout.windowPanel
import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.IEditorViewport

internal class SplitPanelActionsMoveTabToRightSplitViewActionClosure1x1(
  private val splitPanelEntity: Requirement<SplitPanelEntity>,
  private val editorEntity: Requirement<EditorEntity>,
  private val editorViewport: Requirement<IEditorViewport?>,
  private val tabEntity: Requirement<TabEntity>,
  private val windowEntity: Requirement<WindowEntity>,
) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    // The requirement's value is read with the presenter scope as receiver.
    val splitPanel = with(scope) { splitPanelEntity.value }
    val panel = splitPanel.windowPanel()
    // A split panel in either side window panel returns here without a callback.
    if (panel == WindowPanel.Left || panel == WindowPanel.Right) return
    if (!splitPanel.rootSplitPanel().hasLessThanTwoLeaves()) {
      // Only offered when the split tree has at least two leaves
      scope.callback(SplitPanelActionsMoveTabToRightSplitViewActionClosure1x1x1(splitPanel, editorEntity, editorViewport, tabEntity, windowEntity))
    }
  }
}
