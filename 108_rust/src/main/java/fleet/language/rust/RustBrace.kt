package fleet.language.rust

import elnovia.model.components.editor.SuggestClosing
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect
import org.rust.lang.core.psi.RsElementTypes

/** A Rust bracket token paired with [pairedNodeType]; an opening one offers its closing symbol. */
internal open class RustBrace(override val nodeType: IElementType, override val pairedNodeType: IElementType, override val isRight: Boolean) : SimpleBraceNodeAspect {
  override val symbol: String get() = rustBraceSymbol(nodeType)
  override val pairedSymbol: String get() = rustBraceSymbol(pairedNodeType)

  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing =
    if (isRight) SuggestClosing.None else SuggestClosing.Visible(symbol, pairedSymbol)
}

private fun rustBraceSymbol(type: IElementType): String = when (type) {
  RsElementTypes.LPAREN -> "("
  RsElementTypes.RPAREN -> ")"
  RsElementTypes.LBRACK -> "["
  RsElementTypes.RBRACK -> "]"
  RsElementTypes.LBRACE -> "{"
  RsElementTypes.RBRACE -> "}"
  RsElementTypes.LT -> "<"
  RsElementTypes.GT -> ">"
  else -> type.toString()
}
