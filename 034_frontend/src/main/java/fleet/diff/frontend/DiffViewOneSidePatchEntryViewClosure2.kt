/*
 * Renders one side's editor with its gutter by passing the data, model, gutter side and optional
 * gutter extender straight to editorWithGutterView. Its signature matches the editorRenderer
 * parameter of DiffViewDiffViewClosure, so it can fill that role.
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

internal object DiffViewOneSidePatchEntryViewClosure2 : @Composable (ElnoviaContext, State<EditorData>, EditorModel, GutterSide,
    GutterExtenderProvider?) -> Unit {
  @Composable override fun invoke(
    context: ElnoviaContext,
    data: State<EditorData>,
    model: EditorModel,
    side: GutterSide,
    extender: GutterExtenderProvider?,
  ): Unit {
    context.editorWithGutterView(data, model, gutterSide = side, gutterExtenderProvider = extender)
  }
}
