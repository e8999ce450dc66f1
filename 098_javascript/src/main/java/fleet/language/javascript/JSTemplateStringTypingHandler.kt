package fleet.language.javascript

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.editor.primaryCaret
import andel.text.charSequence

import fleet.frontend.editor.typing.TypingHandler
import fleet.frontend.language.languageId

object JSTemplateStringTypingHandler : TypingHandler() {
  override val priority: Double = 100.0
  override fun isApplicableFor(editor: MutableEditor, typedChar: Char): Boolean {
    val offset = editor.primaryCaret.offset
    // The check reads the single character before the caret, which is why offset must be above
    // zero; typing "{" right after "$" marks a template-string substitution.
    return offset > 0
           && typedChar == '{'
           && editor.document.languageId in languages
           && editor.document.text.view().charSequence(offset - 1, offset)[0] == '$'
  }

  /**
   * The template-string handling runs before the default handler, so it sees the text as it was
   * before the brace is inserted.
   */
  override suspend fun TransientEditor.handleTyping(caret: Caret, typedChar: Char) {
    tryHandleJSTemplateStringTyping(insertOBrace = false)
    originalHandler?.run { this@handleTyping.handleTyping(caret, typedChar) }
  }
}
