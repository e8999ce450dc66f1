package fleet.language.json

import fleet.com.intellij.json.JsonElementTypes
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.lang.enterHandler.legacyBraceHandlerAdapter
import fleet.frontend.lang.typingAssist.autoCloseBrace
import fleet.frontend.lang.typingAssist.autoCloseQuote
import fleet.frontend.lang.typingAssist.backspaceBrace
import fleet.frontend.lang.typingAssist.backspaceDeindent
import fleet.frontend.lang.typingAssist.backspaceQuote
import fleet.frontend.lang.typingAssist.backspaceSpace
import fleet.frontend.lang.typingAssist.embraceBrace
import fleet.frontend.lang.typingAssist.enterInMultilineClikeComment
import fleet.frontend.lang.typingAssist.enterInSingleLineClikeComment
import fleet.frontend.lang.typingAssist.enterIndentAware

/** The typing assists of JSON: braces and brackets closed and embraced, C-like comments, quotes, indents. */
internal val jsonTypingAssistsAction: TypingAssistsBuilder.() -> Unit = {
  autoCloseBrace("{[", "]}")
  embraceBrace("{[")
  autoCloseQuote("\"'")
  enterInSingleLineClikeComment(JsonElementTypes.LINE_COMMENT)
  enterInMultilineClikeComment(JsonElementTypes.BLOCK_COMMENT)
  legacyBraceHandlerAdapter(JsonElementTypes.L_CURLY, JsonElementTypes.R_CURLY)
  legacyBraceHandlerAdapter(JsonElementTypes.L_BRACKET, JsonElementTypes.R_BRACKET)
  enterIndentAware
  backspaceQuote("\"'")
  backspaceBrace
  backspaceSpace
  backspaceDeindent
}
