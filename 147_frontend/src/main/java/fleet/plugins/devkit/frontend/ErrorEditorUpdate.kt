/*
 * Turns a captured throwable into editor content: the whole stack trace from stackTraceToString
 * becomes the text of a read-only editor, and the prior state is ignored.
 */
package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal class ErrorEditorUpdate(
  private val t: Throwable,
): Function1<SimpleEditorState, SimpleEditorState> {
  public override operator fun invoke(
    it: SimpleEditorState,
  ): SimpleEditorState {
    val text: Text = Text.fromString(t.stackTraceToString())
    return simpleEditor(text, editable = false)
  }
}
