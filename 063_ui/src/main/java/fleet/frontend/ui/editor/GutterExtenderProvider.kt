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

/**
 * A provider that asks [provider] for the gutter extension of each editor: it gets the composition context and the
 * editor's data, and gives null where it adds nothing.
 */
fun GutterExtenderProvider(provider: @Composable (ElnoviaContext, State<EditorData>) -> GutterExtender?): GutterExtenderProvider =
  object : GutterExtenderProvider {
    @Composable
    override fun ElnoviaContext.provide(editor: State<EditorData>): GutterExtender? = provider(this, editor)
  }
