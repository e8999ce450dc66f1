/*
 * Supplier that always returns the range captured at construction.
 */
package fleet.ai.frontend.actions

import andel.text.TextRange

internal class ExplainSelectedCodeFindAppropriateTargetsClosure2x1(private val range: TextRange): () -> TextRange {
  override fun invoke(): TextRange = range
}
