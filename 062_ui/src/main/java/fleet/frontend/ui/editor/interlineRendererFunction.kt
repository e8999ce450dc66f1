package fleet.frontend.ui.editor

import andel.lines.Interline
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import fleet.util.openmap.BoundedOpenMap

internal fun interlineRendererFunction(): @Composable ElnoviaContext.(Interline, BoundedOpenMap<EditorData, Any>) -> Unit =
  EditorEntityViewInterlineRendererClosure
