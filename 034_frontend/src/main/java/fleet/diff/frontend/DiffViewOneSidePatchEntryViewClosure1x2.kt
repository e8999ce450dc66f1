/*
 * Draws one editor with its gutter by passing the editor data, model, gutter side and optional
 * gutter extender to editorWithGutterView. It is a stateless object, and its parameters match the
 * editorRenderer function type that the split-side closures take.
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

internal object DiffViewOneSidePatchEntryViewClosure1x2 : @Composable (
  ElnoviaContext, State<EditorData>, EditorModel, GutterSide, GutterExtenderProvider?,
) -> Unit {
  @Composable override fun invoke(
    context: ElnoviaContext,
    editorData: State<EditorData>,
    editorModel: EditorModel,
    gutterSide: GutterSide,
    gutterExtender: GutterExtenderProvider?,
  ) {
    // The data and model are passed by position and the side and extender by name. A null extender
    // is passed on unchanged.
    context.editorWithGutterView(
      editorData,
      editorModel,
      gutterSide = gutterSide,
      gutterExtenderProvider = gutterExtender,
    )
  }
}
