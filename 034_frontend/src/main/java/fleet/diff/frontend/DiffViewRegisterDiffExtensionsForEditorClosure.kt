/*
 * Passes the context, a DiffInterline and the editor's metadata map straight to
 * renderDiffInterline, so that call can be used as a composable function value.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal object DiffViewRegisterDiffExtensionsForEditorClosure :
    @Composable (ElnoviaContext, DiffInterline, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(
    context: ElnoviaContext,
    interline: DiffInterline,
    meta: BoundedOpenMap<EditorData, Any>,
  ): Unit {
    context.renderDiffInterline(interline, meta)
  }
}
