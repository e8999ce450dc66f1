/*
 * Composable adapter that keeps only the OursPostline half of each pair and renders the list, with
 * the metadata map, via renderOursPostline.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal object DiffViewRegisterDiffExtensionsForEditorClosure3 : @Composable (ElnoviaContext, List<Pair<Long, OursPostline>>, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, postlines: List<Pair<Long, OursPostline>>, meta: BoundedOpenMap<EditorData, Any>) {
    // Rendering runs between enterScope with id 215 and the matching exitScope.
    elnovia.impl.Runtime.enterScope(context, 215)
    val sidesAndPostlines = postlines.map { it.second }
    context.renderOursPostline(sidesAndPostlines, meta)
    elnovia.impl.Runtime.exitScope(context)
  }
}
