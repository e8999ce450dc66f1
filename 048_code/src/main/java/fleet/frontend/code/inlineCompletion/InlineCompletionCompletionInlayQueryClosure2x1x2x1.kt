/*
 * Reads the highlighting ranges, possibly null, looked up for the inlay's completion entity on
 * each invocation.
 */
package fleet.frontend.code.inlineCompletion

internal class InlineCompletionCompletionInlayQueryClosure2x1x2x1(
  private val inlay: InlineCompletionInlay,
) : () -> List<HighlightingRange>? {
  override fun invoke(): List<HighlightingRange>? =
    inlay.completionEntity.lookupInlineCompletionHighlights()
}
