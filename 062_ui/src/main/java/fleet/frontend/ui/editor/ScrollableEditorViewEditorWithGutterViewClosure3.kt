/*
 * Puts the editor model and the current gutter width into a focus data context. The gutter layout
 * reference must already be set, or the call throws.
 */
package fleet.frontend.ui.editor

import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import java.util.concurrent.atomic.AtomicReference
import elnovia.model.CommonDataKeys
import elnovia.ui.components.editor.EditorModel

internal class ScrollableEditorViewEditorWithGutterViewClosure3(
  private val editorModel: EditorModel,
  private val gutterLayout: AtomicReference<GutterLayout?>,
) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(CommonDataKeys.editorModel, editorModel)
    // the gutter layout is assigned late by the enclosing view
    val layout = gutterLayout.get()
      ?: throw UninitializedPropertyAccessException("lateinit property gutterLayout has not been initialized")
    // The width is read on each call, so it follows the last stored layout.
    focusData.put(FleetDataKeys.gutterWidth, layout.width)
  }
}
