/*
 * Composable function object that takes a context, a collapse interline and its editor metadata
 * map, and hands all rendering to the context's renderCollapseInterline.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal object DiffEditorInterlinesRegisterDiffEditorInterlinesClosure2 : @Composable (ElnoviaContext, CollapseInterline, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, interline: CollapseInterline, meta: BoundedOpenMap<EditorData, Any>) {
    context.renderCollapseInterline(interline, meta)
  }
}
