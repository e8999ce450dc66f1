/*
 * Composable adapter that strips the Long from each pair and hands the added-lines postlines, with
 * the editor metadata, to renderAddedLinePostline.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal object DiffViewRegisterDiffExtensionsForEditorClosure2 : @Composable (ElnoviaContext, List<Pair<Long, AddedLinesMarkupPostline>>, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, postlines: List<Pair<Long, AddedLinesMarkupPostline>>, meta: BoundedOpenMap<EditorData, Any>) {
    // Scope 214 is opened before rendering and closed after it, so the render runs inside it.
    elnovia.impl.Runtime.enterScope(context, 214)
    val sidesAndPostlines = postlines.map { it.second }
    context.renderAddedLinePostline(sidesAndPostlines, meta)
    elnovia.impl.Runtime.exitScope(context)
  }
}
