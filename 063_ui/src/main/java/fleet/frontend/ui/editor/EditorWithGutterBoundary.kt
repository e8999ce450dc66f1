/*
 * Renders the editor and its gutter through editorWithGutterView and stores the returned
 * GutterLayout in the gutterLayoutState it was given. This is the innermost step of the editor
 * scroll chain that starts at ScrollCoreBoundary.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorID
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.InputMethodHandler

internal class EditorWithGutterBoundary(
  val gutterLayoutState: MutableState<GutterLayout>,
  val editorDataState: State<EditorData>,
  val editorModel: EditorModel,
  val editorId: EditorID,
  val overrideInputMethodHandler: InputMethodHandler?,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  public override fun invoke(elnovia: ElnoviaContext) {
    // The result is written into the MutableState passed down unchanged from ScrollCoreBoundary,
    // so whoever created it sees the layout from the latest composition. A null
    // overrideInputMethodHandler is passed on as it is.
    gutterLayoutState.value = elnovia.editorWithGutterView(
      editorData = editorDataState,
      editorModel = editorModel,
      editorId = editorId,
      overrideInputMethodHandler = overrideInputMethodHandler,
    )
  }
}
