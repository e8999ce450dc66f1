/*
 * Works out what closing text to offer after an opening brace. A closing brace goes with `;` only
 * when the tree around it looks like a class or struct body, plain otherwise, and nothing when the
 * object is flagged as a right brace.
 */
package fleet.language.cpp

import com.cpp.lexer.CppTokenTypes
import com.cpp.psi.CppElementsTypes
import fleet.ast.NodeAspectMap
import fleet.ast.WhitespaceNodeAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.aspects.prevSiblingSkipWhitespaces
import fleet.frontend.lang.getAspectMap
import elnovia.model.components.editor.SuggestClosing

object LBrace : CppBrace(CppTokenTypes.LBRACE, CppTokenTypes.RBRACE, false) {
  /**
   * The whitespace aspect map is built on first use and then shared by every sibling lookup below.
   */
  private val wsAspectMap: NodeAspectMap<WhitespaceNodeAspect> by lazy { getAspectMap<WhitespaceNodeAspect>(WhitespaceNodeAspect.Id) }

  /**
   * Taking Any? means a null node type simply gives false.
   */
  private fun Any?.isClassOrStruct() = this == CppTokenTypes.STRUCT_KEYWORD || this == CppTokenTypes.CLASS_KEYWORD

  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
    if (!isRight) {
      // suggest `};` for classes and structs
      if (syntaxNode.prevSibling() == null && syntaxNode.parent()?.parent()?.type.isClassOrStruct()) {
        // The body's previous non-whitespace sibling must be a DUMMY_NODE, with a class or struct
        // keyword just before that.
        if (syntaxNode.parent()?.prevSiblingSkipWhitespaces(wsAspectMap)?.type == CppElementsTypes.DUMMY_NODE &&
            syntaxNode.parent()?.prevSiblingSkipWhitespaces(wsAspectMap)?.prevSiblingSkipWhitespaces(wsAspectMap)?.type.isClassOrStruct()) {
          return SuggestClosing.Visible(symbol, "$pairedSymbol;")
        }
      }
      return SuggestClosing.Visible(symbol, pairedSymbol)
    }
    return SuggestClosing.None
  }
}
