package fleet.frontend.editor.actions

import andel.editor.MutableEditor
import andel.undo.TypeUndoGroupKey
import andel.undo.UndoGroupKey

/**
 * [MutableEditor.type] for callers that pass the editor first: types [text] into [editor] one character after the
 * other, with the smart typing handlers when [smart] is set, in the undo group of [undoKey]; one result per character.
 */
fun type(
  editor: MutableEditor,
  text: String,
  smart: Boolean = true,
  undoKey: UndoGroupKey = TypeUndoGroupKey,
): List<TypingResult> = editor.type(text, withSmartHandlers = smart, undoGroupKey = undoKey)
