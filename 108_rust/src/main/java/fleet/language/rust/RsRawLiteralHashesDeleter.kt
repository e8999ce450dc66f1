/*
 * Handles Backspace in Rust documents. handleHashAction looks at the character before the caret
 * and, when it applies, supplies two offsets. A '#' is removed at each of those offsets in one
 * edit. If handleHashAction reports no deletion, the wrapped original handler gets the key
 * instead.
 */
package fleet.language.rust

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.operation.Operation
import andel.operation.plus
import andel.text.TextFragmentCharSequence
import andel.text.charSequence
import fleet.frontend.editor.typing.BackspaceHandler
import fleet.frontend.language.LanguageIdDocumentMetaKey

object RsRawLiteralHashesDeleter : BackspaceHandler() {
  override val priority: Double = 50.0

  /**
   * This handler applies only when the document's language id metadata equals rustId.
   */
  override fun isApplicableFor(editor: MutableEditor): Boolean {
    val languageId = editor.document.meta[LanguageIdDocumentMetaKey]
    return languageId == rustId
  }

  override suspend fun TransientEditor.handleBackward(caret: Caret) {
    val offset = caret.position.offset
    // This is the character just before the caret, the one Backspace would remove.
    val charToDelete = charSequence(document.text.view()).getAbsolute(offset - 1)

    val hashDeleted = handleHashAction(offset - 1, charToDelete) { _, firstOpenQuoteHashOffset, firstCloseQuoteHashOffset ->
      val text = charSequence(document.text.view())
      val documentLen = document.text.charCount

      // Both deletions are built from the same pre-edit text and length, then combined with + and
      // applied in a single document.edit.
      val delOpenOp = safeDeleteOp(firstOpenQuoteHashOffset, text, documentLen)
      val delCloseOp = safeDeleteOp(firstCloseQuoteHashOffset, text, documentLen)

      document.edit(delOpenOp + delCloseOp)
    }

    if (!hashDeleted) {
      originalHandler?.run { handleBackward(caret) }
    }
  }

  /**
   * Returns a one-character delete when the offset lies inside the document and holds '#'.
   * Otherwise it returns an empty operation, so that side stays untouched. For example, an offset
   * equal to documentLen gives the empty operation.
   */
  internal fun safeDeleteOp(offset: Long, text: TextFragmentCharSequence, documentLen: Long): Operation {
    return if (offset < documentLen && text.getAbsolute(offset) == '#') {
      Operation.deleteAt(offset, "#", documentLen)
    }
    else Operation.empty()
  }
}
