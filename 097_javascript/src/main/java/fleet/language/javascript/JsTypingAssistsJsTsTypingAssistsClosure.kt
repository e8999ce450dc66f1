/*
 * Sets up JavaScript and TypeScript typing assists by making a fixed series of registrations on
 * the given TypingAssistsBuilder. These cover template strings, auto-closing and wrapping of
 * brackets and quotes, XML greater-than handling, three conditional Enter handlers, five legacy
 * brace pairs, and indent-aware Enter.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.lang.enterHandler.legacyBraceHandlerAdapter
import fleet.frontend.lang.enterHandler.enterHandlerWrapper
import fleet.frontend.lang.typingAssist.autoCloseBrace
import fleet.frontend.lang.typingAssist.embraceBrace
import fleet.frontend.lang.typingAssist.backspaceQuote
import fleet.frontend.lang.typingAssist.embraceQuotes
import fleet.frontend.lang.typingAssist.autoCloseQuote
import fleet.frontend.lang.typingAssist.getEnterIndentAware
import fleet.language.javascript.typingHandlers.JSAfterCaseClauseEnterHandler
import fleet.language.javascript.typingHandlers.JSBracesHandler
import fleet.language.javascript.typingHandlers.JSEnterInMultilineCommentHandler
import fleet.language.xml.xmlGt

/**
 * As a stateless singleton function, it can be passed wherever a (TypingAssistsBuilder) -> Unit is
 * expected.
 */
object JsTypingAssistsJsTsTypingAssistsClosure : (TypingAssistsBuilder) -> Unit {
  override fun invoke(builder: TypingAssistsBuilder): Unit = with(builder) {
    getJSTemplateString()

    autoCloseBrace("{([", "])}", "<>")
    embraceBrace("{([")
    char_("JSXAttributeValue", JsTypingAssistsJsTsTypingAssistsClosure1x1)

    // The same double and single quote characters go to all three quote assists.
    embraceQuotes("\"'")
    autoCloseQuote("\"'")
    backspaceQuote("\"'")

    xmlGt(true)

    // the second parameter of enterHandlerWrapper keeps its default value
    enterHandlerWrapper(JSBracesHandler(), condition = JsTypingAssistsJsTsTypingAssistsClosure1x2())
    // Each Enter handler gets its own new condition instance, but these two handlers are shared
    // objects rather than new instances.
    enterHandlerWrapper(JSEnterInMultilineCommentHandler, condition = JsTypingAssistsJsTsTypingAssistsClosure1x3())
    enterHandlerWrapper(JSAfterCaseClauseEnterHandler, condition = JsTypingAssistsJsTsTypingAssistsClosure1x4())

    // Each call pairs an opening token type with its closing one.
    legacyBraceHandlerAdapter(JSTokenTypes.LBRACKET, JSTokenTypes.RBRACKET)
    legacyBraceHandlerAdapter(JSTokenTypes.LPAR, JSTokenTypes.RPAR)
    legacyBraceHandlerAdapter(JSTokenTypes.XML_TAG_END, JSTokenTypes.XML_END_TAG_START)
    legacyBraceHandlerAdapter(JSTokenTypes.XML_LBRACE, JSTokenTypes.XML_RBRACE)
    legacyBraceHandlerAdapter(JSTokenTypes.XML_START_TAG_LIST, JSTokenTypes.XML_END_TAG_LIST)

    getEnterIndentAware()
  }
}
