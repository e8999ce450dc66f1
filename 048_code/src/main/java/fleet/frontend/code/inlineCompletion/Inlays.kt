package fleet.frontend.code.inlineCompletion

/**
 * The single-line parts of the suggestion as inlays: each part's offset with the text shown there.
 */
internal fun inlays(suggestion: InlineCompletionSuggestion): List<Pair<Long, String>> = suggestion.inlays()
