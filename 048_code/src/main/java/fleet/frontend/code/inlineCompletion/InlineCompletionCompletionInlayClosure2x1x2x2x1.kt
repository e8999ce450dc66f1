/*
 * Ignores the incoming list and returns a one-element list holding an empty shred made from the
 * suggestion.
 */
package fleet.frontend.code.inlineCompletion

internal class InlineCompletionCompletionInlayClosure2x1x2x2x1(private val suggestion: String) : Function1<List<HighlightingShred>, List<HighlightingShred>> {
  override fun invoke(it: List<HighlightingShred>): List<HighlightingShred> {
    return listOf(HighlightingShred.empty(suggestion))
  }
}
