package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

interface GutterExtenderProvider {
  /**
   * Returning null means this provider adds no gutter extension for the given editor.
   */
  @Composable
  fun ElnoviaContext.provide(editor: State<EditorData>): GutterExtender?
}
