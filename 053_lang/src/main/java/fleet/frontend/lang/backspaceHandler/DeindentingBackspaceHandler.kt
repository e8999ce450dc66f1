package fleet.frontend.lang.backspaceHandler

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.operation.Operation
import andel.text.charSequence
import andel.text.textLineAtOffset
import fleet.api.workspace.document.LanguageId
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.editor.typing.BackspaceHandler
import fleet.frontend.language.LanguageIdDocumentMetaKey

/**
 * Backspace in the indent of a line of [languageId] (only spaces before the caret on its line) takes
 * the caret back to the previous indent stop, a multiple of the indent size, removing the spaces
 * between; anywhere else, with a selection, or at the start of a line the original handler runs.
 */
public class DeindentingBackspaceHandler(private val languageId: LanguageId) : BackspaceHandler() {
  override val priority: Double = 30.0

  override fun isApplicableFor(editor: MutableEditor): Boolean =
    editor.document.meta[LanguageIdDocumentMetaKey] == languageId

  override suspend fun TransientEditor.handleBackward(caret: Caret) {
    val editor = this
    suspend fun defaultAction() { originalHandler?.run { editor.handleBackward(caret) } }
    if (caret.hasSelection()) return defaultAction()
    val text = document.text
    val offset = caret.offset
    val line = text.textLineAtOffset(offset)
    val column = (offset - line.fromChar).toInt()
    if (column <= 0) return defaultAction()
    val beforeCaret = text.view().charSequence(line.fromChar, offset).toString()
    // Only a caret standing in the line's indent of spaces deindents; a tab or any other character
    // before it leaves the ordinary backspace.
    if (beforeCaret.any { it != ' ' }) return defaultAction()
    val size = document.editorConfig.indentSize(document.fileAddress).coerceAtLeast(1)
    val stop = (column - 1) / size * size
    val deleted = beforeCaret.substring(stop)
    document.edit(Operation.deleteAt(line.fromChar + stop, deleted, text.charCount))
  }
}
