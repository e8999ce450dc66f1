package fleet.frontend.ui.editor

import andel.lines.GutterWidget
import fleet.frontend.getRenderer
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal object EditorEntityViewEditorDataGutterWidgetRendererClosure : (ElnoviaContext, GutterWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit {
  override fun invoke(editorData: ElnoviaContext, widget: GutterWidget, offset: Long, meta: BoundedOpenMap<EditorData, Any>) {
    // Passes the offset and meta through unchanged. A widget without a renderer is silently
    // skipped.
    getRenderer(widget)?.invoke(editorData, widget, offset, meta)
  }
}
