/*
 * Composable adapter that drops the Long keys, keeping their order, and passes the TheirsPostline
 * values with the metadata map to renderTheirsPostline.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal object DiffViewRegisterDiffExtensionsForEditorClosure4 : @Composable (ElnoviaContext, List<Pair<Long, TheirsPostline>>, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, postlines: List<Pair<Long, TheirsPostline>>, meta: BoundedOpenMap<EditorData, Any>) {
    // The render call sits inside scope 216, and exitScope must follow it.
    elnovia.impl.Runtime.enterScope(context, 216)
    val sidesAndPostlines = postlines.map { it.second }
    context.renderTheirsPostline(sidesAndPostlines, meta)
    elnovia.impl.Runtime.exitScope(context)
  }
}
