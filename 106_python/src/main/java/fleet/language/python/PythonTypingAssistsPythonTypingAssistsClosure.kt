/*
 * Configures Python typing assists on a TypingAssistsBuilder: a custom "(" handler that may insert
 * "(self):", auto-closing and embracing of braces and quotes, Enter handling inside brace pairs
 * plus a Python Enter handler, and backspace assists. Both custom handlers apply only with a
 * single caret (onlyCaret). Each returns stopPropagation or continuePropagation to tell whether
 * later handlers may still act on the keystroke.
 */
package fleet.language.python

import andel.editor.MutableDocument
import andel.editor.insert
import andel.editor.moveCaret
import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.lang.aspects.getNodeAspectProvider
import fleet.frontend.lang.typingAssist.autoCloseBrace
import fleet.frontend.lang.typingAssist.autoCloseQuote
import fleet.frontend.lang.typingAssist.autoCloseTrippleQuotes
import fleet.frontend.lang.typingAssist.backspaceBrace
import fleet.frontend.lang.typingAssist.backspaceBraceInToken
import fleet.frontend.lang.typingAssist.backspaceDeindent
import fleet.frontend.lang.typingAssist.backspaceQuote
import fleet.frontend.lang.typingAssist.backspaceSmart
import fleet.frontend.lang.typingAssist.backspaceSpace
import fleet.frontend.lang.typingAssist.embraceBrace
import fleet.frontend.lang.typingAssist.embraceQuotes
import fleet.frontend.lang.typingAssist.enterInBrace
import fleet.frontend.lang.typingAssist.legacyEnterHandler

internal object PythonTypingAssistsPythonTypingAssistsClosure: (TypingAssistsBuilder) -> Unit {
  override fun invoke(assistsBuilder: TypingAssistsBuilder) {
    assistsBuilder.char("py:lpar-self"){
      selectionFilter = onlyCaret
      inputFilter = "("
      handler{
        val offset = currentCaret.offset
        // Looks at the leaf just before the caret (offset-1) in the current AST. If there is no
        // AST or no such leaf, the keystroke is passed on unchanged instead of being evaluated.
        val needInsertSelf: Boolean = getActualAST(this)
                                        ?.root()
                                        ?.leafByOffset(offset-1)
                                        ?.let{it.needInsertSelf((document as MutableDocument).getNodeAspectProvider())} ?: return@handler continuePropagation

        return@handler if(needInsertSelf) {
          // With the caret at offset 10, "(self):" fills offsets 10 to 16 and the caret moves to
          // 15, just before the closing parenthesis.
          insert(offset, "(self):")
          // caret goes right after "self"
          moveCaret(offset+5)
          stopPropagation
        }
        else continuePropagation
      }
    }
    assistsBuilder.autoCloseBrace("{([", "])}")
    assistsBuilder.embraceBrace("{([")
    assistsBuilder.autoCloseTrippleQuotes('\'')
    assistsBuilder.autoCloseTrippleQuotes('"')
    assistsBuilder.autoCloseQuote()
    assistsBuilder.embraceQuotes()
    assistsBuilder.enterInBrace(PyTokenTypes.LBRACE, PyTokenTypes.RBRACE)
    assistsBuilder.enterInBrace(PyTokenTypes.LPAR, PyTokenTypes.RPAR)
    assistsBuilder.enterInBrace(PyTokenTypes.LBRACKET, PyTokenTypes.RBRACKET)
    assistsBuilder.enter("py:enter-handler") {
      selectionFilter = onlyCaret
      handler {
        // Python-specific preparation runs first, then the shared legacy handler. Stopping
        // propagation afterwards keeps any other Enter assist from also handling this keystroke.
        preprocessPythonEnter()
        legacyEnterHandler(this)
        stopPropagation
      }
    }
    assistsBuilder.backspaceQuote()
    // This brace-backspace assist applies only inside comment, string, unicode string and
    // docstring tokens.
    assistsBuilder.backspaceBraceInToken(PyTokenTypes.END_OF_LINE_COMMENT,
                                         PyTokenTypes.SINGLE_QUOTED_STRING,
                                         PyTokenTypes.TRIPLE_QUOTED_STRING,
                                         PyTokenTypes.SINGLE_QUOTED_UNICODE,
                                         PyTokenTypes.TRIPLE_QUOTED_UNICODE,
                                         PyTokenTypes.DOCSTRING)
    assistsBuilder.backspaceBrace
    assistsBuilder.backspaceSmart
    assistsBuilder.backspaceSpace
    assistsBuilder.backspaceDeindent
  }

}
