/*
 * Declares a singleton inline-completion metadata key typed to AiCompletionSuggestion.
 */
package fleet.aiCompletion.frontend

import fleet.frontend.code.inlineCompletion.InlineCompletionMetaKey

internal object AiCompletionSuggestionKey : InlineCompletionMetaKey<AiCompletionSuggestion>
