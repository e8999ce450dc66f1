/*
 * Registers the JavaScript/TypeScript typing assists on the given builder. These cover template
 * strings, auto-closing and wrapping of brackets and quotes, and backspace over pairs. They also
 * cover JSX `>` and attribute values, plus a series of Enter handlers. The Enter handlers cover
 * braces, doc comments, case clauses and bracket, parenthesis and tag pairs, and the series ends
 * with indent-aware Enter.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.intellij.lang.javascript.JSTokenTypes.C_STYLE_COMMENT
import fleet.com.intellij.lang.javascript.JSTokenTypes.DOC_COMMENT
import fleet.com.intellij.lang.javascript.JSTokenTypes.LBRACKET
import fleet.com.intellij.lang.javascript.JSTokenTypes.LPAR
import fleet.com.intellij.lang.javascript.JSTokenTypes.RBRACKET
import fleet.com.intellij.lang.javascript.JSTokenTypes.RPAR
import fleet.com.intellij.lang.javascript.JSTokenTypes.XML_END_TAG_LIST
import fleet.com.intellij.lang.javascript.JSTokenTypes.XML_END_TAG_START
import fleet.com.intellij.lang.javascript.JSTokenTypes.XML_LBRACE
import fleet.com.intellij.lang.javascript.JSTokenTypes.XML_RBRACE
import fleet.com.intellij.lang.javascript.JSTokenTypes.XML_START_TAG_LIST
import fleet.com.intellij.lang.javascript.JSTokenTypes.XML_TAG_END
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.lang.typingAssist.autoCloseBrace
import fleet.frontend.lang.typingAssist.autoCloseQuote
import fleet.frontend.lang.typingAssist.backspaceBrace
import fleet.frontend.lang.typingAssist.backspaceQuote
import fleet.frontend.lang.typingAssist.embraceBrace
import fleet.frontend.lang.typingAssist.embraceQuotes
import fleet.frontend.lang.typingAssist.enterInBrace
import fleet.frontend.lang.typingAssist.enterIndentAware
import fleet.lang.intellij.frontend.javaLikeEnterInMultilineComment
import fleet.language.xml.xmlGt

internal object JsTypingAssistsJsTsTypingAssistsClosure : (TypingAssistsBuilder) -> Unit {
  override fun invoke(assists: TypingAssistsBuilder) {
    with(assists) {
      getJSTemplateString()
      // `{([` are the opening characters, matched in reverse order by the closing string `])}`.
      autoCloseBrace("{([", "])}", "<>")
      embraceBrace("{([")
      // Registers the closure for typed characters under the name "JSXAttributeValue".
      char_("JSXAttributeValue", JsTypingAssistsJsTsTypingAssistsClosure1x1)
      embraceQuotes("\"'")
      autoCloseQuote("\"'")
      backspaceQuote("\"'")
      backspaceBrace
      xmlGt(true)
      // Registers the JS/TS assist for Enter typed after `{`.
      jsTsBraceAfterEnter()
      // Enter inside a comment is handled when the node is a comment itself or lies inside a doc comment
      javaLikeEnterInMultilineComment(JSTokenTypes.DOC_COMMENT) docCommentAssistsDiscriminator@{ syntaxNode: SyntaxNode ->
        when (syntaxNode.type) {
          // A comment token is used as the comment node directly; any other node falls back to the
          // nearest doc comment among its ancestors, or null.
          C_STYLE_COMMENT, DOC_COMMENT -> syntaxNode
          else -> syntaxNode.ancestors().find { ancestorOrSelf -> ancestorOrSelf.type == DOC_COMMENT }
        }
      }
      afterJSCaseClauseEnter()
      // Each call handles Enter between the given opening and closing tokens: brackets,
      // parentheses, XML tag boundaries, JSX braces and tag lists.
      enterInBrace(LBRACKET, RBRACKET)
      enterInBrace(LPAR, RPAR)
      enterInBrace(XML_TAG_END, XML_END_TAG_START)
      enterInBrace(XML_LBRACE, XML_RBRACE)
      enterInBrace(XML_START_TAG_LIST, XML_END_TAG_LIST)
      enterIndentAware
    }
  }
}
