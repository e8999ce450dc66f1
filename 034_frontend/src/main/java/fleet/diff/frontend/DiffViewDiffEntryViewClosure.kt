/*
 * A composable function object that draws one diff side's editor with its gutter by passing the
 * editor data state, model, gutter side and optional gutter extender to editorWithGutterView on
 * the given context.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import androidx.compose.runtime.State
import fleet.frontend.ui.editor.GutterExtenderProvider
import fleet.frontend.ui.editor.GutterSide
import fleet.frontend.ui.editor.editorWithGutterView
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel

internal object DiffViewDiffEntryViewClosure: @Composable (ElnoviaContext, State<EditorData>, EditorModel, GutterSide, GutterExtenderProvider?) -> Unit {
  @Composable override fun invoke(
    diffView: ElnoviaContext,
    data: State<EditorData>,
    model: EditorModel,
    side: GutterSide,
    extender: GutterExtenderProvider?,
  ) {
    // A null extender is passed through as is, with no default put in its place.
    diffView.editorWithGutterView(data, model, gutterSide = side, gutterExtenderProvider = extender)
  }
}
