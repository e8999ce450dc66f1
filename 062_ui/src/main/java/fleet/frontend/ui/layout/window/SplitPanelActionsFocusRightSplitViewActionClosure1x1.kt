/*
 * Builds the presenter step for the focus-right-split action using the same guard as the left
 * variant. invoke resolves the split panel and returns early when that panel is in the Left or
 * Right window panel, or when its root split has fewer than two leaves. Otherwise it registers a
 * 1x1x1 callback.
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

internal class SplitPanelActionsFocusRightSplitViewActionClosure1x1(
  private val splitPanelEntity: Requirement<SplitPanelEntity>,
  private val editorEntity: Requirement<EditorEntity>,
  private val editorViewport: Requirement<IEditorViewport>,
  private val windowEntity: Requirement<WindowEntity>,
) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    // This is the only requirement read before the guard.
    val splitPanelEntityValue = presenterScope.getValue(splitPanelEntity)
    // Any one of the three conditions is enough to skip the callback.
    if (splitPanelEntityValue.windowPanel() == WindowPanel.Left ||
      splitPanelEntityValue.windowPanel() == WindowPanel.Right ||
      splitPanelEntityValue.rootSplitPanel().hasLessThanTwoLeaves()
    )
      return
    // The panel is passed as a value and the other three as unresolved requirements.
    presenterScope.callback(
      SplitPanelActionsFocusRightSplitViewActionClosure1x1x1(
        splitPanelEntityValue,
        editorEntity,
        editorViewport,
        windowEntity
      )
    )
  }

}
