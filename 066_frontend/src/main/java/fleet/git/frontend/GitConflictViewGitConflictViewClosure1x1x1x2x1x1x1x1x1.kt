/*
 * Builds the editor-with-gutter content for the result editor. It consumes a pending focus flag
 * before composing the editor and forwards the diff side editor's parameters unchanged.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import fleet.frontend.ui.editor.GutterExtenderProvider
import fleet.frontend.ui.editor.GutterSide
import fleet.frontend.ui.editor.editorWithGutterView
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel

internal class GitConflictViewGitConflictViewClosure1x1x1x2x1x1x1x1x1(
  private val resultFocusState: StateCell<ResultEditorFocus>,
  private val focusRequester: FocusRequester,
) : @Composable (
  ElnoviaContext,
  State<EditorData>,
  EditorModel,
  GutterSide,
  GutterExtenderProvider?,
) -> Unit {
  @Composable override fun invoke(
    diffSideEditorScope: ElnoviaContext,
    data: State<EditorData>,
    model: EditorModel,
    side: GutterSide,
    extender: GutterExtenderProvider?,
  ) {
    // A pending focus request moves focus into the result editor once
    if (diffSideEditorScope.read(resultFocusState).needFocus) {
      focusRequester.requestFocus()
      // The flag is cleared right after the request, so later recompositions that read the same
      // cell do not ask for focus again.
      resultFocusState.setNeedFocus(false)
    }
    // The editor is composed on every call, whether or not focus was requested.
    diffSideEditorScope.editorWithGutterView(
      data = data,
      model = model,
      side = side,
      gutterExtenderProvider = extender
    )
  }
}
