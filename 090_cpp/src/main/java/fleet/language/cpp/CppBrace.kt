package fleet.language.cpp

import com.cpp.lexer.CppTokenTypes
import elnovia.model.components.editor.SuggestClosing
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect

/** A C++ bracket token paired with [pairedNodeType]; an opening one offers its closing symbol. */
open class CppBrace(override val nodeType: IElementType, override val pairedNodeType: IElementType, override val isRight: Boolean) : SimpleBraceNodeAspect {
  override val symbol: String get() = cppBraceSymbol(nodeType)
  override val pairedSymbol: String get() = cppBraceSymbol(pairedNodeType)

  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing =
    if (isRight) SuggestClosing.None else SuggestClosing.Visible(symbol, pairedSymbol)
}

private fun cppBraceSymbol(type: IElementType): String = when (type) {
  CppTokenTypes.LPAR -> "("
  CppTokenTypes.RPAR -> ")"
  CppTokenTypes.LBRACKET -> "["
  CppTokenTypes.RBRACKET -> "]"
  CppTokenTypes.LBRACE -> "{"
  CppTokenTypes.RBRACE -> "}"
  CppTokenTypes.LT -> "<"
  CppTokenTypes.GT -> ">"
  else -> type.toString()
}
