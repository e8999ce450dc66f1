package fleet.frontend.run.impl.terminal.view

import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import fleet.frontend.run.impl.terminal.TerminalScrollCommandAuthor

internal class TextSearchEditorCommand(
  private val type: EditorCommandType,
  private val f: MutableEditor.() -> Unit,
) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    editor.command(type) {
      // Remembered so that only a scroll newly requested by f is re-issued below.
      val oldScrollCommand = editor.scrollCommand
      f(editor)
      // a scroll requested by f is re-issued with the terminal as its author
      editor.scrollCommand?.takeIf { it != oldScrollCommand }?.let {
        editor.scrollTo(it.copy(author = TerminalScrollCommandAuthor))
      }
    }
  }
}
