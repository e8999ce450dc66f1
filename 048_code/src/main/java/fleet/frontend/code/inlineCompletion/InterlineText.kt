package fleet.frontend.code.inlineCompletion

/**
 * The text shown below the line of the first multiline part of the suggestion, or null if there is none.
 */
internal fun interlineText(suggestion: InlineCompletionSuggestion): String? = suggestion.interlineText()

/**
 * The text that [interline] shows, or null if its completion has none.
 */
internal fun interlineText(interline: InlineCompletionInterlineEntity): String? = interline.interlineText()
