package fleet.frontend.code.inlineCompletion

/**
 * Replaces the shreds with a single unhighlighted shred of [suggestion].
 */
internal fun InlineCompletionInlineCompletionInterlineClosure1x1x2x1(suggestion: String): (List<HighlightingShred>) -> List<HighlightingShred> = { shreds ->
  listOf(HighlightingShred.empty(suggestion))
}
