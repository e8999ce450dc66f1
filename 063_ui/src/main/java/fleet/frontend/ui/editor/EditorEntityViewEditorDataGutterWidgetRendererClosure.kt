/*
 * Draws a gutter widget by handing the context, widget, offset and metadata map unchanged to the
 * widget's renderer; a widget whose renderer is null produces no output.
 */
package fleet.frontend.ui.editor

import andel.lines.GutterWidget
import androidx.compose.runtime.Composable
import fleet.frontend.renderer
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal object EditorEntityViewEditorDataGutterWidgetRendererClosure : @Composable (ElnoviaContext, GutterWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(editorData: ElnoviaContext, widget: GutterWidget, offset: Long, meta: BoundedOpenMap<EditorData, Any>) {
    widget.renderer?.invoke(editorData, widget, offset, meta)
  }
}
