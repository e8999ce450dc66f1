/*
 * Reacts to '>' typed in a document of the configured language. It asks getXmlGtCloseTagInsert for
 * a closing tag and inserts it after the caret. It then hands the keystroke to the original
 * handler, if there is one. The handleTagFragments flag is passed through unchanged, so "<>"
 * fragments can receive "</>".
 */
package fleet.language.xml

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.editor.insertAfterCarets
import fleet.api.workspace.document.LanguageId
import fleet.ast.getActualAST
import fleet.frontend.editor.typing.TypingHandler
import fleet.frontend.lang.aspects.getNodeAspectProvider
import fleet.frontend.language.getLanguageId

class XmlGtHandler(val language: LanguageId,
                   override val priority: Double = 100.0,
                   private val handleTagFragments: Boolean = false) : TypingHandler() {

  override fun isApplicableFor(editor: MutableEditor, typedChar: Char) = typedChar == '>' &&
                                                                         getLanguageId(editor.document) == language

  override suspend fun TransientEditor.handleTyping(caret: Caret, typedChar: Char) {
    // With no current syntax tree nothing is inserted, but the typed character still reaches the
    // original handler.
    val root = getActualAST()?.root()
    val insert = root?.let {
      getXmlGtCloseTagInsert(it, caret.offset, handleTagFragments, document.getNodeAspectProvider())
    }
    if (insert != null) {
      insertAfterCarets(mapOf(caret.caretId to insert))
    }
    // Delegation happens whether or not a closing tag was added, and only after that insertion.
    originalHandler?.run { handleTyping(caret, typedChar) }
  }
}
