/*
 * Registers the XML typing assists on a builder in order. These are the xmlGt and xmlSlash
 * assists, an Enter handler for inside tags, auto-closing and wrapping for brackets and quotes,
 * and the quote and bracket backspace handlers.
 */
package fleet.language.xml

import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.TypingAssistsPriority
import fleet.frontend.lang.enterHandler.enterHandlerWrapper
import fleet.frontend.lang.typingAssist.autoCloseBrace
import fleet.frontend.lang.typingAssist.autoCloseQuote
import fleet.frontend.lang.typingAssist.backspaceBrace
import fleet.frontend.lang.typingAssist.backspaceDeindent
import fleet.frontend.lang.typingAssist.backspaceQuote
import fleet.frontend.lang.typingAssist.backspaceSmart
import fleet.frontend.lang.typingAssist.backspaceSpace
import fleet.frontend.lang.typingAssist.embraceBrace
import fleet.frontend.lang.typingAssist.embraceQuotes

internal object XmlTypingAssistsXmlTypingAssistsClosure : (TypingAssistsBuilder) -> Unit {
  override fun invoke(builder: TypingAssistsBuilder) {
    builder.xmlGt(isTsxLikeLanguage = false)
    builder.xmlSlash()
    // Registered one step below LOW priority. Its predicate returns true, so it is enabled in
    // every context.
    builder.enterHandlerWrapper(XmlHtmlInTagEnterHandler, TypingAssistsPriority.LOW - 1) { true }
    builder.autoCloseBrace(openChars = "{([", closeChars = "])}")
    builder.embraceBrace(openChars = "{([")
    builder.autoCloseQuote()
    builder.embraceQuotes()
    builder.backspaceQuote()
    builder.backspaceBrace
    builder.backspaceSmart // try this before backspaceSpace
    builder.backspaceSpace
    builder.backspaceDeindent
  }
}
