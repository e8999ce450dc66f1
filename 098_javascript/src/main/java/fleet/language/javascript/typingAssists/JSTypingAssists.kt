/*
 * Builds one shared set of editor typing assists for JavaScript mixed with XML-like markup,
 * combining the XML tag assists with the shared brace, quote and backspace assists; the block runs
 * its registrations in the order listed.
 */
package fleet.language.javascript.typingAssists

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.assists
import fleet.frontend.lang.typingAssist.autoCloseBrace
import fleet.frontend.lang.typingAssist.autoCloseQuote
import fleet.frontend.lang.typingAssist.backspaceBrace
import fleet.frontend.lang.typingAssist.backspaceDeindent
import fleet.frontend.lang.typingAssist.backspaceQuote
import fleet.frontend.lang.typingAssist.backspaceSmart
import fleet.frontend.lang.typingAssist.backspaceSpace
import fleet.frontend.lang.typingAssist.embraceBrace
import fleet.frontend.lang.typingAssist.embraceQuotes
import fleet.frontend.lang.typingAssist.enterInBrace
import fleet.language.xml.xmlGt
import fleet.language.xml.xmlSlash

val xmlLikeTypingAssists: TypingAssistsBuilder = assists Block@{
  /* typing assists for JSX-like markup mixed with JavaScript */
  xmlGt(false)
  xmlSlash()
  // Each enterInBrace call takes a matching opening and closing token type; besides the
  // parenthesis, bracket and brace pairs, it covers the XML tag-end and XML brace token pairs.
  enterInBrace(JSTokenTypes.LBRACE, JSTokenTypes.RBRACE)
  enterInBrace(JSTokenTypes.LBRACKET, JSTokenTypes.RBRACKET)
  enterInBrace(JSTokenTypes.LPAR, JSTokenTypes.RPAR)
  enterInBrace(JSTokenTypes.XML_TAG_END, JSTokenTypes.XML_END_TAG_START)
  enterInBrace(JSTokenTypes.XML_LBRACE, JSTokenTypes.XML_RBRACE)

  // The closing string lists the same three brackets in reverse order of the opening one, so '{'
  // first in the opening string matches '}' last in the closing string.
  autoCloseBrace("{([", "])}")
  embraceBrace("{([")
  autoCloseQuote()
  embraceQuotes()
  backspaceQuote()
  // These four assists are referenced as values, without call parentheses, unlike the calls above.
  backspaceBrace
  backspaceSmart
  backspaceSpace
  backspaceDeindent
}
