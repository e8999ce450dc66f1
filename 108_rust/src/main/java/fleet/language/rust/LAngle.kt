/*
 * Decides when typing '<' in Rust should suggest a closing '>', and whether an existing '<' token
 * counts as a bracket or as a comparison operator. A suggestion is made after '::' or 'impl'.
 * After an identifier, a suggestion is made when a generic-item keyword comes before it, and
 * otherwise isTypeLikeIdentifier decides.
 */
package fleet.language.rust

import fleet.ast.WhitespaceNodeAspect
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.LAngleBraceNodeAspect
import fleet.frontend.lang.getAspectMap
import fleet.frontend.lang.aspects.prevSiblingSkipWhitespaces
import org.rust.lang.core.psi.RsElementTypes
import org.rust.lang.core.psi.tokenSetOf

internal object LAngle : LAngleBraceNodeAspect(RsElementTypes.LT, RsElementTypes.GT) {

  /**
   * These keywords start named items that may take generic parameters, so `struct Foo<` gets a
   * suggestion.
   */
  private val GENERIC_NAMED_ENTITY_KEYWORDS = tokenSetOf(
    RsElementTypes.FN, RsElementTypes.STRUCT, RsElementTypes.ENUM, RsElementTypes.TRAIT, RsElementTypes.TYPE_KW,
  )

  override fun shouldSuggestClosing(prevElement: SyntaxNode, offset: Long): Boolean {
    return when (prevElement.type) {
      RsElementTypes.COLONCOLON, RsElementTypes.IMPL -> true

      RsElementTypes.IDENTIFIER -> {
        // fn foo<T|
        // struct Foo<topLevelIdentifier|
        if (prevElement.endOffset != offset) return false
        // This point is reached only when the identifier ends exactly at the offset, so `foo <`
        // with a space has already returned false.
        val wsAspectMap = getAspectMap<WhitespaceNodeAspect>(WhitespaceNodeAspect.Id)
        // This is the sibling before the identifier with whitespace skipped, such as `fn` in `fn
        // foo<`. A missing sibling gives null, and null is not in the keyword set.
        val prevPrevElement = prevElement.prevSiblingSkipWhitespaces(wsAspectMap)?.type as? IElementType
        return if (prevPrevElement in GENERIC_NAMED_ENTITY_KEYWORDS)
          true
        else
          isTypeLikeIdentifier(prevElement)
      }

      else -> false
    }
  }

  override fun isBrace(walker: SyntaxNode): Boolean {
    // A '<' whose parent is a binary operation, as in `a < b`, is a comparison, not a bracket.
    return walker.parent()?.type != RsElementTypes.BINARY_OP
  }

}
