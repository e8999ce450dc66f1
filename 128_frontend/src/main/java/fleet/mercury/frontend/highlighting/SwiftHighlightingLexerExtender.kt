package fleet.mercury.frontend.highlighting

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.swift.SwiftLanguage
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.lang.intellij.common.HighlightingNodeExtender
import fleet.lang.intellij.common.HighlightingToken
import fleet.lang.intellij.common.IntellijHighlightingLexerExtender
import fleet.lang.intellij.common.SyntaxExtender

/** Turns an identifier that is a whole placeholder template such as `<#name#>` into one TEMPLATE_BACKGROUND token. */
object SwiftHighlightingLexerExtender : SyntaxExtender {
  val TEMPLATE_BACKGROUND: IElementType = IElementType("TEMPLATE_BACKGROUND", SwiftLanguage)

  private val placeholderExtender = object : HighlightingNodeExtender {
    override fun extend(node: SyntaxNode): List<HighlightingToken> {
      val text = node.text
      if (text.length < 4 || !text.startsWith("<#") || !text.endsWith("#>")) return emptyList()
      return listOf(HighlightingToken(TEMPLATE_BACKGROUND, text, node.startOffset, node.endOffset))
    }
  }

  private val extender by lazy { IntellijHighlightingLexerExtender(listOf(SwiftParserTypes.IDENTIFIER to placeholderExtender)) }

  override fun extendLeaf(node: SyntaxNode): SyntaxNode? = extender.extendLeaf(node)
}
