package fleet.frontend.code.snippets

import andel.text.textLines

import fleet.common.document.EditorEntity
import fleet.frontend.editor.multiCaret

/** The text of the primary caret's line, from the line start to the caret. */
internal fun lineTextUpToCaret(editor: EditorEntity): String {
  val offset = editor.multiCaret.primaryCaret.offset
  val text = editor.document.text.view()
  val lineStart = text.textLines().atCharOffset(offset).fromChar
  return text.string(lineStart.toInt(), offset.toInt())
}
