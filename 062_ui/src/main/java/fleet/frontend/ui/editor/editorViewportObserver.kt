package fleet.frontend.ui.editor

import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.IEditorViewport
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope

internal fun editorViewportObserver(editor: EditorEntity, pluginScope: PluginScope): (IEditorViewport, Any?) -> Unit {
  val observer = EditorEntityViewEditorDataClosure3x1(editor, pluginScope)
  return { viewport, value ->
    if (viewport is EditorViewport) observer(viewport, value ?: Unit)
  }
}
