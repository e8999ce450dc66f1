package fleet.language.rust

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.operation.Operation
import fleet.frontend.editor.typing.TypingHandler
import fleet.frontend.language.LanguageIdDocumentMetaKey

/**
 * Typing `#` among the leading hashes of a raw literal (`r#"…"#`) adds a matching `#` after the
 * closing quote, so both sides keep the same number of hashes; the counterpart of
 * [RsRawLiteralHashesDeleter].
 */
object RsRawLiteralHashesInserter : TypingHandler() {
  /**
   * Priority 50 orders this handler among other typing handlers, like the deleter.
   */
  override val priority: Double = 50.0

  override fun isApplicableFor(editor: MutableEditor, typedChar: Char): Boolean {
    if (typedChar != '#') return false
    val languageId = editor.document.meta[LanguageIdDocumentMetaKey]
    return languageId == rustId
  }

  override suspend fun TransientEditor.handleTyping(caret: Caret, typedChar: Char) {
    val offset = caret.position.offset
    // The closing hashes come after the caret, so adding one there leaves the caret offset as it
    // is; the typed hash itself then goes in through the usual typing path.
    handleHashAction(offset, typedChar) { editor, _, firstCloseQuoteHashOffset ->
      val documentLen = editor.document.text.charCount
      editor.document.edit(Operation.insertAt(firstCloseQuoteHashOffset, "#", documentLen))
    }
    handleBasicTyping(caret, typedChar)
  }
}
