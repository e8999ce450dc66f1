/*
 * Decides whether the focus-left-split action gets a callback. invoke reads the split panel and
 * stops when the panel is in the Left or Right window panel or its root split has fewer than two
 * leaves. Otherwise it registers a callback that holds the resolved panel together with the
 * editor, viewport and window requirements.
 */
package fleet.frontend.ui.layout.window

import fleet.common.document.EditorEntity
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.rootSplitPanel
import fleet.frontend.layout.windowPanel
import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.IEditorViewport

internal class SplitPanelActionsFocusLeftSplitViewActionClosure1x1(
  private val splitPanelEntity: Requirement<SplitPanelEntity>,
  private val editorEntity: Requirement<EditorEntity>,
  private val editorViewport: Requirement<IEditorViewport>,
  private val windowEntity: Requirement<WindowEntity>
) :
  (PresenterScope) -> Unit {
  /**
   * Only the split panel is resolved here; the other requirements go to the callback as they are.
   */
  override fun invoke(presenterScope: PresenterScope) {
    val splitPanelEntityValue = presenterScope.getValue(splitPanelEntity)
    // Example: a panel in the Bottom window panel whose root has two leaves passes all three
    // checks, so the callback is registered.
    if (splitPanelEntityValue.windowPanel() == WindowPanel.Left ||
      splitPanelEntityValue.windowPanel() == WindowPanel.Right ||
      splitPanelEntityValue.rootSplitPanel().hasLessThanTwoLeaves()
    ) return
    presenterScope.callback(
      SplitPanelActionsFocusLeftSplitViewActionClosure1x1x1(
        splitPanelEntityValue,
        editorEntity,
        editorViewport,
        windowEntity
      )
    )
  }
}
