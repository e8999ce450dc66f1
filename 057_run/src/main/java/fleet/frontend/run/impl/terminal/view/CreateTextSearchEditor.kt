package fleet.frontend.run.impl.terminal.view

import andel.editor.Editor
import andel.editor.MutableEditor
import fleet.frontend.editor.TextSearchEditor
import kotlinx.coroutines.channels.Channel

/**
 * Edits are not applied directly; each is queued as an editor command on updateCommands. trySend
 * does not suspend, and an edit is dropped without notice if the channel is full or closed.
 */
fun createTextSearchEditor(editor: Editor, updateCommands: Channel<(MutableEditor) -> Unit>): TextSearchEditor =
  TextSearchEditor(editor) { commandType, editorUpdate ->
    updateCommands.trySend(fun(mutableEditor: MutableEditor) { mutableEditor.command(commandType) { editorUpdate(mutableEditor) } })
  }
