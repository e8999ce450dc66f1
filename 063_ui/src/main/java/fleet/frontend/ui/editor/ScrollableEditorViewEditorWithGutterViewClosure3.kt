package fleet.frontend.ui.editor

import fleet.compose.foundation.FocusDataContext
import elnovia.model.CommonDataKeys
import elnovia.ui.components.editor.EditorModel

internal class ScrollableEditorViewEditorWithGutterViewClosure3(
  private val editorModel: EditorModel,
  private val editorFocusRequester: androidx.compose.ui.focus.FocusRequester,
) : (FocusDataContext) -> Unit {
  /**
   * Publishes this editor's model and focus requester to the focus data, so consumers of the editor model key reach it
   * while this view has focus.
   */
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(CommonDataKeys.editorModel, editorModel)
    focusData.put(CommonDataKeys.editorFocusRequester, editorFocusRequester)
  }
}
