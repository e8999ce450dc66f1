/*
 * Renders the file status and problems view for the captured editor entity, passing it parameters
 * built from that entity and a focus callback.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester

import fleet.common.document.EditorEntity

import elnovia.ElnoviaContext

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x2x3(private val fileStatusAndProblemsView: @Composable ElnoviaContext.(ProblemsViewParams) -> Unit, private val editorEntity: EditorEntity, private val editorFocusRequester: FocusRequester) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(it: ElnoviaContext) {
    // When the callback given to ProblemsViewParams is invoked, it moves focus back to the editor
    // through editorFocusRequester.
    fileStatusAndProblemsView(it, ProblemsViewParams(editorEntity) {
      editorFocusRequester.requestFocus()
    })
  }
}
