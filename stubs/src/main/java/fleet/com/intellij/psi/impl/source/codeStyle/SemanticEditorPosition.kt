// Stands in for the token cursor of the maker's line indent providers.
package fleet.com.intellij.psi.impl.source.codeStyle

import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.tree.IElementType

/**
 * A cursor on the lexemes of a text, seen as syntax elements through [map]; it moves before and
 * after lexemes and is at the end when it leaves them.
 */
class SemanticEditorPosition(
  val chars: CharSequence,
  private val tokens: ITokenSequence,
  private var index: Int,
  private val map: (IElementType) -> SyntaxElement?,
) {
  /** A kind of syntax element a line indent provider tells apart. */
  interface SyntaxElement

  val isAtEnd: Boolean get() = index < 0 || index >= tokens.lexemeCount

  val currElement: SyntaxElement? get() = if (isAtEnd) null else map(tokens.lexType(index))

  val startOffset: Int get() = if (index < 0) 0 else if (index >= tokens.lexemeCount) chars.length else tokens.lexStart(index)

  private val endOffset: Int get() = if (index + 1 >= tokens.lexemeCount) chars.length else tokens.lexStart(index + 1)

  /** Whether the current lexeme spans several lines. */
  val isAtMultiline: Boolean get() = !isAtEnd && chars.subSequence(startOffset, endOffset).contains('\n')

  fun isAt(element: SyntaxElement): Boolean = currElement == element

  fun isAt(type: IElementType): Boolean = !isAtEnd && tokens.lexType(index) == type

  fun isAtAnyOf(vararg elements: SyntaxElement): Boolean = currElement?.let { it in elements } == true

  fun moveBefore() { if (index >= 0) index-- }

  fun moveAfter() { if (index < tokens.lexemeCount) index++ }

  fun copy(): SemanticEditorPosition = SemanticEditorPosition(chars, tokens, index, map)

  fun before(): SemanticEditorPosition = copy().apply { moveBefore() }

  fun after(): SemanticEditorPosition = copy().apply { moveAfter() }

  fun moveBeforeOptional(element: SyntaxElement) { if (isAt(element)) moveBefore() }

  fun beforeOptional(element: SyntaxElement): SemanticEditorPosition = copy().apply { moveBeforeOptional(element) }

  fun moveAfterOptional(element: SyntaxElement) { if (isAt(element)) moveAfter() }

  fun afterOptional(element: SyntaxElement): SemanticEditorPosition = copy().apply { moveAfterOptional(element) }

  /** Moves back over any run of [elements]. */
  fun moveBeforeOptionalMix(vararg elements: SyntaxElement) { while (isAtAnyOf(*elements)) moveBefore() }

  fun beforeOptionalMix(vararg elements: SyntaxElement): SemanticEditorPosition = copy().apply { moveBeforeOptionalMix(*elements) }

  fun moveAfterOptionalMix(vararg elements: SyntaxElement) { while (isAtAnyOf(*elements)) moveAfter() }

  fun afterOptionalMix(vararg elements: SyntaxElement): SemanticEditorPosition = copy().apply { moveAfterOptionalMix(*elements) }

  /** Whether the current lexeme holds a line break after [offset]. */
  fun hasLineBreaksAfter(offset: Int): Boolean =
    !isAtEnd && chars.subSequence(maxOf(offset, startOffset), endOffset).contains('\n')

  fun matchesRule(rule: (SemanticEditorPosition) -> Boolean): Boolean = rule(copy())

  /** Moves back to the [left] that the current nesting level opens, passing over nested pairs. */
  fun moveToLeftParenthesisBackwardsSkippingNested(left: SyntaxElement, right: SyntaxElement) {
    var depth = 0
    while (!isAtEnd) {
      when {
        isAt(right) -> depth++
        isAt(left) -> if (depth == 0) return else depth--
      }
      moveBefore()
    }
  }

  fun findLeftParenthesisBackwardsSkippingNested(left: SyntaxElement, right: SyntaxElement): SemanticEditorPosition =
    copy().apply { moveToLeftParenthesisBackwardsSkippingNested(left, right) }

  /** From a [right], moves before its matching [left]. */
  fun moveBeforeParentheses(left: SyntaxElement, right: SyntaxElement) {
    if (!isAt(right)) return
    moveBefore()
    moveToLeftParenthesisBackwardsSkippingNested(left, right)
    moveBefore()
  }

  override fun toString(): String = if (isAtEnd) "END" else "${tokens.lexType(index)}@$startOffset"
}
