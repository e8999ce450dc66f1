/*
 * Publishes the captured editorModel into the focus data context under CommonDataKeys.editorModel
 * each time this closure is invoked.
 */
package fleet.frontend.stickyLinesView

import fleet.compose.foundation.FocusDataContext
import elnovia.model.CommonDataKeys
import elnovia.ui.components.editor.EditorModel

internal class StickyLinesViewStickyLinesViewClosure1x2x2x1(private val editorModel: EditorModel) :
  (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(CommonDataKeys.editorModel, editorModel)
  }
}
