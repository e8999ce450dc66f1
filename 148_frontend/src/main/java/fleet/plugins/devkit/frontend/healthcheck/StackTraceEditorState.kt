/*
 * Replaces any editor state with a read-only editor holding the full stack trace text of the
 * throwable it was given.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal class StackTraceEditorState(private val t: Throwable) : (SimpleEditorState) -> SimpleEditorState {
  override fun invoke(current: SimpleEditorState): SimpleEditorState =
    simpleEditor(Text.fromString(t.stackTraceToString()), editable = false)
}
