/*
 * Describes Swift's bracket pairs as brace aspects for the editor, with one object per token and
 * each tied to its partner token and side. The symbols are the token types' string forms. Angle
 * brackets count as braces only outside binary operators, since there `<` and `>` are comparisons.
 * Only some declaration contexts suggest a closing `>` for a typed `<`. The shared
 * `shouldSuggestClosing` shows the closing pair based on what follows the brace.
 */
package fleet.mercury.frontend

import fleet.ast.WhitespaceNodeAspect
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.skipForward
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.frontend.lang.LAngleBraceNodeAspect
import fleet.frontend.lang.SimpleBraceNodeAspect
import fleet.frontend.lang.aspects.prevSiblingSkipWhitespaces
import fleet.frontend.lang.getAspectMap
import elnovia.model.components.editor.SuggestClosing

/**
 * isRight marks a closing brace, and pairedNodeType is always the token on the other side of the
 * pair.
 */
sealed class SwiftBrace(
  override val nodeType: IElementType,
  override val pairedNodeType: IElementType,
  override val isRight: Boolean,
) : SimpleBraceNodeAspect {
  override val symbol: String
    get() = nodeType.toString()

  override val pairedSymbol: String
    get() = pairedNodeType.toString()

  object LParen : SwiftBrace(
    SwiftParserTypes.L_PAREN,
    SwiftParserTypes.R_PAREN,
    isRight = false)

  object RParen : SwiftBrace(
    SwiftParserTypes.R_PAREN,
    SwiftParserTypes.L_PAREN,
    isRight = true)

  object LBrace : SwiftBrace(
    SwiftParserTypes.L_CURLY,
    SwiftParserTypes.R_CURLY,
    isRight = false)

  object RBrace : SwiftBrace(
    SwiftParserTypes.R_CURLY,
    SwiftParserTypes.L_CURLY,
    isRight = true)

  object LBracket : SwiftBrace(
    SwiftParserTypes.L_BRACKET,
    SwiftParserTypes.R_BRACKET,
    isRight = false)

  object RBracket : SwiftBrace(
    SwiftParserTypes.R_BRACKET,
    SwiftParserTypes.L_BRACKET,
    isRight = true)

  /**
   * LAngle extends LAngleBraceNodeAspect rather than SwiftBrace, so it only shares the namespace.
   */
  object LAngle : LAngleBraceNodeAspect(SwiftParserTypes.LESS, SwiftParserTypes.MORE) {
    // After one of these keywords, an identifier names a declaration that may take generic
    // parameters, as in `func foo<`.
    private val GENERIC_NAMED_ENTITY_KEYWORDS = TokenSet.create(
      SwiftParserTypes.FUNC,
      SwiftParserTypes.STRUCT,
      SwiftParserTypes.CLASS,
      SwiftParserTypes.ENUM,
      SwiftParserTypes.TYPEALIAS
    )
    // These are the `?` or `!` marks of a failable initializer, which `init?<` may follow.
    private val FAILABLE_INIT_MARK = TokenSet.create(SwiftParserTypes.QUESTION_MARK, SwiftParserTypes.EXCL)
    // These keywords take `<` directly, with no name between.
    private val DIRECT_BRACE_KEYWORDS = TokenSet.create(SwiftParserTypes.INIT, SwiftParserTypes.SUBSCRIPT)


    // `<` inside a binary operator is a comparison, not a generic brace
    override fun isBrace(walker: SyntaxNode): Boolean {
      val parent = walker.parent()
      return parent?.type != SwiftParserTypes.BINARY_OPERATOR
    }

    override fun shouldSuggestClosing(prevElement: SyntaxNode, offset: Long): Boolean {
      // Closing is suggested only when `<` is typed right after the previous node, with no gap.
      if (prevElement.endOffset != offset) return false
      val prevType = prevElement.type as? IElementType ?: return false
      // For `struct Box<`, the previous node is the identifier `Box`, and skipping whitespace back
      // reaches STRUCT, so this returns true.
      return if (prevType == SwiftParserTypes.IDENTIFIER) {
        val wsAspectMap = getAspectMap(WhitespaceNodeAspect.Id, WhitespaceNodeAspect::class)
        val prevPrevElement = prevElement.prevSiblingSkipWhitespaces(wsAspectMap)
        val prevPrevType = prevPrevElement?.type as? IElementType
        if (GENERIC_NAMED_ENTITY_KEYWORDS.contains(prevPrevType)) return true
        // `actor` is checked through its text because it parses as an identifier rather than a
        // keyword token.
        if (isActorKeyword(prevPrevElement)) return true
        isTypeLikeIdentifier(prevElement)
      }
      else if (FAILABLE_INIT_MARK.contains(prevType)) {
        val wsAspectMap = getAspectMap(WhitespaceNodeAspect.Id, WhitespaceNodeAspect::class)
        val prevPrevElement = prevElement.prevSiblingSkipWhitespaces(wsAspectMap)
        val prevPrevType = prevPrevElement?.type as? IElementType
        // For `init?<`, the mark's preceding sibling is INIT, so this returns true. A `?` after
        // anything else returns false.
        prevPrevType == SwiftParserTypes.INIT
      }
      else {
        DIRECT_BRACE_KEYWORDS.contains(prevType)
      }
    }

    private fun isActorKeyword(node: SyntaxNode?): Boolean {
      // The null check covers a first child that has no earlier sibling.
      return node != null && node.type == SwiftParserTypes.IDENTIFIER && node.text.contentEquals("actor")
    }
  }

  object RAngle : SwiftBrace(
    SwiftParserTypes.MORE,
    SwiftParserTypes.LESS,
    isRight = true) {
    // `>` inside a binary operator is a comparison, not a generic brace
    override fun isBrace(walker: SyntaxNode): Boolean {
      val parent = walker.parent()
      return parent?.type != SwiftParserTypes.BINARY_OPERATOR
    }

  }

  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
    // This finds the first node type when skipping forward over error elements from syntaxNode.
    val node = syntaxNode.skipForward(
      TokenType.ERROR_ELEMENT, true)?.type as? IElementType
    return when (node) {
      // With no following node, for example at the end of the text, the closing brace is shown.
      null -> SuggestClosing.Visible(symbol, pairedSymbol)
      in SUGGEST_CLOSING_SWIFT_BRACE_BEFORE -> SuggestClosing.Visible(symbol, pairedSymbol)
      else -> SuggestClosing.None
    }
  }
}
