/*
 * Pairs C++ < and > tokens. A closing > is suggested only when the preceding token is a keyword
 * whose text is template.
 */
package fleet.language.cpp

import com.cpp.lexer.CppKeywordElementType
import com.cpp.lexer.CppTokenTypes

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.LAngleBraceNodeAspect

internal object LAngle: LAngleBraceNodeAspect(CppTokenTypes.LT, CppTokenTypes.GT) {

  override fun shouldSuggestClosing(prevElement: SyntaxNode, offset: Long): Boolean {
    // example: "template <<caret>"
    return prevElement.type is CppKeywordElementType && prevElement.text.contentEquals("template")
  }
}
