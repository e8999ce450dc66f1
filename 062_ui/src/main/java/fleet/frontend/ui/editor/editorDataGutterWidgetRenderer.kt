package fleet.frontend.ui.editor

import andel.lines.GutterWidget
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import fleet.util.openmap.BoundedOpenMap

internal fun editorDataGutterWidgetRenderer(): @Composable (ElnoviaContext, GutterWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit =
  EditorEntityViewEditorDataGutterWidgetRendererClosure
