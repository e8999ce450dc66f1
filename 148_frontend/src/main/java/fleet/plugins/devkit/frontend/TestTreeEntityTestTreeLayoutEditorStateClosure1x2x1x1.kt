package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

/**
 * Builds the editor over the dumped tree; the buffer is read once, when the state is first made.
 */
internal class TestTreeEntityTestTreeLayoutEditorStateClosure1x2x1x1(
  private val buffer: StringBuilder,
) : () -> SimpleEditorState {
  override fun invoke(): SimpleEditorState = simpleEditor(Text.fromString(buffer.toString()))
}
