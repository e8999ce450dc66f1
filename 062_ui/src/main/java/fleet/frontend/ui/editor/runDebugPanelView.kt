package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal fun runDebugPanelView(renderer: FloatingDebugPanelRenderer): @Composable ElnoviaContext.() -> Unit =
  EditorEntityViewEditorEntityViewRunDebugPanelViewClosure1x1(renderer)
